package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Annotation;

import java.util.Collection;

import org.restlet.resource.ResourceException;

/**
 * The annotations of the object named by the objecturi query parameter.
 */
public class AnnotationsByAnnotatedObjectUriResourceImpl extends AbstractAnnotationListResourceImpl {

	@Override
	protected Collection<Annotation> getRequestedAnnotations() throws ResourceException {
		return this.getDataHandler().getAnnotationsByAnnotatedObjectUri(this.getRequiredUriParameter("objecturi"));
	}

	@Override
	protected String getPageTitle() {
		return this.getPropertyUtil().get("oas.template.annotations.byobjecturi.title",
				"Annotations (by object URI) - Ontology Annotation Services");
	}
}
