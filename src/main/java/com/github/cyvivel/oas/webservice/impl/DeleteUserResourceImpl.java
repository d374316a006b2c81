/*
 * Deletes a user from the application's realm and serves the confirmation page for that deletion.
 * Both handlers first check the user-delete action. The POST reads the username from a form body,
 * refuses to delete the logged-in user, and then redirects to the configured get-user path. The
 * GET page confirms that the named user exists before rendering. Each instance creates a temporary
 * directory in its constructor and deletes it in doRelease.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;
import com.github.cyvivel.oas.webservice.DeleteUserResource;
import com.github.cyvivel.restletutils.RestletUtilUser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.ext.html.FormDataSet;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.representation.Variant;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteUserResourceImpl extends AbstractOasResourceImpl implements DeleteUserResource {

	private final Logger log = LoggerFactory.getLogger(getClass());

	private final Path tempDirectory;

	public DeleteUserResourceImpl() {
		try {
			tempDirectory = Files.createTempDirectory("oas-deleteuseruploads");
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
	public void deleteUserByPost(Representation entity, Variant variant) throws ResourceException {
		log.debug("in deleteUserByPost");
		checkAuthentication(BaseOasActions.USER_DELETE);

		Representation rep = null;

		// First check if there is something in the post.
		if (entity != null) {
			// Parses the posted entity as form data; the username is read from its entries.
			final FormDataSet postedForm = new FormDataSet(entity);
			log.trace("postedForm={}", postedForm);
			log.trace("postedForm.getEntries={}", postedForm.getEntries());

			// The field name matches regardless of case. null means the field is absent.
			final String userName = postedForm.getEntries().getFirstValue("username", true);
			if (userName == null) {
				log.error("Did not submit a username");
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Did not submit a username");
			}

			final RestletUtilUser findUser = this.getOasApplication().getRealm().findUser(userName);
			// An unknown user gives 400 with no message text.
			if (findUser == null) {
				log.error("Could not delete user as they were not found: {}", userName);
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST);
			}

			// The target's identifier is compared with the logged-in user's. A match gives 423
			// Locked, and the user is not deleted.
			if (findUser.getIdentifier().equals(getRequest().getClientInfo().getUser().getIdentifier())) {
				log.error("Cannot delete ones own user", userName);
				throw new ResourceException(Status.CLIENT_ERROR_LOCKED, "Cannot delete the currently logged in user");
			}

			// The deletion happens before the redirect, so the redirect is reached only after
			// deleteUser returns.
			this.getOasApplication().getRealm().deleteUser(findUser);

			redirectToPath(this.getPropertyUtil().get(OasProps.PROP_GET_USER_PATH, OasProps.DEF_GET_USER_PATH));
		} else {
			// The method is void, so the error text is set directly as the response entity instead
			// of being returned.
			log.error("No content was sent with request");
			getResponse().setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
			rep = new StringRepresentation("Error: No content was sent with request", MediaType.TEXT_PLAIN);
			getResponse().setEntity(rep);
		}
	}

	@Override
	@Get("html")
	public Representation getDeletePageHtml(Representation entity) throws ResourceException {
		log.debug("in getDeletePageHtml");
		checkAuthentication(BaseOasActions.USER_DELETE);

		// The user to confirm is named by the username query parameter, matched regardless of
		// case.
		final String usernameString = getRequest().getResourceRef().getQueryAsForm().getFirstValue("username", true);

		if (usernameString == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Did not submit username for deletion");
		}

		final RestletUtilUser findUser = this.getOasApplication().getRealm().findUser(usernameString);

		// A name with no user in the realm gives 400 before any page is built.
		if (findUser == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "User does not exist");
		}

		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(getRequest());
		dataModel.put("contentTemplate", getPropertyUtil().get(OasProps.PROP_TMPL_USER_DELETE, OasProps.DEF_TMPL_USER_DELETE));
		dataModel.put("pageTitle", getPropertyUtil().get(OasProps.PROP_TMPL_USER_DELETE_TITLE, OasProps.DEF_TMPL_USER_DELETE_TITLE));
		// The name as given in the query, not the found user's identifier, is passed to the
		// template.
		dataModel.put("deleteUsername", usernameString);

		return RestletUtils.getHtmlRepresentation(getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, getOasApplication().getTemplateConfiguration());
	}

}
