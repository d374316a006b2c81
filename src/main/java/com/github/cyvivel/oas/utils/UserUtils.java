/*
 * Turns user URIs and usernames into display text by looking them up in a Sesame-backed realm,
 * with placeholders beginning "Unknown user" whenever a lookup fails. displayname resolves the URI
 * through username, then passes any real username to displaynameforusername.
 */
package com.github.cyvivel.oas.utils;

import com.github.cyvivel.restletutils.RestletUtilSesameRealm;
import com.github.cyvivel.restletutils.RestletUtilUser;

import org.openrdf.model.URI;
import org.openrdf.repository.RepositoryException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UserUtils {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	private final RestletUtilSesameRealm realm;

	public UserUtils(RestletUtilSesameRealm realm) {
		this.realm = realm;
	}

	public String displayname(URI userUri) {
		String username = username(userUri);
		if (username.startsWith("Unknown user")) {
			return username;
		} else {
			return displaynameforusername(username);
		}
	}

	/**
	 * Returns "first last" for a known user. It returns the input unchanged when it starts with
	 * "Unknown user", when no user is found, or when the lookup throws a RuntimeException.
	 */
	public String displaynameforusername(String username) {
		if (username.startsWith("Unknown user")) {
			return username;
		}

		try {
			final RestletUtilUser user = realm.findUser(username);
			if (user == null) {
				return username;
			} else {
				return user.getFirstName() + " " + user.getLastName();
			}
		} catch (RuntimeException e ) {
			log.error("Repository exception while searching for user for username", e);
			return username;
		}
	}

	/**
	 * A null URI gives "Unknown user", an unmapped URI gives "Unknown user: " plus the URI text,
	 * and a RepositoryException gives plain "Unknown user".
	 */
	public String username(URI userUri) {
		try {
			if (userUri == null) {
				return "Unknown user";
			}
			final String username = realm.getUsername(userUri);
			if (username != null) {
				return username;
			} else {
				return "Unknown user: " + userUri.stringValue();
			}
		} catch (RepositoryException e) {
			log.error("Repository exception while searching for username for user URI", e);
			return "Unknown user";
		}
	}
}
