/*
 * Deletes every annotation named in the request's annotationId query parameters, one at a time,
 * once the caller passes the ANNOTATION_DELETE check, and answers 204 No Content with no body. The
 * first ID that is not a valid URI, or that matches no stored annotation, ends the request with
 * 400, and the IDs after it are not tried.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.webservice.BaseOasActions;

import org.openrdf.model.URI;
import org.restlet.data.Status;
import org.restlet.resource.Delete;
import org.restlet.resource.ResourceException;

/**
 * Deletes the annotations named by the annotationId query parameters.
 */
public class BulkDeleteAnnotationResourceImpl extends AbstractOasResourceImpl {

	@Delete
	public void deleteAnnotations() throws ResourceException {
		this.checkAuthentication(BaseOasActions.ANNOTATION_DELETE);

		// Parameter names are matched ignoring case, and with no such parameter the array is
		// empty.
		final String[] annotationIds = this.getQuery().getValuesArray(OasProps.PARAM_ANNOTATIONID, true);
		if (annotationIds.length == 0) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "No annotation specified.");
		}
		for (final String nextId : annotationIds) {
			final URI annotationId;
			try {
				annotationId = this.getDataHandler().createURI(nextId);
			} catch (final IllegalArgumentException e) {
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Invalid annotation ID");
			}
			if (!this.getDataHandler().deleteAnnotation(annotationId)) {
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not find annotation: " + nextId);
			}
		}
		this.getResponse().setStatus(Status.SUCCESS_NO_CONTENT);
	}
}
