/*
 * Handles ontology delete and upload requests arriving through Restlet by turning request
 * parameters into DataHandler calls and HTTP statuses. The multipart POST path reads form fields.
 * When the entity is not multipart/form-data it falls back to the query-string path instead. Both
 * paths end in deleteOntologyInternal, which chooses between deleting one managed version and
 * deleting every version. PUT requests hand their query parameters to an overload that builds an
 * Ontology and stores the entity stream. replaceOWLOntologyID separately rewrites an OWLOntology's
 * ID through its manager and checks that the change took effect.
 */
package com.github.cyvivel.oas.utils;

import com.github.cyvivel.oas.data.DataHandler;
import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.objects.impl.OntologyImpl;
import com.github.cyvivel.propertyutil.PropertyUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.openrdf.model.URI;
import org.openrdf.repository.RepositoryException;
import org.openrdf.rio.RDFHandlerException;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.MediaType;
import org.restlet.data.Reference;
import org.restlet.data.Status;
import org.restlet.ext.fileupload.RestletFileUpload;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyID;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLOntologyRenameException;
import org.semanticweb.owlapi.model.SetOntologyID;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OntologyUtils {

	private static final Logger log = LoggerFactory.getLogger(OntologyUtils.class);

	/**
	 * Deletes one version when a managed version URI is given. Otherwise it deletes every version
	 * only when deleteOldVersions parses as true. Boolean.valueOf ignores case and yields false
	 * for null or any other text, so "TRUE" deletes all versions while "yes" or null gets a 400.
	 * An unknown ontology or version is a client error (400); a failed delete is a server error
	 * (500).
	 */
	public static void deleteOntologyInternal(String ontologyUriString, String managedOntologyVersionUriString,
			String deleteOldVersions, DataHandler nextDataHandler) throws ResourceException {
		final URI ontologyUri = nextDataHandler.createURI(ontologyUriString);
		if (managedOntologyVersionUriString != null) {
			final URI managedOntologyVersionUri = nextDataHandler.createURI(managedOntologyVersionUriString);
			final Ontology managedOntology = nextDataHandler.getVersionedOntology(ontologyUri,
					managedOntologyVersionUri);
			if (managedOntology == null) {
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not find the ontology with the "
						+ "given ontology URI and managed ontology version URI.");
			}

			if (!nextDataHandler.deleteOntologyVersion(managedOntology)) {
				throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Could not delete the ontology with the "
						+ "given ontology URI and managed ontology version URI.");
			}
		} else {
			if (Boolean.valueOf(deleteOldVersions)) {
				final List<Ontology> ontologiesByUri = nextDataHandler.getOntologiesByUri(ontologyUri);
				if (ontologiesByUri.size() == 0) {
					throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not find any ontologies "
							+ "with the given ontology URI.");
				} else {
					// The loop keeps deleting after a failure, so the 500 is thrown only after
					// every version has been attempted, and some versions may already be removed
					// when it is.
					boolean failureOccurred = false;
					log.info("About to delete {} versions of the ontology with URI={}", ontologiesByUri.size(),
							ontologyUri);
					for (Ontology nextOntology : ontologiesByUri) {
						if (!nextDataHandler.deleteOntologyVersion(nextOntology)) {
							failureOccurred = true;
						}
					}

					if (failureOccurred) {
						throw new ResourceException(Status.SERVER_ERROR_INTERNAL,
								"Failed to delete all versions of the ontology.");
					}
				}
			} else {
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
						"Could not delete: No version given, and deleteAllVersions parameter was not set to true");
			}
		}
	}

	/**
	 * On success there is no body; the response is a 303 redirect to the request's root reference,
	 * without query or fragment, joined to the configured ontology manager path or its default.
	 */
	public static void deleteOntologyInternalMultipartFormPost(Request nextRequest, Response nextResponse,
			DataHandler nextDataHandler, final Path tempDirectory, PropertyUtil propertyUtil)
			throws ResourceException {
		log.debug("deleteOntology: deleteOntologyInternalMultipartFormPost");
		if (nextRequest.getEntity() == null) {
			log.error("nextRequest.getEntity() was null");
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
					"Did not submit a valid multipart/form-data query");
		} else {
			log.debug("nextRequest.getEntity() was NOT null");
			// Passing true ignores media type parameters such as the multipart boundary, so any
			// multipart/form-data entity matches.
			if (MediaType.MULTIPART_FORM_DATA.equals(nextRequest.getEntity().getMediaType(), true)) {
				log.debug("Found multipart/form-data request entity: {}", nextRequest.getEntity());
				// Size threshold above which uploaded items are written to the temporary directory
				int maxFileSize = 1000240;
				// Items at or below this many bytes stay in memory; larger ones are spooled into
				// tempDirectory.
				DiskFileItemFactory factory = new DiskFileItemFactory(maxFileSize, tempDirectory.toFile());
				RestletFileUpload upload = new RestletFileUpload(factory);
				final Map<String, String> props = new HashMap<String, String>();
				try {
					@SuppressWarnings("unchecked")
					List<FileItem> items = upload.parseRequest(nextRequest);
					for (FileItem fi : items) {
						String name = fi.getName();
						// A null file name marks a plain form field, whose bytes are decoded as
						// UTF-8. A repeated field name keeps its last value. File parts are logged
						// and skipped.
						if (name == null) {
							props.put(fi.getFieldName(), new String(fi.get(), StandardCharsets.UTF_8));
						} else {
							log.error("Ignoring file upload field in multipart query fi={}", fi);
						}
					}

					log.debug("props={}", props.toString());
				} catch (FileUploadException e) {
					log.debug("props={}", props.toString());
					throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, e);
				}
				// Only presence is checked, so an empty ontologyUri value still reaches createURI.
				if (!props.containsKey("ontologyUri")) {
					throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Did not submit an ontologyUri");
				}

				final String ontologyUriString = props.get("ontologyUri");
				String managedOntologyVersionUriString = null;
				if (props.containsKey("ontologyVersionUri")) {
					managedOntologyVersionUriString = props.get("ontologyVersionUri");
				}

				// Defaulting to "false" means that a request with neither a version URI nor this
				// flag ends in a 400 from deleteOntologyInternal.
				String deleteOldVersions = "false";
				if (props.containsKey("deleteOldVersions")) {
					deleteOldVersions = props.get("deleteOldVersions");
					log.debug("deleteOldVersions={}", deleteOldVersions);
				}

				deleteOntologyInternal(ontologyUriString, managedOntologyVersionUriString, deleteOldVersions,
						nextDataHandler);

				nextResponse.redirectSeeOther(
						nextRequest.getRootRef().toString(false, false) + propertyUtil.get(OasProps.PROP_ONTOLOGY_MANAGER_PATH,
								OasProps.DEF_ONTOLOGY_MANAGER_PATH));

			} else {
				log.debug("Passing query to deleteOntologyInternalQueryForm");
				// This fallback reads parameters from the query string and answers 204 rather than
				// redirecting.
				deleteOntologyInternalQueryForm(nextRequest, nextResponse, nextDataHandler);
			}
		}
	}

	/**
	 * Parameter names are matched ignoring case. The all-versions flag here is called
	 * deleteAllVersions, not deleteOldVersions as in the multipart form. An absent flag arrives as
	 * null and therefore counts as false.
	 */
	public static void deleteOntologyInternalQueryForm(Request nextRequest, Response nextResponse,
			DataHandler nextDataHandler) throws ResourceException {
		log.debug("deleteOntology: deleteOntologyInternalQueryForm");
		final String ontologyUriString = nextRequest.getResourceRef().getQueryAsForm().getFirstValue("ontologyUri",
				true);
		log.debug("ontologyUriString={}", ontologyUriString);
		if (ontologyUriString == null) {
			log.error("ontologyUri parameter was not present");
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "ontologyUri parameter must not be empty");
		}
		final String managedOntologyVersionUriString = nextRequest.getResourceRef().getQueryAsForm()
				.getFirstValue("ontologyVersionUri", true);
		final String deleteAllVersionsString = nextRequest.getResourceRef().getQueryAsForm()
				.getFirstValue("deleteAllVersions", true);
		deleteOntologyInternal(ontologyUriString, managedOntologyVersionUriString, deleteAllVersionsString,
				nextDataHandler);
		nextResponse.setStatus(Status.SUCCESS_NO_CONTENT);
	}

	/**
	 * An absent deleteOldVersions parses as false. A missing ontologyUri is not checked here; it
	 * is passed on as null and rejected by the overload.
	 */
	public static Representation putOntologyRdfInternal(Request nextRequest, Response nextResponse,
			DataHandler nextDataHandler, InputStream entityInputStream, MediaType mediaType) throws ResourceException {
		if (log.isDebugEnabled()) {
			log.debug("received PUT request");
		}
		String ontologyUri = nextRequest.getResourceRef().getQueryAsForm().getFirstValue("ontologyUri", true);
		String ontologyVersionUri = nextRequest.getResourceRef().getQueryAsForm().getFirstValue("ontologyVersionUri",
				true);
		String baseUri = nextRequest.getResourceRef().getQueryAsForm().getFirstValue("baseUri", true);
		final boolean deleteOldVersions = Boolean.parseBoolean(
				nextRequest.getResourceRef().getQueryAsForm().getFirstValue("deleteOldVersions", true));
		log.debug("deleteOldVersions={}", deleteOldVersions);
		return putOntologyRdfInternal(ontologyUri, ontologyVersionUri, baseUri, deleteOldVersions, nextResponse,
				nextDataHandler, entityInputStream, mediaType, nextRequest.getResourceRef());
	}

	/**
	 * Builds an Ontology from the given URIs, stores the stream under the media type's name, sets
	 * 201 and returns an RDF representation of the stored result in the same media type.
	 * Repository and RDF handler failures become 500. The 400 thrown for a missing ontologyUri is
	 * not caught and propagates unchanged.
	 */
	public static Representation putOntologyRdfInternal(String ontologyUri, String ontologyVersionUri, String baseUri,
			boolean deleteOldVersions, Response nextResponse, DataHandler nextDataHandler,
			InputStream entityInputStream, MediaType mediaType, Reference resourceReference) throws ResourceException {
		try {
			final Ontology inputOntology = new OntologyImpl();
			if (ontologyUri != null) {
				inputOntology.setOntologyUri(nextDataHandler.createURI(ontologyUri));
			} else {
				log.error("ontologyUri parameter was not present");
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "ontologyUri parameter must not be empty");
			}
			if (ontologyVersionUri != null) {
				inputOntology.setOntologyVersionUri(nextDataHandler.createURI(ontologyVersionUri));
			}

			// When no baseUri is supplied, the ontology URI is passed to storeOntology as the
			// base.
			if (baseUri == null) {
				baseUri = ontologyUri;
			}

			if (log.isDebugEnabled()) {
				log.debug("about to store ontology=" + inputOntology.toString());
			}

			Ontology result = nextDataHandler.storeOntology(inputOntology, entityInputStream, baseUri,
					mediaType.getName(), deleteOldVersions);
			nextResponse.setStatus(Status.SUCCESS_CREATED);
			return RestletUtils.getRdfRepresentation(result, mediaType, resourceReference);
		} catch (RepositoryException | RDFHandlerException e) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, e);
		}
	}

	/**
	 * Sets the OWLOntologyID of the rootOntology to be the ID specified by the
	 * Ontology nextOntology.
	 * 
	 * @param nextOntology
	 *            The source of the ontology information.
	 * @param owlapiOntologyManager
	 *            The manager containing the rootOntology to be edited.
	 * @param rootOntology
	 *            The ontology to be edited.
	 * @return The OWLOntologyID that was set.
	 */
	public static OWLOntologyID replaceOWLOntologyID(Ontology nextOntology, OWLOntologyManager owlapiOntologyManager,
			OWLOntology rootOntology) throws OWLOntologyRenameException {
		// Replace the ontology id with the one derived from nextOntology
		final OWLOntologyID owlOntologyID = nextOntology.toOWLOntologyID();
		final SetOntologyID changeRequest = new SetOntologyID(rootOntology, owlOntologyID);
		owlapiOntologyManager.applyChange(changeRequest);

		// The ID is read back after the change is applied; a mismatch throws IllegalStateException
		// instead of returning the unchanged ID.
		if (!owlOntologyID.equals(rootOntology.getOntologyID())) {
			throw new IllegalStateException(
					"Unable to replace the " + "ontologyID actual=" + rootOntology.getOntologyID().toString()
							+ " expected=" + owlOntologyID.toString());
		}

		return rootOntology.getOntologyID();
	}

	/**
	 * All members are static, so instances are never needed.
	 */
	private OntologyUtils() {
	}
}
