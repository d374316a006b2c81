/*
 * Describes one ontology by its ontology URI and version URI, which together drive equality,
 * hashing, ordering and conversion to an OWL API OWLOntologyID. Both setters refuse null and
 * refuse a URI equal to the other one, and every constructor that sets URIs goes through them.
 * setOntologyDetails fills missing URIs and the axiom and individual counts from an RDF graph,
 * falling back to a generated version URI, so that getContextUris, which needs a version URI,
 * works afterwards. ensureVersionUriUniqueness may replace the version URI, which changes equals,
 * hashCode and compareTo results for an instance already stored in a hash-based or sorted
 * collection.
 */
package com.github.cyvivel.oas.objects.impl;

import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.utils.OasConstants;
import com.github.cyvivel.oas.utils.SesameUtils;

import java.util.ArrayList;
import java.util.List;

import org.openrdf.model.Model;
import org.openrdf.model.Resource;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.openrdf.model.vocabulary.OWL;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryException;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyID;
import org.semanticweb.owlapi.profiles.OWLProfile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OntologyImpl implements Ontology {

	private final static Logger LOG = LoggerFactory.getLogger(OntologyImpl.class);
	
	private volatile URI ontologyUri;

	private volatile URI ontologyVersionUri;

	/**
	 * Optional second context; when set, getContextUris returns it after the version URI.
	 */
	private URI inferredOntologyUri;
	
	/**
	 * Starts empty; setProfiles swaps in the caller's list reference, and getProfiles hands back
	 * whatever list is held.
	 */
	private List<OWLProfile> profiles = new ArrayList<>(8);

	/**
	 * SPARQL graph-pattern fragment, with no SELECT or braces, binding ?child to each IRI OWL
	 * class below ?parent at any depth through the subClassOf+ path, while the FILTER drops blank
	 * nodes on either side.
	 */
	private String recursiveChildQuery =
			// @formatter:off
			" ?child a <http://www.w3.org/2002/07/owl#Class> . " + 
			"?child <http://www.w3.org/2000/01/rdf-schema#subClassOf>+ ?parent . " +
			"FILTER(isIRI(?child) && isIRI(?parent)) . ";
			// @formatter:on
	
	private String directChildQuery =
			// @formatter:off
			" ?child a <http://www.w3.org/2002/07/owl#Class> . " + 
					"?child <http://www.w3.org/2000/01/rdf-schema#subClassOf> ?parent . " +
					"FILTER(isIRI(?child) && isIRI(?parent)) . ";
			// @formatter:on

	private int concreteAxiomCount = 0;
	
	/**
	 * All four counts stay zero until set directly or read from the graph by setOntologyDetails.
	 */
	private int inferredAxiomCount = 0;
	
	private int concreteLogicalAxiomCount = 0;
	
	private int individualCount = 0;
	
	public OntologyImpl() {
		super();
	}

	/**
	 * Only the ontology's ID is read, not its axioms, so all counts stay zero.
	 */
	public OntologyImpl(OWLOntology ontology) {
		this(ontology.getOntologyID());
	}

	/**
	 * Rejects a null or anonymous ID; the version IRI is copied only when present, so the object
	 * may be left without a version URI, and going through the setters makes equal ontology and
	 * version IRIs raise IllegalStateException.
	 */
	public OntologyImpl(OWLOntologyID ontologyID) {
		super();
		if (ontologyID == null) {
			throw new IllegalArgumentException("Given ontology did not contain an OWLOntologyID");
		}
		if (ontologyID.isAnonymous()) {
			throw new IllegalArgumentException("Cannot create an Ontology object based on an Anonymous OWLOntologyID");
		}
		if (ontologyID.getOntologyIRI() == null) {
			throw new IllegalStateException(
					"Given OWLOntologyID was not anonymous and did not contain an OntologyIRI, this should not occur");
		}

		this.setOntologyUri(ValueFactoryImpl.getInstance().createURI(ontologyID.getOntologyIRI().toString()));
		if (ontologyID.getVersionIRI() != null) {
			this.setOntologyVersionUri(ValueFactoryImpl.getInstance().createURI(
					ontologyID.getVersionIRI().toString()));
		}
	}

	public OntologyImpl(URI nextOntologyUri) {
		super();
		this.setOntologyUri(nextOntologyUri);
	}

	public OntologyImpl(URI nextOntologyUri, URI nextOntologyVersionUri) {
		// The ontology URI is set first so that setOntologyVersionUri can reject a version URI
		// equal to it.
		this(nextOntologyUri);
		this.setOntologyVersionUri(nextOntologyVersionUri);
	}

	/**
	 * Orders by ontology URI string, then by version URI string. When the ontology URIs match,
	 * an ontology without a version URI sorts before its versions.
	 */
	@Override
	public int compareTo(Ontology o) {
		// A null argument sorts before this object.
		if (o == null) {
			return 1;
		}
		if (o == this || o.equals(this)) {
			return 0;
		}
		if (this.getOntologyUri().equals(o.getOntologyUri())) {
			// With equal ontology URIs a missing version sorts first: this without a version
			// against o with version v1 gives -1, and the reverse gives 1.
			if (this.getOntologyVersionUri() == null || o.getOntologyVersionUri() == null) {
				return this.getOntologyVersionUri() == null ? -1 : 1;
			}
			if (this.getOntologyVersionUri().equals(o.getOntologyVersionUri())) {
				return 0;
			}
			return this.getOntologyVersionUri().stringValue().compareTo(o.getOntologyVersionUri().stringValue());
		}
		return this.getOntologyUri().stringValue().compareTo(o.getOntologyUri().stringValue());
	}

	@Override
	public boolean ensureVersionUriUniqueness(Repository ontologyManagerRepository, boolean forceValidationOfLocalVersionAgainstRepository,
			boolean useLocalVersionIfSet, URI... contexts) {
		// Without either URI there is nothing to check against the repository.
		if (this.ontologyUri == null && this.ontologyVersionUri == null) {
			return false;
		}
		
		// When the caller prefers the local version and one is set, it is kept without consulting
		// the repository.
		if (useLocalVersionIfSet && this.ontologyVersionUri != null) {
			return false;
		}
		
		if(!forceValidationOfLocalVersionAgainstRepository && useLocalVersionIfSet && this.ontologyVersionUri != null) {
			return false;
		}
		
		try {
			// SesameUtils produces a version URI from the current URIs, the repository and the
			// given contexts; only a differing result is stored, assigned directly rather than
			// through the setter, and reported as true.
			URI updatedUri = SesameUtils.generateNewOntologyVersionUri(this.ontologyUri, this.ontologyVersionUri,
					ontologyManagerRepository, contexts);
			
			if(updatedUri.equals(this.ontologyVersionUri)) {
				return false;
			}
			else {
				this.ontologyVersionUri = updatedUri;
				return true;
			}
		}
		catch (RepositoryException rex) {
			// A repository failure is logged and reported as no change, leaving the version URI
			// untouched.
			LOG.error("Found repository exception when trying to validate managed ontology version URI", rex);
			return false;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Ontology))
			return false;
		// Compares through the Ontology getters, so any implementation with the same ontology and
		// version URIs, with null matching null, is equal; hashCode uses the same two fields,
		// keeping the two consistent.
		Ontology other = (Ontology)obj;
		if (this.ontologyUri == null) {
			if (other.getOntologyUri() != null)
				return false;
		}
		else if (!this.ontologyUri.equals(other.getOntologyUri()))
			return false;
		if (this.ontologyVersionUri == null) {
			if (other.getOntologyVersionUri() != null)
				return false;
		}
		else if (!this.ontologyVersionUri.equals(other.getOntologyVersionUri()))
			return false;
		return true;
	}

	@Override
	public int getConcreteAxiomCount() {
		return concreteAxiomCount;
	}
	
	@Override
	public int getConcreteLogicalAxiomCount() {
		return concreteLogicalAxiomCount;
	}

	@Override
	public URI[] getContextUris() {
		// Throws until a version URI exists; setOntologyDetails always supplies one whenever it
		// ends with an ontology URI.
		if (this.ontologyVersionUri == null) {
			throw new IllegalStateException("Cannot call this method until an ontology version URI has been setup.");
		}
		if (this.inferredOntologyUri != null) {
			return new URI[] { this.ontologyVersionUri, this.inferredOntologyUri };
		}
		return new URI[] { this.ontologyVersionUri };
	}

	@Override
	public String getDirectChildQuery() {
		return directChildQuery;
	}

	@Override
	public int getIndividualCount() {
		return individualCount;
	}
	
	@Override
	public int getInferredAxiomCount() {
		return inferredAxiomCount;
	}

	@Override
	public URI getInferredOntologyUri() {
		return this.inferredOntologyUri;
	}

	@Override
	public URI getOntologyUri() {
		return this.ontologyUri;
	}

	@Override
	public URI getOntologyVersionUri() {
		return this.ontologyVersionUri;
	}

	@Override
	public List<OWLProfile> getProfiles() {
		return profiles;
	}

	/**
	 * The direct child pattern set via setDirectChildQuery matches a single subClassOf step, so
	 * only immediate subclasses of ?parent bind to ?child.
	 */
	@Override
	public String getRecursiveChildQuery() {
		return recursiveChildQuery;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With both URIs null the result is 31 * (31 * 1 + 0) + 0 = 961.
		result = prime * result + ((this.ontologyUri == null) ? 0 : this.ontologyUri.hashCode());
		result = prime * result + ((this.ontologyVersionUri == null) ? 0 : this.ontologyVersionUri.hashCode());
		return result;
	}
	
	@Override
	public void setConcreteAxiomCount(int axiomCount) {
		this.concreteAxiomCount = axiomCount;
	}
	
	@Override
	public void setConcreteLogicalAxiomCount(int logicalAxiomCount) {
		this.concreteLogicalAxiomCount = logicalAxiomCount;
	}

	public void setDirectChildQuery(String nextChildSearchQueryPattern) {
		this.directChildQuery = nextChildSearchQueryPattern;
	}

	@Override
	public void setIndividualCount(int individualCount) {
		this.individualCount = individualCount;
	}
	
	@Override
	public void setInferredAxiomCount(int axiomCount) {
		this.inferredAxiomCount = axiomCount;
	}

	@Override
	public void setInferredOntologyUri(URI inferredOntologyUri) {
		this.inferredOntologyUri = inferredOntologyUri;
	}

	@Override
	public void setOntologyDetails(Model ontologyGraph) {
		// Graph values only fill URIs still unset, so URIs given earlier are never overwritten.
		if (this.ontologyUri == null) {
			Model filtered = ontologyGraph.filter(null, RDF.TYPE, OWL.ONTOLOGY);
			// Blank-node subjects typed owl:Ontology are skipped, and when several URIs qualify
			// the model's iteration order decides.
			for (Resource nextSubject : filtered.subjects()) {
				if (nextSubject instanceof URI) {
					// Use the first URI subject found
					this.setOntologyUri((URI)nextSubject);
					break;
				}
			}
		}

		if (this.ontologyVersionUri == null && this.ontologyUri != null) {
			// Only version IRIs stated for the chosen ontology URI count, which is why this step
			// follows the ontology lookup.
			Model filtered = ontologyGraph.filter(this.ontologyUri, OasConstants.OWL_VERSIONIRI, null);
			for (Value nextObject : filtered.objects()) {
				if (nextObject instanceof URI) {
					// Use the first URI object found
					this.setOntologyVersionUri((URI)nextObject);
					break;
				}
			}
		}
		
		if (this.ontologyUri != null && this.ontologyVersionUri == null) {
			this.ontologyVersionUri = ValueFactoryImpl.getInstance().createURI("urn:tag:autogenerated:", this.ontologyUri.stringValue());
		}
		
		// The counts hang off the version URI, so they are read only after it is resolved; if no
		// ontology URI was found the version URI may still be null, and contains() then matches
		// any subject.
		if (ontologyGraph.contains(this.ontologyVersionUri, OasConstants.OAS_CONCRETE_AXIOM_COUNT, null)) {
			this.setConcreteAxiomCount(ontologyGraph.filter(this.ontologyVersionUri, OasConstants.OAS_CONCRETE_AXIOM_COUNT, null).objectLiteral().intValue());
		}
		
		if (ontologyGraph.contains(this.ontologyVersionUri, OasConstants.OAS_CONCRETE_LOGICAL_AXIOM_COUNT, null)) {
			this.setConcreteLogicalAxiomCount(ontologyGraph.filter(this.ontologyVersionUri, OasConstants.OAS_CONCRETE_LOGICAL_AXIOM_COUNT, null).objectLiteral().intValue());
		}
		
		if (ontologyGraph.contains(this.ontologyVersionUri, OasConstants.OAS_INDIVIDUAL_COUNT, null)) {
			this.setIndividualCount(ontologyGraph.filter(this.ontologyVersionUri, OasConstants.OAS_INDIVIDUAL_COUNT, null).objectLiteral().intValue());
		}
		
		if (ontologyGraph.contains(this.ontologyVersionUri, OasConstants.OAS_INFERRED_AXIOM_COUNT, null)) {
			this.setInferredAxiomCount(ontologyGraph.filter(this.ontologyVersionUri, OasConstants.OAS_INFERRED_AXIOM_COUNT, null).objectLiteral().intValue());
		}
	}

	@Override
	public void setOntologyUri(URI nextOntologyUri) {
		// Rejects null and any URI equal to the current version URI, keeping the two distinct; an
		// unset version URI imposes no check.
		if (nextOntologyUri == null) {
			throw new IllegalArgumentException("Ontology URI cannot be null.");
		}

		if (this.ontologyVersionUri != null && nextOntologyUri.equals(this.ontologyVersionUri)) {
			throw new IllegalStateException("Cannot use same URI for both ontology and version.");
		}
		this.ontologyUri = nextOntologyUri;
	}

	@Override
	public void setOntologyVersionUri(URI nextOntologyVersionUri) {
		// The mirror check of setOntologyUri, comparing against the current ontology URI.
		if (nextOntologyVersionUri == null) {
			throw new IllegalArgumentException("Ontology version URI cannot be null.");
		}

		if (this.ontologyUri != null && nextOntologyVersionUri.equals(this.ontologyUri)) {
			throw new IllegalStateException("Cannot use same URI for both ontology and version.");
		}
		this.ontologyVersionUri = nextOntologyVersionUri;
	}
	
	@Override
	public void setProfiles(List<OWLProfile> matchingProfiles) {
		this.profiles = matchingProfiles;
	}

	public void setRecursiveChildQuery(String nextChildSearchQueryPattern) {
		this.recursiveChildQuery = nextChildSearchQueryPattern;
	}
	
	@Override
	public OWLOntologyID toOWLOntologyID() {
		if (this.ontologyUri == null && this.ontologyVersionUri == null) {
			// With neither URI set, an anonymous OWL API ID is returned.
			return new OWLOntologyID();
		}
		else if (this.ontologyVersionUri == null) {
			return new OWLOntologyID(IRI.create(this.ontologyUri.stringValue()));
		}
		else if (this.ontologyUri == null) {
			// With only a version URI, it serves as both the ontology IRI and the version IRI.
			return new OWLOntologyID(IRI.create(this.ontologyVersionUri.stringValue()),
					IRI.create(this.ontologyVersionUri.stringValue()));
		}
		else {
			return new OWLOntologyID(IRI.create(this.ontologyUri.stringValue()),
					IRI.create(this.ontologyVersionUri.stringValue()));
		}
	}
	
	@Override
	public String toString() {
		if(this.ontologyUri == null && this.ontologyVersionUri == null) {
			return super.toString();
		}
		else if(this.ontologyVersionUri != null) {
			return this.ontologyUri + " [" + this.ontologyVersionUri.stringValue() + "]";
		}
		else {
			return this.ontologyUri.stringValue() + "[no version]";
		}
	}
}
