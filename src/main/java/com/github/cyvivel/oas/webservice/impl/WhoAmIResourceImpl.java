/*
 * Reports who is calling. After the WHOAMI_CHECK action check, an authenticated request gets its
 * user identifier as a plain-text body. Any other request gets no representation.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.webservice.BaseOasActions;

import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WhoAmIResourceImpl extends AbstractOasResourceImpl {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Returns the identifier of the authenticated user, or null if not authenticated.
	 */
	@Get
	public Representation getCurrentUserIdentifier(final Representation entity) throws ResourceException {
		checkAuthentication(BaseOasActions.WHOAMI_CHECK);

		// The value stays null for a caller who passes the action check without being
		// authenticated, so that caller gets no body rather than an error.
		StringRepresentation representation = null;

		if (getRequest().getClientInfo().isAuthenticated()) {
			representation = new StringRepresentation(getRequest().getClientInfo().getUser().getIdentifier());
		}

		return representation;
	}

}
