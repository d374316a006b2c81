/*
 * Stand-in for the maker's Restlet utility library, which no registry serves: only the members
 * that the program calls.
 */
package com.github.cyvivel.restletutils;

import java.util.ArrayList;
import java.util.List;

import org.restlet.security.Role;

/**
 * The roles that users of the service can hold.
 */
public enum RestletUtilRoles {

	ADMIN("admin", "Administrator"),

	AUTHENTICATED("authenticated", "Authenticated user");

	public static List<Role> getAssignableRoles() {
		final List<Role> result = new ArrayList<>();
		for (final RestletUtilRoles nextRole : values()) {
			result.add(nextRole.getRole());
		}
		return result;
	}

	private final Role role;

	RestletUtilRoles(final String name, final String description) {
		this.role = new Role(null, name, description);
	}

	public Role getRole() {
		return this.role;
	}
}
