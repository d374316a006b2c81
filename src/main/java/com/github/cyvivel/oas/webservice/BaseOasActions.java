/*
 * Lists each action that a request can ask for, with the rules a user must meet to perform it.
 * Each constant reads its auth flag and refusal message from OasProps defaults and may name a role
 * that is also needed. Callers ask isAuthRequired first, then matchesForRoles with the user's
 * roles, and send getErrorMessage back when refused.
 */
package com.github.cyvivel.oas.webservice;

import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.restletutils.RestletUtilRoles;

import java.util.Collection;

import org.restlet.security.Role;

/**
 * The actions of the service. Each needs a signed-in user where its OasProps DEF_AUTH_ flag is
 * true, and the admin role where it is given one.
 */
public enum BaseOasActions implements OasAction {

	ANNOTATION_CREATE(OasProps.DEF_AUTH_ANNOTATION_CREATE, OasProps.DEF_ERROR_AUTH_ANNOTATION_CREATE, null),

	ANNOTATION_DELETE(OasProps.DEF_AUTH_ANNOTATION_DELETE, OasProps.DEF_ERROR_AUTH_ANNOTATION_DELETE, null),

	ANNOTATION_READ(OasProps.DEF_AUTH_ANNOTATION_READ, OasProps.DEF_ERROR_AUTH_ANNOTATION_READ, null),

	/**
	 * Hard-coded rather than read from OasProps: reading the audit log always needs a signed-in
	 * user with the admin role.
	 */
	AUDIT_LOG_READ("true", "Could not read the audit log due to authentication error.", RestletUtilRoles.ADMIN),

	ONTOLOGY_CREATE(OasProps.DEF_AUTH_ONTOLOGY_CREATE, OasProps.DEF_ERROR_AUTH_ONTOLOGY_CREATE, RestletUtilRoles.ADMIN),

	ONTOLOGY_DELETE(OasProps.DEF_AUTH_ONTOLOGY_DELETE, OasProps.DEF_ERROR_AUTH_ONTOLOGY_DELETE, RestletUtilRoles.ADMIN),

	ONTOLOGY_READ(OasProps.DEF_AUTH_ONTOLOGY_READ, OasProps.DEF_ERROR_AUTH_ONTOLOGY_READ, null),

	ROLE_EDIT(OasProps.DEF_AUTH_ROLE_EDIT, OasProps.DEF_ERROR_AUTH_ROLE_EDIT, RestletUtilRoles.ADMIN),

	USER_CREATE(OasProps.DEF_AUTH_USER_CREATE, OasProps.DEF_ERROR_AUTH_USER_CREATE, RestletUtilRoles.ADMIN),

	USER_DELETE(OasProps.DEF_AUTH_USER_DELETE, OasProps.DEF_ERROR_AUTH_USER_DELETE, RestletUtilRoles.ADMIN),

	USER_GET(OasProps.DEF_AUTH_USER_GET, OasProps.DEF_ERROR_AUTH_USER_GET, null),

	/**
	 * Neither sign-in nor any role is needed, and its message is empty.
	 */
	WHOAMI_CHECK("false", "", null);

	private final boolean authRequired;

	private final String errorMessage;

	private final RestletUtilRoles requiredRole;

	BaseOasActions(final String authRequired, final String errorMessage, final RestletUtilRoles requiredRole) {
		// Boolean.parseBoolean gives true only for "true" in any case; any other text, or null,
		// gives false and so needs no sign-in.
		this.authRequired = Boolean.parseBoolean(authRequired);
		this.errorMessage = errorMessage;
		this.requiredRole = requiredRole;
	}

	@Override
	public String getErrorMessage() {
		return this.errorMessage;
	}

	@Override
	public boolean isAuthRequired() {
		return this.authRequired;
	}

	@Override
	public boolean isRoleRequired() {
		return this.requiredRole != null;
	}

	@Override
	public boolean matchesForRoles(final Collection<Role> roles) {
		// With no role named, any roles pass, including an empty collection; otherwise the admin
		// Role object must be among them.
		return this.requiredRole == null || roles.contains(this.requiredRole.getRole());
	}
}
