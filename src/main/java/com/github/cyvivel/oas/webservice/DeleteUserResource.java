/*
 * The page for deleting a user, with deletion done by POST.
 */
package com.github.cyvivel.oas.webservice;

import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;

/**
 * The page that deletes a user.
 */
public interface DeleteUserResource {

	/**
	 * Deletion uses POST rather than DELETE and returns no body.
	 */
	@Post
	void deleteUserByPost(Representation entity, Variant variant) throws ResourceException;

	/**
	 * Not annotated here; the implementation maps it.
	 */
	Representation getDeletePageHtml(Representation entity) throws ResourceException;
}
