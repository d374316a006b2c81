/*
 * Handles user accounts in the application's realm. DELETE removes the user named in the query,
 * and PUT creates a user from form fields, then redirects to the configured user page. GET for
 * HTML and GET for RDF both run the same action check and share one routine. That routine picks
 * the visible users by role: admins can see all users or one named user, and other callers see
 * only themselves. It then renders either the HTML page or an RDF model of those users. Each
 * resource instance creates its own temporary directory, and doRelease deletes it when the request
 * ends.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;
import com.github.cyvivel.oas.webservice.UserResource;
import com.github.cyvivel.restletutils.RestletUtilRoles;
import com.github.cyvivel.restletutils.RestletUtilUser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.openrdf.model.Model;
import org.openrdf.model.URI;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.impl.LinkedHashModel;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.openrdf.model.vocabulary.FOAF;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.repository.RepositoryException;
import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.ext.html.FormDataSet;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Delete;
import org.restlet.resource.Get;
import org.restlet.resource.Put;
import org.restlet.resource.ResourceException;
import org.restlet.security.User;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserResourceImpl extends AbstractOasResourceImpl implements UserResource {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	private final Path tempDirectory;

	/**
	 * Each instance gets a fresh directory. An IOException is rethrown as an unchecked exception,
	 * so the resource cannot be built without one.
	 */
	public UserResourceImpl() {
		try {
			this.tempDirectory = Files.createTempDirectory("oas-createuseruploads");
		} catch (IOException e) {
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

	@Delete
	public Representation deleteUser(final Representation entity) throws ResourceException {
		checkAuthentication(BaseOasActions.USER_DELETE);

		final Form queryAsForm = getRequest().getResourceRef().getQueryAsForm();

		// Without the ignore-case flag, only a parameter named exactly username is read.
		String username = queryAsForm.getFirstValue("username");

		RestletUtilUser findUser = getOasApplication().getRealm().findUser(username);

		// An unknown user gives 400 before any delete is tried.
		if (findUser == null) {
			log.error("Could not delete user as they were not found: {}", username);
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not find user");
		}

		URI deleteUser = getOasApplication().getRealm().deleteUser(findUser);

		// A non-null URI from the realm means the delete worked; the reply is 204 with no body.
		if (deleteUser != null) {
			getResponse().setStatus(Status.SUCCESS_NO_CONTENT, "User deleted");
		} else {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Could not delete user");
		}

		return null;
	}

	@Get("html")
	public Representation getUserHtml(final Representation entity, final Variant variant) throws ResourceException {
		checkAuthentication(BaseOasActions.USER_GET);

		return getUserInfoInternal(entity, variant);
	}

	/**
	 * Shared by the HTML and RDF GET handlers once their action check has passed. It first
	 * requires an authenticated caller, then builds the list of requested users, then renders it.
	 */
	private Representation getUserInfoInternal(final Representation entity, final Variant variant)
			throws ResourceException {
		Map<String, Object> dataModel = RestletUtils.getBaseDataModel(getRequest());

		if (!getRequest().getClientInfo().isAuthenticated()) {
			log.error("Must be authenticated to request user information");
			throw new ResourceException(Status.CLIENT_ERROR_FORBIDDEN,
					"Must be authenticated to request user information");
		}

		Form queryAsForm = getRequest().getResourceRef().getQueryAsForm();
		String username = queryAsForm.getFirstValue("username");

		// Admins get every realm user when no username is given, or a one-element list with the
		// named user's lookup result. A non-admin gets their own record when no username is given
		// or when the name matches their identifier exactly. For example, bob asking for
		// username=bob sees himself, while bob asking for username=alice gets 403.
		if (getRequest().getClientInfo().getRoles().contains(RestletUtilRoles.ADMIN.getRole())) {
			if (username == null) {
				dataModel.put("requestedUsers", getOasApplication().getRealm().getUsers());
			} else {
				User requestedUser = getOasApplication().getRealm().findUser(username);
				dataModel.put("requestedUsers", Arrays.asList(requestedUser));
			}
		} else if (username == null || username.equals(getRequest().getClientInfo().getUser().getIdentifier())) {
			dataModel.put("requestedUsers", Arrays.asList(getRequest().getClientInfo().getUser()));
		} else {
			log.error("Could not request user information due to missing privileges: {}",
					getRequest().getClientInfo().getRoles());
			throw new ResourceException(Status.CLIENT_ERROR_FORBIDDEN,
					"Could not request user information due to missing privileges");
		}

		// RDF clients get the same users as RDF, and only the HTML handler gets the page.
		if (!MediaType.TEXT_HTML.equals(variant.getMediaType(), true)) {
			// The cast holds because every branch above stores a List of User under
			// requestedUsers.
			return getRdfRepresentation(usersToRdf((List<? extends User>) dataModel.get("requestedUsers")), variant);
		}

		dataModel.put("contentTemplate", getPropertyUtil().get(OasProps.PROP_TMPL_USER_GET, OasProps.DEF_TMPL_USER_GET));

		dataModel.put("pageTitle", getPropertyUtil().get(OasProps.PROP_TMPL_USER_GET_TITLE, OasProps.DEF_TMPL_USER_GET_TITLE));

		return RestletUtils.getHtmlRepresentation(getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, getOasApplication().getTemplateConfiguration());
	}

	/**
	 * @return Each user as a foaf:Person under its URI in the realm, with the names and email
	 *         that the page shows, and never the secret.
	 */
	private Model usersToRdf(final List<? extends User> users) throws ResourceException {
		final ValueFactory vf = ValueFactoryImpl.getInstance();
		// LinkedHashModel keeps insertion order, so the statements come out grouped by user, in
		// list order.
		final Model model = new LinkedHashModel();
		try {
			for (final User next : users) {
				// The user's URI comes from the realm; a RepositoryException raised inside this
				// loop becomes 500.
				final URI userUri = getOasApplication().getRealm().getUserUri(next.getIdentifier());
				model.add(userUri, RDF.TYPE, FOAF.PERSON);
				model.add(userUri, FOAF.NICK, vf.createLiteral(next.getIdentifier()));
				model.add(userUri, FOAF.FIRST_NAME, vf.createLiteral(next.getFirstName()));
				model.add(userUri, FOAF.LAST_NAME, vf.createLiteral(next.getLastName()));
				// An email address is added as a mailto: URI, and only when it is non-empty.
				if (!next.getEmail().isEmpty()) {
					model.add(userUri, FOAF.MBOX, vf.createURI("mailto:" + next.getEmail()));
				}
			}
		} catch (final RepositoryException e) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, e);
		}
		return model;
	}

	/**
	 * Uses the same action check as the HTML handler; the variant passed on decides that the
	 * shared routine returns RDF.
	 */
	@Get("rdf")
	public Representation getUserRdfXml(final Representation entity, final Variant variant) throws ResourceException {
		checkAuthentication(BaseOasActions.USER_GET);
		return getUserInfoInternal(entity, variant);
	}

	/**
	 * Creates a user from form fields after the USER_CREATE action check. The field names are
	 * matched ignoring case.
	 */
	@Put
	public Representation putCreateUserMultipart(final Representation entity) throws ResourceException {
		checkAuthentication(BaseOasActions.USER_CREATE);

		FormDataSet form = new FormDataSet(entity);

		String username = form.getEntries().getFirstValue("username", true);
		String password = form.getEntries().getFirstValue("password", true);
		String email = form.getEntries().getFirstValue("email", true);
		String firstName = form.getEntries().getFirstValue("firstname", true);
		String lastName = form.getEntries().getFirstValue("lastname", true);

		// Only a missing username is rejected here; the password, email and names go to the new
		// record exactly as submitted, null included.
		if (username == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Username was not submitted");
		}

		User existingUser = getOasApplication().getRealm().findUser(username);
		// An existing user with this name gives 409, so an account is never overwritten here.
		if (existingUser != null) {
			throw new ResourceException(Status.CLIENT_ERROR_CONFLICT,
					"Could not create user as there is an existing user with that username");
		}

		RestletUtilUser newUser = new RestletUtilUser(username, password, firstName, lastName, email);

		URI addUser = getOasApplication().getRealm().addUser(newUser);

		if (addUser == null) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Could not create user for some reason");
		}

		// Success ends in a redirect to the configured user page rather than a response body.
		redirectToPath(getPropertyUtil().get(OasProps.PROP_GET_USER_PATH, OasProps.DEF_GET_USER_PATH));

		// Success - redirect to no content page
		return null;
	}

}
