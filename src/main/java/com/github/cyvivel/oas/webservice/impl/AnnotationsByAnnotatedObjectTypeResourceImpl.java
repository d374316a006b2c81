/*
 * Lists the annotations on objects of the type named by the objecttype query parameter.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.utils.OasProps;

import java.util.Collection;

import org.restlet.resource.ResourceException;

/**
 * The annotations of objects of the type named by the objecttype query parameter.
 */
public class AnnotationsByAnnotatedObjectTypeResourceImpl extends AbstractAnnotationListResourceImpl {

	@Override
	protected Collection<Annotation> getRequestedAnnotations() throws ResourceException {
		// The parameter is read as a URI and handed to the data handler, which performs the
		// lookup.
		return this.getDataHandler().getAnnotationsByAnnotatedObjectType(this.getRequiredUriParameter("objecttype"));
	}

	@Override
	protected String getPageTitle() {
		// The title comes from configuration, and the OasProps default is used when the property
		// is unset.
		return this.getPropertyUtil().get(OasProps.PROP_TMPL_ANNOTATIONS_BYOBJECTTYPE_TITLE,
				OasProps.DEF_TMPL_ANNOTATIONS_BYOBJECTTYPE_TITLE);
	}
}
