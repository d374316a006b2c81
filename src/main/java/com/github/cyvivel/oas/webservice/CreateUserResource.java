/*
 * The page for creating a user, answering a multipart POST.
 */
package com.github.cyvivel.oas.webservice;

import org.restlet.representation.Representation;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;

/**
 * The page that creates a user.
 */
public interface CreateUserResource {

	/**
	 * Carries no Restlet annotation here, so how it is reached is left to the implementation.
	 */
	Representation getCreateUserHtml(Representation entity) throws ResourceException;

	@Post
	Representation postCreateUserMultipart(Representation entity) throws ResourceException;
}
