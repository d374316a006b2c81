/*
 * One annotation, fetched as HTML or RDF, replaced by PUT, or deleted.
 */
package com.github.cyvivel.oas.webservice;

import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Delete;
import org.restlet.resource.Get;
import org.restlet.resource.Put;
import org.restlet.resource.ResourceException;

/**
 * One annotation, named by the annotationId query parameter.
 */
public interface AnnotationByIdResource {

	@Delete
	void deleteAnnotation() throws ResourceException;

	@Get("html")
	Representation getHtml(Variant variant) throws ResourceException;

	@Get("rdf|rj|json|ttl|n3|nt")
	Representation getRdf(Representation entity, Variant variant) throws ResourceException;

	/**
	 * In Restlet's "input:output" form this PUT accepts any of the RDF formats and answers with an
	 * HTML page.
	 */
	@Put("rdf|rj|json|ttl|n3|nt:html")
	Representation putAnnotationHtml(Representation entity, Variant variant) throws ResourceException;

	/**
	 * This PUT accepts the same RDF formats as the HTML variant but answers in RDF.
	 */
	@Put("rdf|rj|json|ttl|n3|nt:rdf|rj|json|ttl|n3|nt")
	Representation putAnnotationRdf(Representation entity, Variant variant) throws ResourceException;
}
