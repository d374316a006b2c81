/*
 * Lists the annotations on the object named by the objecturi query parameter.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.utils.OasProps;

import java.util.Collection;

import org.restlet.resource.ResourceException;

/**
 * The annotations of the object named by the objecturi query parameter.
 */
public class AnnotationsByAnnotatedObjectUriResourceImpl extends AbstractAnnotationListResourceImpl {

	@Override
	protected Collection<Annotation> getRequestedAnnotations() throws ResourceException {
		// The parameter is read as a URI and handed to the data handler, which performs the
		// lookup.
		return this.getDataHandler().getAnnotationsByAnnotatedObjectUri(this.getRequiredUriParameter("objecturi"));
	}

	@Override
	protected String getPageTitle() {
		// The title comes from configuration, and the OasProps default is used when the property
		// is unset.
		return this.getPropertyUtil().get(OasProps.PROP_TMPL_ANNOTATIONS_BYOBJECTURI_TITLE,
				OasProps.DEF_TMPL_ANNOTATIONS_BYOBJECTURI_TITLE);
	}
}
