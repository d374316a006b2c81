package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Annotation;

import java.util.Collection;

import org.restlet.resource.ResourceException;

/**
 * The annotations whose tag contains the searchterm query parameter, in any case.
 */
public class SearchAnnotationResourceImpl extends AbstractAnnotationListResourceImpl {

	@Override
	protected Collection<Annotation> getRequestedAnnotations() throws ResourceException {
		return this.getDataHandler().searchAnnotations(this.getRequiredParameter("searchterm"));
	}

	@Override
	protected String getPageTitle() {
		return this.getPropertyUtil().get("oas.template.annotations.search.title",
				"Annotations Search - Ontology Annotation Services");
	}
}
