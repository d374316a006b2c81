/*
 * Lists the annotations that use the term named by the ontologytermuri query parameter.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.utils.OasProps;

import java.util.Collection;

import org.restlet.resource.ResourceException;

/**
 * The annotations on the term named by the ontologytermuri query parameter.
 */
public class AnnotationsByOntologyTermUriResourceImpl extends AbstractAnnotationListResourceImpl {

	@Override
	protected Collection<Annotation> getRequestedAnnotations() throws ResourceException {
		// The parameter is read as a URI and handed to the data handler, which performs the
		// lookup.
		return this.getDataHandler().getAnnotationsByOntologyTermUri(this.getRequiredUriParameter("ontologytermuri"));
	}

	@Override
	protected String getPageTitle() {
		// The title comes from configuration, and the OasProps default is used when the property
		// is unset.
		return this.getPropertyUtil().get(OasProps.PROP_TMPL_ANNOTATIONS_BYONTOLOGYTERMURI_TITLE,
				OasProps.DEF_TMPL_ANNOTATIONS_BYONTOLOGYTERMURI_TITLE);
	}
}
