/*
 * Stand-in for the maker's Restlet utility library, which no registry serves: only the members
 * that the program calls.
 */
package com.github.cyvivel.restletutils;

import org.restlet.security.User;

/**
 * A user of the service as the realm stores it.
 */
public class RestletUtilUser extends User {

	public RestletUtilUser(final String identifier, final char[] secret, final String firstName,
			final String lastName, final String email) {
		super(identifier, secret, firstName, lastName, email);
	}

	public RestletUtilUser(final String identifier, final String secret, final String firstName,
			final String lastName, final String email) {
		super(identifier, secret, firstName, lastName, email);
	}
}
