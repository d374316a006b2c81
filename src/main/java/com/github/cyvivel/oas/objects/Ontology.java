package com.github.cyvivel.oas.objects;

import java.util.List;

import org.openrdf.model.Model;
import org.openrdf.model.URI;
import org.openrdf.repository.Repository;
import org.semanticweb.owlapi.model.OWLOntologyID;
import org.semanticweb.owlapi.profiles.OWLProfile;

/**
 * One managed version of an ontology, identified by its ontology URI and version URI, with the
 * counts and profiles found when it was stored.
 */
public interface Ontology extends Comparable<Ontology> {

	/**
	 * Gives this ontology a new version URI when it needs one that the repository does not hold.
	 * 
	 * @return True if a new version URI was set.
	 */
	boolean ensureVersionUriUniqueness(Repository ontologyManagerRepository,
			boolean forceValidationOfLocalVersionAgainstRepository, boolean useLocalVersionIfSet, URI... contexts);

	int getConcreteAxiomCount();

	int getConcreteLogicalAxiomCount();

	/**
	 * @return The contexts that hold this version: its asserted statements, then its inferred
	 *         statements if it has any.
	 */
	URI[] getContextUris();

	/**
	 * @return A SPARQL graph pattern binding ?child to the direct subclasses of ?parent.
	 */
	String getDirectChildQuery();

	int getIndividualCount();

	int getInferredAxiomCount();

	URI getInferredOntologyUri();

	URI getOntologyUri();

	URI getOntologyVersionUri();

	List<OWLProfile> getProfiles();

	/**
	 * @return A SPARQL graph pattern binding ?child to all subclasses of ?parent.
	 */
	String getRecursiveChildQuery();

	void setConcreteAxiomCount(int axiomCount);

	void setConcreteLogicalAxiomCount(int logicalAxiomCount);

	void setIndividualCount(int individualCount);

	void setInferredAxiomCount(int axiomCount);

	void setInferredOntologyUri(URI inferredOntologyUri);

	/**
	 * Fills the URIs that are not set yet, and the counts, from the given statements.
	 */
	void setOntologyDetails(Model ontologyGraph);

	void setOntologyUri(URI nextOntologyUri);

	void setOntologyVersionUri(URI nextOntologyVersionUri);

	void setProfiles(List<OWLProfile> matchingProfiles);

	OWLOntologyID toOWLOntologyID();
}
