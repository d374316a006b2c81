/*
 * Browses the classes of a stored ontology as HTML or as RDF.
 */
package com.github.cyvivel.oas.webservice;

import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;

/**
 * Browses the classes of a stored ontology.
 */
public interface OntologyBrowserResource {

	/**
	 * The two GET methods differ only in the variants they serve.
	 */
	@Get("html")
	Representation getHtml(Representation entity, Variant variant) throws ResourceException;

	/**
	 * Accepts the same RDF media types as the annotation resources.
	 */
	@Get("rdf|rj|json|ttl|n3|nt")
	Representation getRdf(Representation entity, Variant variant) throws ResourceException;
}
