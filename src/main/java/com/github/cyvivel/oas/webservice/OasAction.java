package com.github.cyvivel.oas.webservice;

import java.util.Collection;

import org.restlet.security.Role;

/**
 * An action that a request asks for, with what a user needs to be allowed to do it.
 */
public interface OasAction {

	/**
	 * @return The message sent back when a request for this action is refused.
	 */
	String getErrorMessage();

	boolean isAuthRequired();

	boolean isRoleRequired();

	/**
	 * @return True if the given roles allow this action.
	 */
	boolean matchesForRoles(Collection<Role> roles);
}
