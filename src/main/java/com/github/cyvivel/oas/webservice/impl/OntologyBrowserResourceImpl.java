/*
 * Serves a browser view of one ontology, as HTML or as RDF. Both getHtml and getRdf check
 * ONTOLOGY_READ, then read ontologyUri (required), ontologyVersionUri, parentUri and
 * directChildrenOnly from the query string and pick the requested version or else the latest.
 * getHtml puts the ontology, direct and total child counts and an annotation count for the parent
 * term into a template data model and renders the base template. getRdf writes the whole ontology,
 * or a subset under parentUri, in the variant's media type.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.objects.ResourceCount;
import com.github.cyvivel.oas.utils.LabelUtils;
import com.github.cyvivel.oas.utils.OasConstants;
import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;
import com.github.cyvivel.oas.webservice.OntologyBrowserResource;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.openrdf.model.URI;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.ByteArrayRepresentation;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.ResourceException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OntologyBrowserResourceImpl extends AbstractOasResourceImpl implements OntologyBrowserResource {

	private final Logger log = LoggerFactory.getLogger(OntologyBrowserResourceImpl.class);

	@Override
	public Representation getHtml(final Representation entity, final Variant variant) throws ResourceException {
		this.checkAuthentication(BaseOasActions.ONTOLOGY_READ);

		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(this.getRequest());

		// The URI of the ontology
		final String ontologyUriString = this.getRequest().getResourceRef().getQueryAsForm()
				.getFirstValue("ontologyUri", true);
		this.log.debug("ontologyUriString={}", ontologyUriString);

		// ontologyUri is the only required parameter; all query names here are matched ignoring
		// case.
		if (ontologyUriString == null) {
			this.log.error("No ontology URI specified");
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "No ontology URI specified in request");
		}
		final URI ontologyUri = this.getDataHandler().createURI(ontologyUriString);

		// The URI of the version of the ontology, not required
		Ontology nextOntology = null;
		// If a version URI is given but no such version is found, nextOntology stays null and the
		// latest version is used instead, so an unknown version does not cause an error.
		final String managedOntologyVersionUriString = this.getRequest().getResourceRef().getQueryAsForm()
				.getFirstValue("ontologyVersionUri", true);
		if (managedOntologyVersionUriString != null) {
			final URI managedOntologyVersionUri = this.getDataHandler().createURI(managedOntologyVersionUriString);
			nextOntology = this.getDataHandler().getVersionedOntology(ontologyUri, managedOntologyVersionUri);
		}

		if (nextOntology == null) {
			nextOntology = this.getDataHandler().getLatestOntology(ontologyUri);
		}

		// Answered as a bad request when neither the version nor any latest ontology exists.
		if (nextOntology == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not find the specified ontology");
		}

		boolean recursive = false;
		final String directChildrenOnlyString = this.getRequest().getResourceRef().getQueryAsForm()
				.getFirstValue("directChildrenOnly", true);
		if (directChildrenOnlyString != null) {
			// Boolean.valueOf is true only for "true" in any case, so directChildrenOnly=false or
			// any other value such as "yes" makes recursive true; without the parameter it stays
			// false.
			recursive = !Boolean.valueOf(directChildrenOnlyString);
		}
		URI parentUri;
		final String parentUriString = this.getRequest().getResourceRef().getQueryAsForm()
				.getFirstValue("parentUri", true);
		if (parentUriString == null) {
			// With no parentUri, browsing starts at OWL_THING.
			parentUri = OasConstants.OWL_THING;
		} else {
			parentUri = this.getDataHandler().createURI(parentUriString);
		}

		// Two count lookups for the one parent, with the last argument false and then true, feed
		// childrenCount and allChildrenCount; both maps are read by the parent URI key.
		final ConcurrentMap<URI, ResourceCount> directChildrenCount = this.getDataHandler().getChildrenCount(
				nextOntology, Arrays.asList(parentUri), false);
		final ConcurrentMap<URI, ResourceCount> allChildrenCount = this.getDataHandler().getChildrenCount(nextOntology,
				Arrays.asList(parentUri), true);
		
		final int annotationCounts = this.getDataHandler().getAnnotationCountsByOntologyTermUri(parentUri,null,false).getCount();

		dataModel.put("ontology", nextOntology);
		dataModel.put("parentUri", parentUri);
		dataModel.put("childrenCount", directChildrenCount.get(parentUri).getCount());
		dataModel.put("allChildrenCount", allChildrenCount.get(parentUri).getCount());
		dataModel.put("annotationCounts", annotationCounts);
		dataModel.put("labelutil", new LabelUtils(this.getDataHandler()));
		dataModel.put("contentTemplate",
				this.getPropertyUtil().get(OasProps.PROP_TMPL_ONTOLOGYBROWSER, OasProps.DEF_TMPL_ONTOLOGYBROWSER));
		dataModel.put("pageTitle",
				this.getPropertyUtil().get(OasProps.PROP_TMPL_ONTOLOGYBROWSER_TITLE,
						OasProps.DEF_TMPL_ONTOLOGYBROWSER_TITLE));

		// Renders the base template, which gets this page's own template name through
		// contentTemplate in the data model.
		return RestletUtils.getHtmlRepresentation(this.getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, this.getOasApplication().getTemplateConfiguration());
	}

	@Override
	public Representation getRdf(final Representation entity, final Variant variant) throws ResourceException {

		this.checkAuthentication(BaseOasActions.ONTOLOGY_READ);

		// All parameter handling happens in getRdfInternal once the read check has run.
		return this.getRdfInternal(variant);
	}

	private Representation getRdfInternal(final Variant variant) {
		final String ontologyUriString = this.getRequest().getResourceRef().getQueryAsForm()
				.getFirstValue("ontologyUri", true);
		if (ontologyUriString == null) {
			this.log.error("ontologyUri parameter was not present");
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "ontologyUri parameter must not be empty");
		}
		final String ontologyVersionUriString = this.getRequest().getResourceRef().getQueryAsForm()
				.getFirstValue("ontologyVersionUri", true);
		final URI ontologyUri = this.getDataHandler().createURI(ontologyUriString);
		URI parentUri = OasConstants.OWL_THING;
		final String parentUriString = this.getRequest().getResourceRef().getQueryAsForm()
				.getFirstValue("parentUri", true);
		if (parentUriString != null) {
			parentUri = this.getDataHandler().createURI(parentUriString);
		}
		boolean recursive = false;
		final String directChildrenOnlyString = this.getRequest().getResourceRef().getQueryAsForm()
				.getFirstValue("directChildrenOnly", true);
		if (directChildrenOnlyString != null) {
			recursive = !Boolean.valueOf(directChildrenOnlyString);
		}
		// addCounts is true by default; an explicit value other than "true" in any case turns it
		// off, for example addCounts=no gives false.
		boolean addCounts = true;
		final String addCountsString = this.getRequest().getResourceRef().getQueryAsForm()
				.getFirstValue("addCounts", true);
		if (addCountsString != null) {
			addCounts = Boolean.valueOf(addCountsString);
		}

		Ontology result = null;

		if (ontologyVersionUriString != null) {
			this.log.debug("version was specified, so returning all data for the given version if possible");
			final URI ontologyVersionUri = this.getDataHandler().createURI(ontologyVersionUriString);
			result = this.getDataHandler().getVersionedOntology(ontologyUri, ontologyVersionUri);
		}

		// Same fallback as in getHtml: an unknown or absent version falls back to the latest
		// ontology.
		if (result == null) {
			result = this.getDataHandler().getLatestOntology(ontologyUri);
		}

		if (result == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not find the specified ontology");
		}

		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The branch tests the raw parameter, not parentUri, so the OWL_THING default is only used
		// when a parentUri was actually given; without one the whole ontology with inferences is
		// written.
		if (parentUriString == null) {
			this.log.debug("Downloading entire ontology");
			// The variant's media type name, for example "text/turtle", is passed as the
			// serialisation format.
			this.getDataHandler().downloadOntologyWithInferences(result, stream, variant.getMediaType().getName());
		} else {
			this.log.debug("Downloading ontology subset with parent: {}", parentUriString);
			this.getDataHandler().downloadOntologySubset(result, stream, variant.getMediaType().getName(), parentUri,
					recursive, addCounts);
		}
		// The whole serialised output is buffered in memory and returned with the same media type
		// that was used to write it.
		return new ByteArrayRepresentation(stream.toByteArray(), variant.getMediaType());
	}
}
