package com.github.cyvivel.oas.webservice;

import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;

/**
 * Annotations on the term named by the ontologyTermUri query parameter: listed as HTML, counted as
 * RDF.
 */
public interface AnnotationCountsByOntologyTermUriResource {

	@Get("html")
	Representation getHtmlAnnotationCountByOntologyTermUri(Variant variant) throws ResourceException;

	@Get("rdf|rj|json|ttl|n3|nt")
	Representation getRdfAnnotationCountByOntologyTermUri(Variant variant) throws ResourceException;
}
