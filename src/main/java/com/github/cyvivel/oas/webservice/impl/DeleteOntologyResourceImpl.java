/*
 * Deletes an ontology version and serves its confirmation page. Deletion can arrive as a
 * query-form request or as a multipart POST, and both are delegated to OntologyUtils along with
 * the request, response and data handler. The POST path also receives the temporary directory and
 * the property utility. The confirmation page looks up the version named in the query and puts it
 * into the template model. Every handler first checks the ontology-delete action. Each instance
 * creates a temporary directory in its constructor and deletes it in doRelease.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.OntologyUtils;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;
import com.github.cyvivel.oas.webservice.DeleteOntologyResource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.openrdf.model.URI;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteOntologyResourceImpl extends AbstractOasResourceImpl implements DeleteOntologyResource {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Per-instance scratch directory; in this class it is passed to the multipart delete helper
	 * and nowhere else.
	 */
	private final Path tempDirectory;

	public DeleteOntologyResourceImpl() {
		try {
			tempDirectory = Files.createTempDirectory("oas-ontologymanagerdeletions");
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
	public void deleteOntologyByDelete(Representation entity, Variant variant) throws ResourceException {
		log.debug("deleteOntology: deleteOntologyByDelete");
		checkAuthentication(BaseOasActions.ONTOLOGY_DELETE);
		// Returns nothing: the helper reads the parameters and writes the outcome into the
		// response it is given.
		OntologyUtils.deleteOntologyInternalQueryForm(getRequest(), getResponse(), getDataHandler());
	}

	@Override
	public void deleteOntologyByPost(Representation entity, Variant variant) throws ResourceException {
		log.debug("deleteOntology: deleteOntologyByPost");
		checkAuthentication(BaseOasActions.ONTOLOGY_DELETE);
		// The temp directory and property utility are passed along with the request, response and
		// data handler because this path parses a multipart body.
		OntologyUtils.deleteOntologyInternalMultipartFormPost(getRequest(), getResponse(), getDataHandler(),
				tempDirectory, getPropertyUtil());
	}

	@Override
	@Get("html")
	public Representation getDeletePageHtml(Representation entity) throws ResourceException {
		log.debug("deleteOntology: getDeletePageHtml");
		checkAuthentication(BaseOasActions.ONTOLOGY_DELETE);

		// The true argument makes the parameter name match regardless of case.
		final String ontologyUriString = getRequest().getResourceRef().getQueryAsForm().getFirstValue("ontologyUri",
				true);
		log.debug("ontologyUriString={}", ontologyUriString);
		// null means the parameter is absent. A present but empty value passes this check and goes
		// on to createURI.
		if (ontologyUriString == null) {
			log.error("ontologyUri parameter was not present");
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
					"ontologyUri parameter must not be empty");
		}

		final URI ontologyUri = this.getDataHandler().createURI(ontologyUriString);

		final String ontologyVersionUriString = getRequest().getResourceRef().getQueryAsForm()
				.getFirstValue("ontologyVersionUri", true);
		// Both URIs are required because the lookup below is keyed on the ontology and the version
		// together.
		if (ontologyVersionUriString == null) {
			log.error("ontologyVersionUriString parameter was not present");
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
					"ontologyVersionUriString parameter must not be empty");
		}

		final URI ontologyVersionUri = this.getDataHandler().createURI(ontologyVersionUriString);

		final Ontology managedOntology = this.getDataHandler().getVersionedOntology(ontologyUri, ontologyVersionUri);
		// An unknown ontology/version pair is reported as 400, not 404.
		if (managedOntology == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not find the specified ontology.");
		}

		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(getRequest());
		dataModel.put("contentTemplate", getPropertyUtil().get(OasProps.PROP_TMPL_ONTOLOGYMANAGER_DELETE,
				OasProps.DEF_TMPL_ONTOLOGYMANAGER_DELETE));
		dataModel.put("pageTitle", getPropertyUtil().get(OasProps.PROP_TMPL_ONTOLOGYMANAGER_TITLE,
				OasProps.DEF_TMPL_ONTOLOGYMANAGER_TITLE));
		// The found Ontology object itself is put into the model so the template can show what
		// will be deleted.
		dataModel.put("ontologyToDelete", managedOntology);

		return RestletUtils.getHtmlRepresentation(getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, getOasApplication().getTemplateConfiguration());
	}

}
