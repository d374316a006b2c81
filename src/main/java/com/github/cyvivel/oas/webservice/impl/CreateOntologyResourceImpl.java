/*
 * Serves the ontology upload form and takes ontology uploads in two shapes. A multipart form post
 * is split into plain fields, read as UTF-8 into a map, and a single file item, whose RDF format
 * is worked out before it is stored with the field values. The browser is then redirected to the
 * ontology manager. Any other body goes straight to OntologyUtils with its own stream and media
 * type. Each resource instance makes its own temporary directory for spooled uploads, and
 * doRelease deletes it when the request ends.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.OntologyUtils;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.utils.SesameUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.FileUtils;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.Rio;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.ext.fileupload.RestletFileUpload;
import org.restlet.representation.Representation;
import org.restlet.resource.Get;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;

/**
 * The upload form for ontologies. A multipart post of the form stores the file and sends the
 * browser to the ontology manager; a post of an RDF document is stored as a PUT to the ontology
 * manager would be.
 */
public class CreateOntologyResourceImpl extends AbstractOasResourceImpl {

	/**
	 * Holds upload items too large to keep in memory; it is created in the constructor and removed
	 * in doRelease.
	 */
	private final Path tempDirectory;

	/**
	 * Restlet builds a new resource for each request, so every request gets a fresh directory; a
	 * failure to create it becomes an unchecked exception.
	 */
	public CreateOntologyResourceImpl() {
		try {
			this.tempDirectory = Files.createTempDirectory("oas-ontologyuploads");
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

	@Get("html")
	public Representation getUploadPageHtml(final Representation entity) throws ResourceException {
		this.checkAuthentication(BaseOasActions.ONTOLOGY_CREATE);

		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(this.getRequest());
		dataModel.put("contentTemplate",
				this.getPropertyUtil().get(OasProps.PROP_TMPL_ONTOLOGYMANAGER_UPLOAD, OasProps.DEF_TMPL_ONTOLOGYMANAGER_UPLOAD));
		dataModel.put("pageTitle", this.getPropertyUtil().get(OasProps.PROP_TMPL_ONTOLOGYMANAGER_TITLE,
				OasProps.DEF_TMPL_ONTOLOGYMANAGER_TITLE));
		return RestletUtils.getHtmlRepresentation(this.getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, this.getOasApplication().getTemplateConfiguration());
	}

	@Post
	public Representation postOntology(final Representation entity) throws ResourceException {
		this.checkAuthentication(BaseOasActions.ONTOLOGY_CREATE);
		if (entity == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "No content was sent with request");
		}
		try {
			// The true argument ignores media type parameters, so a multipart type that carries a
			// boundary still matches.
			if (!MediaType.MULTIPART_FORM_DATA.equals(entity.getMediaType(), true)) {
				return OntologyUtils.putOntologyRdfInternal(this.getRequest(), this.getResponse(),
						this.getDataHandler(), entity.getStream(), entity.getMediaType());
			}

			final Map<String, String> props = new HashMap<>();
			FileItem file = null;
			final RestletFileUpload upload = new RestletFileUpload(
					new DiskFileItemFactory(1000240, this.tempDirectory.toFile()));
			for (final FileItem fi : upload.parseRequest(this.getRequest())) {
				// A null file name marks a plain form field; if several files are sent, the last
				// one is kept.
				if (fi.getName() == null) {
					props.put(fi.getFieldName(), new String(fi.get(), StandardCharsets.UTF_8));
				} else {
					file = fi;
				}
			}
			if (file == null) {
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Did not submit an ontology file");
			}

			// The file's own type where it names an RDF format, else its name's extension, else RDF/XML
			RDFFormat format = file.getContentType() == null ? null : SesameUtils.getRdfFormat(file.getContentType());
			if (format == null) {
				// For example, a file named x.ttl whose content type gives no format is read as
				// Turtle, and a name with no known extension falls back to RDF/XML.
				format = Rio.getParserFormatForFileName(file.getName(), RDFFormat.RDFXML);
			}

			// An empty ontologyUri counts as absent and is passed as null; deleteOldVersions is
			// true only for the text true, in any case, and false when it is missing.
			final String ontologyUri = props.get("ontologyUri");
			OntologyUtils.putOntologyRdfInternal(ontologyUri == null || ontologyUri.isEmpty() ? null : ontologyUri,
					props.get("ontologyVersionUri"), props.get("baseUri"),
					Boolean.parseBoolean(props.get("deleteOldVersions")), this.getResponse(), this.getDataHandler(),
					file.getInputStream(), MediaType.valueOf(format.getDefaultMIMEType()), this.getReference());
			this.redirectToPath(this.getPropertyUtil().get(OasProps.PROP_ONTOLOGY_MANAGER_PATH, OasProps.DEF_ONTOLOGY_MANAGER_PATH));
			// The redirect already set on the response is the whole answer.
			return null;
		} catch (final IOException | FileUploadException e) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, e);
		}
	}
}
