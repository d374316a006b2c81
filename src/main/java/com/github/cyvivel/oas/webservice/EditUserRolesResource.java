/*
 * The page for changing a user's roles, with changes sent by POST.
 */
package com.github.cyvivel.oas.webservice;

import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;

/**
 * The page that changes the roles of a user.
 */
public interface EditUserRolesResource {

	/**
	 * Returns no body, so the result is carried only by the response status.
	 */
	@Post
	void editUserRolesByPost(Representation entity, Variant variant) throws ResourceException;

	/**
	 * Not annotated here; the implementation maps it.
	 */
	Representation getEditUserRolesPageHtml(Representation entity) throws ResourceException;
}
