/*
 * Lists the stored ontology versions to callers holding ONTOLOGY_READ, either as an HTML page
 * built from templates or as RDF in the negotiated format. It also accepts a PUT of an RDF
 * document from callers holding ONTOLOGY_CREATE. The PUT hands the body stream and media type to
 * OntologyUtils, which stores the document and builds the answer; a non-multipart POST to the
 * upload resource takes the same path.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.OntologyUtils;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;

import java.io.IOException;
import java.util.Map;

import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Get;
import org.restlet.resource.Put;
import org.restlet.resource.ResourceException;

/**
 * The stored ontology versions: listed as HTML or RDF, and added by a PUT of an RDF document with
 * the ontologyUri, ontologyVersionUri, baseUri and deleteOldVersions query parameters.
 */
public class OntologyManagerResourceImpl extends AbstractOasResourceImpl {

	@Get("html")
	public Representation getOntologiesHtml(final Variant variant) throws ResourceException {
		this.checkAuthentication(BaseOasActions.ONTOLOGY_READ);

		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(this.getRequest());
		dataModel.put("contentTemplate",
				this.getPropertyUtil().get(OasProps.PROP_TMPL_ONTOLOGYMANAGER, OasProps.DEF_TMPL_ONTOLOGYMANAGER));
		dataModel.put("pageTitle", this.getPropertyUtil().get(OasProps.PROP_TMPL_ONTOLOGYMANAGER_TITLE,
				OasProps.DEF_TMPL_ONTOLOGYMANAGER_TITLE));
		// Read from the data handler on each request, so the page shows the versions stored at
		// that moment.
		dataModel.put("ontologies", this.getDataHandler().getOntologies());
		return RestletUtils.getHtmlRepresentation(this.getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, this.getOasApplication().getTemplateConfiguration());
	}

	@Get("rdf|rj|json|ttl|n3|nt")
	public Representation getOntologiesRdf(final Variant variant) throws ResourceException {
		this.checkAuthentication(BaseOasActions.ONTOLOGY_READ);
		return this.getRdfRepresentation(RestletUtils.ontologiesToRdf(this.getDataHandler().getOntologies()), variant);
	}

	@Put("rdf|rj|json|ttl|n3|nt")
	public Representation putOntologyRdf(final Representation entity, final Variant variant) throws ResourceException {
		this.checkAuthentication(BaseOasActions.ONTOLOGY_CREATE);
		try {
			// Only an IOException from reading the body becomes 400 here; a ResourceException
			// raised inside OntologyUtils passes through unchanged.
			return OntologyUtils.putOntologyRdfInternal(this.getRequest(), this.getResponse(), this.getDataHandler(),
					entity.getStream(), entity.getMediaType());
		} catch (final IOException e) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, e);
		}
	}
}
