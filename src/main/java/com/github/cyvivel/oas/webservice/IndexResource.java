/*
 * The front page of the service, served only as HTML.
 */
package com.github.cyvivel.oas.webservice;

import org.restlet.representation.Representation;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;

/**
 * The front page of the service.
 */
public interface IndexResource {

	/**
	 * Only HTML is offered, so a request for RDF here cannot be matched to this method.
	 */
	@Get("html")
	Representation getIndexPageHtml(Representation entity) throws ResourceException;
}
