package com.github.cyvivel.oas.utils;

import org.openrdf.model.URI;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.impl.ValueFactoryImpl;

/**
 * The RDF terms that annotations, ontologies and counts are written with: the tag ontology's
 * tagging terms, MOAT's tag meaning, FOAF's maker, the OWL terms that Sesame does not define, and
 * the service's own count terms.
 */
public final class OasConstants {

	private static final ValueFactory VF = ValueFactoryImpl.getInstance();

	public static final String TAGGING_NAMESPACE = "http://www.holygoat.co.uk/owl/redwood/0.1/tags/";

	public static final String MOAT_NAMESPACE = "http://moat-project.org/ns#";

	public static final String FOAF_NAMESPACE = "http://xmlns.com/foaf/0.1/";

	public static final String OWL_NAMESPACE = "http://www.w3.org/2002/07/owl#";

	public static final String OAS_NAMESPACE = "urn:tag:oas:terms:";

	public static final URI TAGGING_TAGGING = VF.createURI(TAGGING_NAMESPACE, "Tagging");

	public static final URI TAGGING_NAME = VF.createURI(TAGGING_NAMESPACE, "name");

	public static final URI TAGGING_TAGGED_RESOURCE = VF.createURI(TAGGING_NAMESPACE, "taggedResource");

	public static final URI MOAT_TAG_MEANING = VF.createURI(MOAT_NAMESPACE, "tagMeaning");

	public static final URI FOAF_MAKER = VF.createURI(FOAF_NAMESPACE, "maker");

	public static final URI OWL_VERSIONIRI = VF.createURI(OWL_NAMESPACE, "versionIRI");

	public static final URI OWL_THING = VF.createURI(OWL_NAMESPACE, "Thing");

	public static final URI OAS_CONCRETE_AXIOM_COUNT = VF.createURI(OAS_NAMESPACE, "concreteAxiomCount");

	public static final URI OAS_CONCRETE_LOGICAL_AXIOM_COUNT = VF.createURI(OAS_NAMESPACE,
			"concreteLogicalAxiomCount");

	public static final URI OAS_INDIVIDUAL_COUNT = VF.createURI(OAS_NAMESPACE, "individualCount");

	public static final URI OAS_INFERRED_AXIOM_COUNT = VF.createURI(OAS_NAMESPACE, "inferredAxiomCount");

	/**
	 * Links an ontology version to the context that holds its inferred axioms.
	 */
	public static final URI OAS_INFERRED_ONTOLOGY = VF.createURI(OAS_NAMESPACE, "inferredOntology");

	/**
	 * Names an OWL profile that an ontology version meets.
	 */
	public static final URI OAS_PROFILE = VF.createURI(OAS_NAMESPACE, "profile");

	/**
	 * Links an ontology to the version that is used when no version is asked for.
	 */
	public static final URI OAS_CURRENT_VERSION = VF.createURI(OAS_NAMESPACE, "currentVersion");

	/**
	 * The number of annotations found for a resource.
	 */
	public static final URI OAS_ANNOTATION_COUNT = VF.createURI(OAS_NAMESPACE, "annotationCount");

	/**
	 * The number of subclasses of a class.
	 */
	public static final URI OAS_CHILD_COUNT = VF.createURI(OAS_NAMESPACE, "childCount");

	private OasConstants() {
	}
}
