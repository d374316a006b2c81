/*
 * Shows and applies the role assignments of one user in the realm. The POST gathers role names
 * from both the query string and the form body. It unmaps current roles that were not submitted
 * and maps submitted roles that are not yet held, taking them from the assignable roles. If that
 * removed the user's admin role while no other user holds it, admin is mapped back. The GET page
 * lists the assignable roles and the user's existing roles, and defaults to the logged-in user.
 * Both handlers check the role-edit action first.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;
import com.github.cyvivel.oas.webservice.EditUserRolesResource;
import com.github.cyvivel.restletutils.RestletUtilRoles;
import com.github.cyvivel.restletutils.RestletUtilSesameRealm;
import com.github.cyvivel.restletutils.RestletUtilUser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;
import org.restlet.security.Role;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditUserRolesResourceImpl extends AbstractOasResourceImpl implements EditUserRolesResource {

	private final Logger log = LoggerFactory.getLogger(getClass());

	private final Path tempDirectory;

	public EditUserRolesResourceImpl() {
		try {
			tempDirectory = Files.createTempDirectory("oas-createuseruploads");
		} catch (final IOException e) {
			throw new RuntimeException("Could not create temporary directory", e);
		}
	}

	/**
	 * Removes the temporary directory, with anything written to it, once the request is handled.
	 */
	@Override
	protected void doRelease() {
		FileUtils.deleteQuietly(this.tempDirectory.toFile());
	}

	@Override
	public void editUserRolesByPost(Representation entity, Variant variant) throws ResourceException {
		log.debug("in editUserRolesByPost");

		checkAuthentication(BaseOasActions.ROLE_EDIT);

		Representation rep = null;

		// Taken from the query first. A username field in the form body overrides it in the loop
		// below.
		String username = getRequest().getResourceRef().getQueryAsForm().getFirstValue("username", true);

		final Form data = new Form(getRequest().getEntity());

		final List<String> submittedRoles = new ArrayList<>();

		// Role names from the query and from the body are combined into one list. Duplicates do no
		// harm because every later step compares names.
		submittedRoles
				.addAll(Arrays.asList(getRequest().getResourceRef().getQueryAsForm().getValuesArray("activeRoles", true)));

		log.debug("formdata: {}", data);
		for (final String nextEntry : data.getValuesMap().keySet()) {
			log.trace("nextEntry: {}", nextEntry);
			// Keys are compared ignoring case, and each matching key adds every activeRoles value
			// from the body, also matched ignoring case.
			if (nextEntry.equalsIgnoreCase("activeRoles")) {
				submittedRoles.addAll(Arrays.asList(data.getValuesArray("activeRoles", true)));
			} else if (nextEntry.equalsIgnoreCase("username")) {
				username = data.getFirstValue("username", true);
			}
		}

		if (username == null) {
			log.error("Username was not submitted");
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Username was not submitted");
		}

		final RestletUtilSesameRealm realm = this.getOasApplication().getRealm();

		RestletUtilUser findUser = realm.findUser(username);
		if (findUser == null) {
			log.error("Could not find the user");
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not find the user");
		} else {

			final Set<Role> currentRoles = realm.findRoles(findUser);
			log.debug("current roles: {}", currentRoles);
			log.debug("next active roles: {}", submittedRoles);
			// Removal pass: a current role is kept if any submitted name equals its name ignoring
			// case. Example: current {admin, editor}, submitted [ADMIN] unmaps editor and keeps
			// admin.
			for (final Role nextCurrentRole : currentRoles) {
				boolean found = false;
				for (final String nextSubmittedRole : submittedRoles) {
					if (nextCurrentRole.getName().equalsIgnoreCase(nextSubmittedRole)) {
						found = true;
						break;
					}
				}
				if (!found) {
					realm.unmap(findUser, nextCurrentRole);
				}
			}

			for (final String nextSubmittedRole : submittedRoles) {
				// Blank or null entries are skipped, so they neither map a role nor cause the
				// unknown-role error.
				if (nextSubmittedRole == null || nextSubmittedRole.trim().isEmpty()) {
					continue;
				} else {
					boolean found = false;
					// Compares against currentRoles as read before the removal pass, so a role the
					// user already held is not mapped again.
					for (final Role nextCurrentRole : currentRoles) {
						if (nextCurrentRole.getName().equalsIgnoreCase(nextSubmittedRole)) {
							found = true;
							break;
						}
					}
					if (!found) {
						// Only names found among the assignable roles can be added. An unknown
						// name gives 400, and any mappings already changed earlier in this request
						// remain.
						final List<Role> assignableRoles = RestletUtilRoles.getAssignableRoles();
						Role matchingRole = null;
						for (final Role nextAssignableRole : assignableRoles) {
							if (nextAssignableRole.getName().equalsIgnoreCase(nextSubmittedRole)) {
								matchingRole = nextAssignableRole;
								realm.map(findUser, nextAssignableRole);
								break;
							}
						}
						if (matchingRole == null) {
							log.error("Could not find a role with the name: " + nextSubmittedRole);
							throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
									"Could not find a role with the name: " + nextSubmittedRole);
						}
					}
				}
			}

			// Roles are read again after both passes, to tell whether this request removed the
			// admin role.
			final Set<Role> afterRoles = realm.findRoles(findUser);
			if (currentRoles.contains(RestletUtilRoles.ADMIN.getRole())
					&& !afterRoles.contains(RestletUtilRoles.ADMIN.getRole())) {
				boolean foundAdmin = false;
				// Looks at every other user for the admin role. Example: if the edited user was
				// the sole admin and dropped it, foundAdmin stays false and admin is mapped back,
				// so this path does not leave the realm without an admin.
				for (final RestletUtilUser nextUser : realm.getUsers()) {
					if (!nextUser.getIdentifier().equals(findUser.getIdentifier())
							&& realm.findRoles(nextUser).contains(RestletUtilRoles.ADMIN.getRole())) {
						foundAdmin = true;
					}
				}
				if (!foundAdmin) {
					log.warn(
							"Remapping user to admin role to prevent situation where there are no administrators: original details(user={} currentRoles={} afterRoles={})",
							findUser, currentRoles, afterRoles);
					realm.map(findUser, RestletUtilRoles.ADMIN.getRole());
				}
			}
			// afterRoles was read before any admin remap, so this log line does not show that
			// remap.
			log.debug("afterRoles: {}", afterRoles);
			// Redirects to the get-user path with the edited username appended as the username
			// query parameter.
			redirectToPath(this.getPropertyUtil().get(OasProps.PROP_GET_USER_PATH, OasProps.DEF_GET_USER_PATH) + "?username=" + username);
		}
	}

	@Override
	@Get("html")
	public Representation getEditUserRolesPageHtml(Representation entity) throws ResourceException {
		log.debug("in getEditUserRolesPageHtml");
		checkAuthentication(BaseOasActions.ROLE_EDIT);

		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(getRequest());
		dataModel.put("contentTemplate", getPropertyUtil().get(OasProps.PROP_TMPL_ROLE_EDIT, OasProps.DEF_TMPL_ROLE_EDIT));
		dataModel.put("pageTitle", getPropertyUtil().get(OasProps.PROP_TMPL_ROLE_EDIT_TITLE, OasProps.DEF_TMPL_ROLE_EDIT_TITLE));
		final List<Role> possibleRoles = RestletUtilRoles.getAssignableRoles();
		dataModel.put("possibleRoles", possibleRoles);
		log.debug("possibleRoles: {}", possibleRoles);

		// Unlike the POST, this lookup passes no ignore-case flag.
		String editRoleUsername = getRequest().getResourceRef().getQueryAsForm().getFirstValue("username");

		if (editRoleUsername == null) {
			log.info("Username was not submitted, editing roles for current user");
			// With no username given, the page edits the logged-in user's own roles, using that
			// user's identifier.
			editRoleUsername = getClientInfo().getUser().getIdentifier();
		}

		final RestletUtilSesameRealm realm = this.getOasApplication().getRealm();

		final RestletUtilUser findUser = realm.findUser(editRoleUsername);
		if (findUser == null) {
			log.error("Could not find the user: editRoleUsername={}", editRoleUsername);
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not find the user: " + editRoleUsername);
		} else {
			dataModel.put("editRoleUser", findUser);

			// The user's current roles go into the model next to possibleRoles, so the template
			// gets both lists.
			final Set<Role> existingRoles = realm.findRoles(findUser);
			dataModel.put("existingRoles", existingRoles);
			log.debug("existingRoles: {}", existingRoles);
		}

		return RestletUtils.getHtmlRepresentation(getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, getOasApplication().getTemplateConfiguration());
	}

}
