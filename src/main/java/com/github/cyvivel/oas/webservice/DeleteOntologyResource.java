/*
 * Deletes one version, or every version, of a stored ontology, and serves the page that asks for
 * it.
 */
package com.github.cyvivel.oas.webservice;

import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Delete;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;

/**
 * Deletes one version, or all versions, of a stored ontology.
 */
public interface DeleteOntologyResource {

	/**
	 * DELETE and POST lead to the same deletion; POST serves clients that send only GET and POST,
	 * such as HTML forms.
	 */
	@Delete
	void deleteOntologyByDelete(Representation entity, Variant variant) throws ResourceException;

	@Post
	void deleteOntologyByPost(Representation entity, Variant variant) throws ResourceException;

	/**
	 * Not annotated here; the implementation decides how the page is served.
	 */
	Representation getDeletePageHtml(Representation entity) throws ResourceException;
}
