/*
 * Gives the annotation list resource the annotations that the data handler's search finds for the
 * required searchterm parameter, along with the search page title.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.utils.OasProps;

import java.util.Collection;

import org.restlet.resource.ResourceException;

/**
 * The annotations whose tag contains the searchterm query parameter, in any case.
 */
public class SearchAnnotationResourceImpl extends AbstractAnnotationListResourceImpl {

	@Override
	protected Collection<Annotation> getRequestedAnnotations() throws ResourceException {
		// The matching rule belongs to searchAnnotations, which receives the term unchanged.
		return this.getDataHandler().searchAnnotations(this.getRequiredParameter("searchterm"));
	}

	@Override
	protected String getPageTitle() {
		return this.getPropertyUtil().get(OasProps.PROP_TMPL_ANNOTATIONS_SEARCH_TITLE,
				OasProps.DEF_TMPL_ANNOTATIONS_SEARCH_TITLE);
	}
}
