package com.github.cyvivel.oas.webservice;

import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;

/**
 * Annotations about the object named by the objecturi query parameter: listed as HTML, counted as
 * RDF.
 */
public interface AnnotationCountsByAnnotatedObjectUriResource {

	@Get("html")
	Representation getHtmlAnnotationCountByAnnotatedObjectUri(Variant variant) throws ResourceException;

	@Get("rdf|rj|json|ttl|n3|nt")
	Representation getRdfAnnotationCountByAnnotatedObjectUri(Variant variant) throws ResourceException;
}
