/*
 * Answers queries about the annotations attached to an object URI, read from the "objecturi" query
 * parameter, matched ignoring case. Once checkAuthentication passes, both handlers convert the
 * parameter to a URI through the data handler. The HTML handler then lists the matching
 * annotations through the base and list templates, while the RDF handler asks the data handler for
 * a ResourceCount and serialises it. A missing parameter gives 400, and RDF serialisation failures
 * give 500.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.objects.ResourceCount;
import com.github.cyvivel.oas.utils.LabelUtils;
import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.utils.UserUtils;
import com.github.cyvivel.oas.webservice.AnnotationCountsByAnnotatedObjectUriResource;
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

public class AnnotationCountsByAnnotatedObjectUriResourceImpl extends AbstractOasResourceImpl
        implements AnnotationCountsByAnnotatedObjectUriResource {

	/**
	 * The page shows the full annotations for the object rather than a number, under the list
	 * title.
	 */
	@Override
	public Representation getHtmlAnnotationCountByAnnotatedObjectUri(final Variant variant)
	        throws ResourceException {

		this.checkAuthentication(BaseOasActions.ANNOTATION_READ);

		// The query string is decoded as UTF-8 before lookup, so percent-encoded non-ASCII
		// characters in the object URI are read as UTF-8.
		Form queryParams = this.getReference().getQueryAsForm(CharacterSet.UTF_8);
		String objectUri = queryParams.getFirstValue("objecturi", true);

		if (objectUri == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
			        "ObjectUri query parameter was not present");
		}

		URI objectUriResource = this.getDataHandler().createURI(objectUri);

		Collection<Annotation> results = this.getDataHandler().getAnnotationsByAnnotatedObjectUri(
		        objectUriResource);

		Map<String, Object> dataModel = RestletUtils.getBaseDataModel(this.getRequest());

		dataModel.put("contentTemplate", this.getPropertyUtil().get(
		        OasProps.PROP_TMPL_ANNOTATIONS_LIST, OasProps.DEF_TMPL_ANNOTATIONS_LIST));
		dataModel.put("pageTitle", this.getPropertyUtil().get(
		        OasProps.PROP_TMPL_ANNOTATIONS_LIST_TITLE,
		        OasProps.DEF_TMPL_ANNOTATIONS_LIST_TITLE));
		dataModel.put("annotations", results);

		dataModel.put("userutil", new UserUtils(this.getOasApplication().getRealm()));
		dataModel.put("labelutil", new LabelUtils(this.getDataHandler()));

		// The base template wraps the list template named in the data model and is rendered as
		// HTML whatever variant was negotiated.
		return RestletUtils.getHtmlRepresentation(this.getOasApplication().getPropertyUtil().get(
		        OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE), dataModel, MediaType.TEXT_HTML, this
		        .getOasApplication().getTemplateConfiguration());
	}

	/**
	 * Returns the count result rather than the annotations, serialised with the whole variant and
	 * the request reference.
	 */
	@Override
	public Representation getRdfAnnotationCountByAnnotatedObjectUri(final Variant variant)
	        throws ResourceException {

		this.checkAuthentication(BaseOasActions.ANNOTATION_READ);

		Form queryParams = this.getReference().getQueryAsForm(CharacterSet.UTF_8);
		String objectUri = queryParams.getFirstValue("objecturi", true);

		if (objectUri == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
			        "ObjectUri query parameter was not present");
		}

		URI objectUriResource = this.getDataHandler().createURI(objectUri);

		ResourceCount results = this.getDataHandler().getAnnotationCountsByAnnotatedObjectUri(
		        objectUriResource);

		try {
			return RestletUtils.getRdfRepresentation(results, variant, this.getRequest()
			        .getResourceRef());
		}
		catch (RepositoryException ex) {
			// Both checked exceptions from serialisation are reported as an internal server error.
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, ex);
		}
		catch (RDFHandlerException ex) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, ex);
		}
	}

}
