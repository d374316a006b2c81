/*
 * Lets a user edit their own account record, or another user's record with the USER_CREATE action
 * rights. A GET names the user in the query and gets an HTML form filled with that stored record.
 * A POST sends username, password, email, first name and last name as form data. The handler
 * checks rights, fills any missing field from the stored record and checks the password length. It
 * then replaces the record in the realm by deleting it and adding it again, and redirects to the
 * configured user page. Both handlers call the shared rights check before the realm is read.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;
import com.github.cyvivel.oas.webservice.UpdateUserResource;
import com.github.cyvivel.restletutils.RestletUtilRoles;
import com.github.cyvivel.restletutils.RestletUtilUser;

import java.util.Map;

import org.openrdf.model.URI;
import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.ext.html.FormDataSet;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Get;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;
import org.restlet.security.User;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateUserResourceImpl extends AbstractOasResourceImpl implements UpdateUserResource {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Passes at once when the caller is authenticated and their identifier equals the requested
	 * name exactly, case included. Otherwise the USER_CREATE action check runs, and a request
	 * still unauthenticated after it gets 401.
	 */
	private void checkUpdateUserAuthentication(String usernameString) throws ResourceException {
		if(getRequest().getClientInfo().isAuthenticated() && getRequest().getClientInfo().getUser().getIdentifier().equals(usernameString))
		{
			// This user can update their own information
			return;
		}
		else {
			checkAuthentication(BaseOasActions.USER_CREATE);
			
			if (!getRequest().getClientInfo().isAuthenticated()) {
				log.error("User was not authenticated");
				throw new ResourceException(Status.CLIENT_ERROR_UNAUTHORIZED,
						"Only authenticated users can update user details");
			}
		}
	}
	
	@Get("html")
	public Representation getUpdatePageHtml(final Representation entity) throws ResourceException {
		log.debug("in getUpdatePageHtml");
		Form queryAsForm = getRequest().getResourceRef().getQueryAsForm();
		// The true argument matches the parameter name ignoring case, so Username=bob is read the
		// same as username=bob.
		String usernameString = queryAsForm.getFirstValue("username", true);

		// A missing or whitespace-only name gives 400 before any rights check, so the realm is
		// never queried for it.
		if (usernameString == null || usernameString.trim().isEmpty()) {
			log.error("Username was not submitted");
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Username was not submitted");
		}
		else {
			checkUpdateUserAuthentication(usernameString);
		}
		
		// The lookup happens only after the rights check has passed; an unknown name gives 400.
		RestletUtilUser findUser = getOasApplication().getRealm().findUser(usernameString);
		if (findUser == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "User does not exist");
		}

		Map<String, Object> dataModel = RestletUtils.getBaseDataModel(getRequest());

		dataModel.put("contentTemplate", getPropertyUtil().get(OasProps.PROP_TMPL_USER_UPDATE, OasProps.DEF_TMPL_USER_UPDATE));

		dataModel.put("pageTitle", getPropertyUtil().get(OasProps.PROP_TMPL_USER_UPDATE_TITLE, OasProps.DEF_TMPL_USER_UPDATE_TITLE));

		// Gives the content template the stored record, so the form can show the current values.
		dataModel.put("updateUser", findUser);

		return RestletUtils.getHtmlRepresentation(getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE), dataModel,
				MediaType.TEXT_HTML, getOasApplication().getTemplateConfiguration());
	}

	@Post
	public Representation updateUserByPost(final Representation entity, final Variant variant) throws ResourceException {
		log.debug("in updateUserByPost");
		FormDataSet form = new FormDataSet(entity);

		// Each field is read ignoring the case of its name; a field left out comes back null,
		// while a field sent empty comes back as an empty string.
		String usernameString = form.getEntries().getFirstValue("username", true);
		String password = form.getEntries().getFirstValue("password", true);
		String email = form.getEntries().getFirstValue("email", true);
		String firstName = form.getEntries().getFirstValue("firstname", true);
		String lastName = form.getEntries().getFirstValue("lastname", true);

		if (usernameString == null || usernameString.trim().isEmpty()) {
			log.error("Username was not submitted");
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Username was not submitted");
		}
		else {
			checkUpdateUserAuthentication(usernameString);
		}
		
		User existingUser = getOasApplication().getRealm().findUser(usernameString);
		if (existingUser == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not find user to update");
		}

		// A missing password keeps the stored secret, but only if it is at least 6 characters
		// long. A submitted password is trimmed before it is checked: "abc12 " trims to 5
		// characters and gives 400, while " abc123" becomes "abc123". An empty password field is
		// not null, so it is rejected rather than keeping the old secret.
		char[] secret;
		if (password == null) {
			secret = existingUser.getSecret();
			if(secret.length < 6)
			{
				log.error("Password was not submitted, and existing secret was not long enough. Must be 6 characters long");
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Password was not submitted");
			}
		} else {
			String trimmedPassword = password.trim();
			if (trimmedPassword.length() < 6) {
				log.error("Password was not long enough. Must be 6 characters long");
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Password was not long enough");
			} else {
				secret = trimmedPassword.toCharArray();
			}
		}

		// Only a null field falls back to the stored value; a field sent as an empty string
		// replaces the stored value with an empty one.
		if(email == null)
		{
			email = existingUser.getEmail();
		}
		
		if(firstName == null)
		{
			firstName = existingUser.getFirstName();
		}
		
		if(lastName == null)
		{
			lastName = existingUser.getLastName();
		}
		
		// A second, stricter rule: the caller's identifier must equal the target name ignoring
		// case, or the caller must hold the ADMIN role; otherwise 403. For example, caller alice
		// may update Alice, but a non-admin who passed USER_CREATE still cannot update bob.
		if (!getRequest().getClientInfo().getUser().getIdentifier().equalsIgnoreCase(usernameString)
				&& !getRequest().getClientInfo().getRoles().contains(RestletUtilRoles.ADMIN.getRole())) {
			log.error("Non-admin users are not allowed to modify other users information");
			throw new ResourceException(Status.CLIENT_ERROR_FORBIDDEN, "Not allowed to update user information");
		}

		// The record is replaced rather than edited. The old user is deleted first, and the new
		// one is added only if delete returned a URI. A null from either step gives 500, and a
		// failed add puts the old record back.
		URI updateUser = getOasApplication().getRealm().deleteUser(existingUser );

		if (updateUser != null) {
			// The new record uses the trimmed new password, or the stored secret when none was
			// sent.
			RestletUtilUser newUser = new RestletUtilUser(usernameString, secret, firstName, lastName, email);
			
			URI addUser = getOasApplication().getRealm().addUser(newUser);
			
			if(addUser == null)
			{
				log.error("Failed to update user in add step");
				// Puts the deleted record back so that the user is not lost when the add step
				// fails, and only then reports 500.
				getOasApplication().getRealm().addUser(existingUser);
				throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Could not create user for some reason");
			}
			// On success the handler sets a redirect to the configured user page and returns no
			// body.
			redirectToPath(getPropertyUtil().get(OasProps.PROP_GET_USER_PATH, OasProps.DEF_GET_USER_PATH));
		} else {
			log.error("Failed to update user in delete step");
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "An error occurred updating the user information");
		}

		// Success - redirect to no content page
		return null;
	}
	
}
