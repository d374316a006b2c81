/*
 * Serves the page for creating a user and handles its multipart form post, which adds the new user
 * to the application's realm. Each instance creates its own temporary directory when constructed.
 * The upload parser spills large parts to that directory and uploaded files are written into it,
 * and doRelease deletes it after the request. Both handlers call checkAuthentication with the
 * user-create action before any other work. A successful post ends in a redirect to the configured
 * get-user path instead of a returned representation.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;
import com.github.cyvivel.oas.webservice.CreateUserResource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.FileUtils;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.ext.fileupload.RestletFileUpload;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;
import org.restlet.security.User;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateUserResourceImpl extends AbstractOasResourceImpl implements CreateUserResource {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Per-instance scratch directory: it is created in the constructor, removed in doRelease, and
	 * used both as the parser's spill area and as the target for uploaded files.
	 */
	private final Path tempDirectory;

	public CreateUserResourceImpl() {
		try {
			// An IOException here is wrapped in an unchecked exception, so constructing the
			// resource fails outright instead of leaving the final field unset.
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
	@Get("html")
	public Representation getCreateUserHtml(Representation entity) throws ResourceException {
		log.debug("in getCreateUserHtml");
		// The check comes before the data model is built, so the page is assembled only once the
		// check has returned.
		checkAuthentication(BaseOasActions.USER_CREATE);

		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(getRequest());
		// Each template setting is read through the property utility with its DEF_ constant passed
		// alongside as the fallback.
		dataModel.put("contentTemplate", getPropertyUtil().get(OasProps.PROP_TMPL_USER_CREATE, OasProps.DEF_TMPL_USER_CREATE));
		dataModel.put("pageTitle", getPropertyUtil().get(OasProps.PROP_TMPL_USER_CREATE_TITLE, OasProps.DEF_TMPL_USER_CREATE_TITLE));

		// Renders the configured base template with this data model, so the contentTemplate and
		// pageTitle entries put above reach the template.
		return RestletUtils.getHtmlRepresentation(getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, getOasApplication().getTemplateConfiguration());
	}

	@Override
	public Representation postCreateUserMultipart(Representation entity) throws ResourceException {
		log.debug("in postCreateUserMultipart");
		checkAuthentication(BaseOasActions.USER_CREATE);

		// Stays null on the success path, because the redirect sets up the response itself; it is
		// set only in the two error branches.
		Representation rep = null;

		// First check whether the media type is OK
		if (entity != null) {
			// The second argument makes the comparison ignore media type parameters, so a
			// multipart type carrying a boundary parameter still matches.
			if (MediaType.MULTIPART_FORM_DATA.equals(entity.getMediaType(), true)) {
				Path file = null;
				String filename = null;
				String contentType = null;

				// Parts larger than 1000240 bytes are stored as files in tempDirectory instead of
				// in memory.
				final DiskFileItemFactory factory = new DiskFileItemFactory(1000240, this.tempDirectory.toFile());
				final RestletFileUpload upload = new RestletFileUpload(factory);

				final List<FileItem> items;
				final Map<String, String> props = new HashMap<>();

				try {
					items = upload.parseRequest(getRequest());

					for (final FileItem fi : items) {
						final String name = fi.getName();

						// Plain form fields have no file name
						if (name == null) {
							// Field bytes are decoded as UTF-8. If a field name repeats, the later
							// value replaces the earlier one in the map.
							props.put(fi.getFieldName(), new String(fi.get(), StandardCharsets.UTF_8));
						} else {
							// The client's file name becomes the suffix of a fresh temp file name.
							// Each file part reassigns file, filename and contentType, so after
							// the loop they describe the last file part.
							file = Files.createTempFile(this.tempDirectory, "ontologyupload-", name);
							filename = name;
							contentType = fi.getContentType();

							try {
								// FileItem.write declares a plain Exception. An IOException is
								// rethrown unchanged and anything else is wrapped, so the outer
								// catch can handle both.
								fi.write(file.toFile());
							} catch (final IOException ioe) {
								throw ioe;
							} catch (final Exception e) {
								throw new IOException(e);
							}
						}
					}
				} catch (IOException | FileUploadException e) {
					// Failures in parsing the multipart body or writing a part become 400 Bad
					// Request.
					throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, e);
				}

				String userName = null;
				// username, password and email are required, and a missing one gives 400. Only
				// presence is checked, so an empty value passes.
				if (!props.containsKey("username")) {
					log.error("Did not submit a username");
					throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Did not submit a username");
				} else {
					userName = props.get("username");
				}

				String password = null;
				if (!props.containsKey("password")) {
					log.error("Did not submit a password");
					throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Did not submit a password");
				} else {
					password = props.get("password");
				}

				String email = "";
				if (!props.containsKey("email")) {
					log.error("Did not submit an email address");
					throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Did not submit an email address");
				} else {
					email = props.get("email");
				}

				// lastName and firstName are optional and default to the empty string.
				String lastName = "";
				if (props.containsKey("lastName")) {
					lastName = props.get("lastName");
				}

				String firstName = "";
				if (props.containsKey("firstName")) {
					firstName = props.get("firstName");
				}

				// The arguments follow the User constructor order: identifier, secret, first name,
				// last name, email.
				final User nextUser = new User(userName, password, firstName, lastName, email);
				getOasApplication().getRealm().addUser(nextUser);

				redirectToPath(this.getPropertyUtil().get(OasProps.PROP_GET_USER_PATH, OasProps.DEF_GET_USER_PATH));
			} else {
				// A body that is not multipart/form-data gets 415 with a plain-text explanation.
				getResponse().setStatus(Status.CLIENT_ERROR_UNSUPPORTED_MEDIA_TYPE);
				rep = new StringRepresentation("Multipart/form-data required", MediaType.TEXT_PLAIN);
			}
		} else {
			// A request with no body gets 400 with a plain-text message as the returned
			// representation.
			log.error("No content was sent with request");
			getResponse().setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
			rep = new StringRepresentation("Error: No content was sent with request", MediaType.TEXT_PLAIN);
		}

		return rep;
	}

}
