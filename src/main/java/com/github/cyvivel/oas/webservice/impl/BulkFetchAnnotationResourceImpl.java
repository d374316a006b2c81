/*
 * Gives the annotation list resource the annotations named by every annotationId query parameter,
 * in the order the parameters appear, along with the annotation list title. An ID that cannot
 * become a URI, or that names no stored annotation, fails the whole request with 400 instead of
 * being left out of the list.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.utils.OasProps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.restlet.data.Status;
import org.restlet.resource.ResourceException;

/**
 * The annotations named by the annotationId query parameters.
 */
public class BulkFetchAnnotationResourceImpl extends AbstractAnnotationListResourceImpl {

	@Override
	protected Collection<Annotation> getRequestedAnnotations() throws ResourceException {
		this.getRequiredParameter("annotationId");
		final List<Annotation> result = new ArrayList<>();
		// The parameter name is matched ignoring case.
		for (final String nextId : this.getQuery().getValuesArray(OasProps.PARAM_ANNOTATIONID, true)) {
			final Annotation next;
			try {
				next = this.getDataHandler().getAnnotation(this.getDataHandler().createURI(nextId));
			} catch (final IllegalArgumentException e) {
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Invalid annotation ID");
			}
			// A null lookup means no stored annotation has that URI.
			if (next == null) {
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not find annotation: " + nextId);
			}
			result.add(next);
		}
		return result;
	}

	@Override
	protected String getPageTitle() {
		return this.getPropertyUtil().get(OasProps.PROP_TMPL_ANNOTATIONS_LIST_TITLE,
				OasProps.DEF_TMPL_ANNOTATIONS_LIST_TITLE);
	}
}
