/*
 * Takes a POST of an RDF document, stores the annotations parsed from it through the data handler,
 * and answers 201 Created with the stored annotations. Both POST methods go through
 * storeAnnotations. It checks ANNOTATION_CREATE, looks up the signed-in user's URI where there is
 * one, and passes the root reference, without query or fragment, to SesameUtils. The two methods
 * differ only in the answer: an HTML page, or RDF in the negotiated format.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.utils.SesameUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;

import java.util.Map;

import org.openrdf.model.URI;
import org.openrdf.repository.RepositoryException;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;

/**
 * Stores every tagging in a posted RDF document as a new annotation, and answers with the stored
 * annotations.
 */
public class BulkUpdateAnnotationResourceImpl extends AbstractOasResourceImpl {

	/**
	 * Chosen when the client asks for HTML: the body is still read as RDF, but the answer is the
	 * annotation list page.
	 */
	@Post("rdf|rj|json|ttl|n3|nt:html")
	public Representation postAnnotationsHtml(final Representation entity, final Variant variant)
			throws ResourceException {
		return this.getAnnotationsHtml(this.storeAnnotations(entity).values(), this.getPropertyUtil().get(
				OasProps.PROP_TMPL_ANNOTATIONS_LIST_TITLE, OasProps.DEF_TMPL_ANNOTATIONS_LIST_TITLE));
	}

	@Post("rdf|rj|json|ttl|n3|nt")
	public Representation postAnnotationsRdf(final Representation entity, final Variant variant)
			throws ResourceException {
		return this.getRdfRepresentation(RestletUtils.annotationsToRdf(this.storeAnnotations(entity).values()),
				variant);
	}

	private Map<URI, Annotation> storeAnnotations(final Representation entity) throws ResourceException {
		this.checkAuthentication(BaseOasActions.ANNOTATION_CREATE);

		// Stays null for an anonymous request, and null is then the user that
		// parseAndStoreAnnotations receives.
		URI currentUserUri = null;
		if (this.getRequest().getClientInfo().isAuthenticated()) {
			try {
				currentUserUri = this.getOasApplication().getRealm()
						.getUserUri(this.getRequest().getClientInfo().getUser().getIdentifier());
			} catch (final RepositoryException e) {
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not find user for annotation");
			}
		}

		final Map<URI, Annotation> result = SesameUtils.parseAndStoreAnnotations(entity, this.getDataHandler(),
				currentUserUri, this.getRequest().getRootRef().toString(false, false));
		// Set only after parsing and storing return, so a failure there never leaves a 201 status
		// behind.
		this.getResponse().setStatus(Status.SUCCESS_CREATED);
		return result;
	}
}
