/*
 * Serves a list of annotations in two forms, and subclasses say which annotations and what page
 * title. Both GET methods check ANNOTATION_READ first, then call getRequestedAnnotations; HTML
 * goes through the shared page builder with getPageTitle, and RDF merges the list into one model.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;

import java.util.Collection;

import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;

/**
 * A list of annotations chosen by the query parameters, shown as HTML or RDF.
 */
public abstract class AbstractAnnotationListResourceImpl extends AbstractOasResourceImpl {

	/**
	 * @return The annotations that the request asks for.
	 */
	protected abstract Collection<Annotation> getRequestedAnnotations() throws ResourceException;

	protected abstract String getPageTitle();

	@Get("html")
	public Representation getAnnotationsHtml(final Variant variant) throws ResourceException {
		// The check comes before getRequestedAnnotations, so a refused request never queries the
		// data handler.
		this.checkAuthentication(BaseOasActions.ANNOTATION_READ);
		return this.getAnnotationsHtml(this.getRequestedAnnotations(), this.getPageTitle());
	}

	@Get("rdf|rj|json|ttl|n3|nt")
	public Representation getAnnotationsRdf(final Variant variant) throws ResourceException {
		// RDF needs the same permission as HTML, so both views of the list share one access rule.
		this.checkAuthentication(BaseOasActions.ANNOTATION_READ);
		// annotationsToRdf merges every annotation into one model, and the variant decides the
		// output format.
		return this.getRdfRepresentation(RestletUtils.annotationsToRdf(this.getRequestedAnnotations()), variant);
	}
}
