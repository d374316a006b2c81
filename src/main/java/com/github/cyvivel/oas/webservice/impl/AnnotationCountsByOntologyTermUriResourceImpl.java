/*
 * Answers queries about the annotations that use an ontology term. Both handlers check
 * authentication, read the term URI from the query string and convert it through the data handler.
 * The HTML handler lists the matching annotations. The RDF handler can also narrow the count to
 * one ontology and ask for a recursive count, then serialises the resulting ResourceCount in the
 * variant's format.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.objects.ResourceCount;
import com.github.cyvivel.oas.utils.LabelUtils;
import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.utils.UserUtils;
import com.github.cyvivel.oas.webservice.AnnotationCountsByOntologyTermUriResource;
import com.github.cyvivel.oas.webservice.BaseOasActions;

import java.util.Collection;
import java.util.Map;

import org.openrdf.model.URI;
import org.openrdf.repository.RepositoryException;
import org.openrdf.rio.RDFHandlerException;
import org.restlet.data.CharacterSet;
import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.ResourceException;

public class AnnotationCountsByOntologyTermUriResourceImpl extends AbstractOasResourceImpl
        implements AnnotationCountsByOntologyTermUriResource {

	/**
	 * Lists all annotations for the term using the list template. The ontology and recursion
	 * parameters are not read here.
	 */
	@Override
	public Representation getHtmlAnnotationCountByOntologyTermUri(final Variant variant)
	        throws ResourceException {

		this.checkAuthentication(BaseOasActions.ANNOTATION_READ);

		Form queryParams = this.getReference().getQueryAsForm(CharacterSet.UTF_8);
		// The name is matched ignoring case, so this reads the same parameter as the
		// "ontologyTermUri" lookup in the RDF handler.
		String ontologyTerm = queryParams.getFirstValue("ontologytermuri", true);

		if (ontologyTerm == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
			        "OntologyTermUri query parameter was not present");
		}

		URI ontologyTermUri = this.getDataHandler().createURI(ontologyTerm);
		Collection<Annotation> results = this.getDataHandler().getAnnotationsByOntologyTermUri(
		        ontologyTermUri);

		Map<String, Object> dataModel = RestletUtils.getBaseDataModel(this.getRequest());

		dataModel.put("contentTemplate", this.getPropertyUtil().get(
		        OasProps.PROP_TMPL_ANNOTATIONS_LIST, OasProps.DEF_TMPL_ANNOTATIONS_LIST));

		dataModel.put("pageTitle", this.getPropertyUtil().get(
		        OasProps.PROP_TMPL_ANNOTATIONS_LIST_TITLE,
		        OasProps.DEF_TMPL_ANNOTATIONS_LIST_TITLE));

		dataModel.put("annotations", results);

		dataModel.put("userutil", new UserUtils(this.getOasApplication().getRealm()));
		dataModel.put("labelutil", new LabelUtils(this.getDataHandler()));

		return RestletUtils.getHtmlRepresentation(this.getPropertyUtil().get(OasProps.PROP_TMPL_BASE,
		        OasProps.DEF_TMPL_BASE), dataModel, MediaType.TEXT_HTML, this.getOasApplication()
		        .getTemplateConfiguration());
	}

	/**
	 * Counts annotations for the term, optionally limited to one ontology and optionally
	 * recursive, and returns the count as RDF.
	 */
	@Override
	public Representation getRdfAnnotationCountByOntologyTermUri(final Variant variant)
	        throws ResourceException {

		this.checkAuthentication(BaseOasActions.ANNOTATION_READ);

		Form queryParams = this.getReference().getQueryAsForm(CharacterSet.UTF_8);
		String ontologyTerm = queryParams.getFirstValue("ontologyTermUri", true);

		if (ontologyTerm == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
			        "OntologyTermUri query parameter was not present");
		}

		URI ontologyTermUri = this.getDataHandler().createURI(ontologyTerm);

		// Both ontology parameters are optional. When neither is given, the count is requested
		// with a null ontology.
		String ontologyUri = queryParams.getFirstValue("ontologyUri", true);
		String ontologyVersionUri = queryParams.getFirstValue("ontologyVersionUri", true);

		String recursiveString = queryParams.getFirstValue("recursive", true);

		Ontology nextOntology = null;

		// Chooses the ontology. With both parameters, that exact version is looked up. If that
		// finds nothing, or only ontologyUri is given, the latest version of the ontology is used
		// instead. A version URI on its own is ignored and leaves the ontology null.
		if (ontologyVersionUri != null && ontologyUri != null) {
			nextOntology = this.getDataHandler().getVersionedOntology(
			        this.getDataHandler().createURI(ontologyUri),
			        this.getDataHandler().createURI(ontologyVersionUri));
		}

		if (nextOntology == null && ontologyUri != null) {
			nextOntology = this.getDataHandler().getLatestOntology(
			        this.getDataHandler().createURI(ontologyUri));
		}

		// Boolean.valueOf is true only for "true" in any letter case. So "TRUE" gives true, while
		// "yes", "1" or an absent parameter give false.
		boolean recursive = false;
		if (recursiveString != null) {
			recursive = Boolean.valueOf(recursiveString);
		}

		ResourceCount results = this.getDataHandler().getAnnotationCountsByOntologyTermUri(
		        ontologyTermUri, nextOntology, recursive);

		// Serialisation failures become a 500, as in the other RDF handlers.
		try {
			return RestletUtils.getRdfRepresentation(results, variant, this.getRequest()
			        .getResourceRef());
		}
		catch (RepositoryException ex) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, ex);
		}
		catch (RDFHandlerException ex) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, ex);
		}
	}

}
