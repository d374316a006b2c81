/*
 * Serves a single annotation named by an annotation ID query parameter, and accepts new
 * annotations sent in a request body. Each handler first calls checkAuthentication with its
 * action, which throws a 401 when the request is refused, so nothing below it runs for an
 * unauthorised request. The read and delete handlers follow the same steps: read the ID parameter,
 * turn it into a URI through the data handler, look up the annotation and fail with 400 if it is
 * absent. The two put handlers resolve the caller's user URI, pass the body to
 * SesameUtils.parseAndStoreAnnotations, and render the returned map either through templates or as
 * RDF.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.utils.LabelUtils;
import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.utils.SesameUtils;
import com.github.cyvivel.oas.utils.UserUtils;
import com.github.cyvivel.oas.webservice.AnnotationByIdResource;
import com.github.cyvivel.oas.webservice.BaseOasActions;
import com.github.cyvivel.restletutils.RestletUtilUser;

import java.util.Arrays;
import java.util.Map;

import org.openrdf.model.URI;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.sail.memory.MemoryStore;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.ResourceException;

public class AnnotationByIdResourceImpl extends AbstractOasResourceImpl implements
        AnnotationByIdResource {

	/**
	 * Deletes the annotation named by the ID parameter and answers 204 when the data handler
	 * reports success, 400 otherwise. The lookup comes first so that an unknown ID gets its own
	 * message.
	 */
	@Override
	public void deleteAnnotation() throws ResourceException {

		this.checkAuthentication(BaseOasActions.ANNOTATION_DELETE);

		// The parameter name is matched ignoring case, and a missing parameter yields null, which
		// is checked next.
		String inputAnnotationId = this.getRequest().getResourceRef().getQueryAsForm()
		        .getFirstValue(OasProps.PARAM_ANNOTATIONID, true);
		if (inputAnnotationId == null) {
			log.error("No annotation specified in request");
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "No annotation specified.");
		}

		try {
			URI annotationId = this.getDataHandler().createURI(inputAnnotationId);

			Annotation annotation = this.getDataHandler().getAnnotation(annotationId);

			if (annotation == null) {
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
				        "Could not find annotation to delete");
			}
			// A false result does not throw: the status is set to 400 on the response and the
			// method returns normally.
			if (this.getDataHandler().deleteAnnotation(annotationId)) {
				this.getResponse().setStatus(Status.SUCCESS_NO_CONTENT);
			}
			else {
				this.getResponse().setStatus(Status.CLIENT_ERROR_BAD_REQUEST,
				        "Delete annotation failed");
			}
		}
		catch (IllegalArgumentException iae) {
			// Only IllegalArgumentException is caught here. The ResourceExceptions thrown inside
			// the try pass through unchanged, so an unknown annotation keeps its own 400 message.
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Invalid annotation ID");
		}
	}

	/**
	 * Renders the one annotation through the base template, reusing the list content template, so
	 * the page shows a list with a single entry.
	 */
	@Override
	public Representation getHtml(final Variant variant) throws ResourceException {
		this.checkAuthentication(BaseOasActions.ANNOTATION_READ);

		String inputAnnotationId = this.getRequest().getResourceRef().getQueryAsForm()
		        .getFirstValue(OasProps.PARAM_ANNOTATIONID, true);
		if (inputAnnotationId == null) {
			log.error("No annotation specified in request");
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "No annotation specified.");
		}

		try {
			URI annotationId = this.getDataHandler().createURI(inputAnnotationId);

			Annotation annotation = this.getDataHandler().getAnnotation(annotationId);

			if (annotation == null) {
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
				        "Could not find annotation");
			}

			Map<String, Object> dataModel = RestletUtils.getBaseDataModel(this.getRequest());

			dataModel.put("contentTemplate", this.getOasApplication().getPropertyUtil().get(
			        OasProps.PROP_TMPL_ANNOTATIONS_LIST, OasProps.DEF_TMPL_ANNOTATIONS_LIST));

			dataModel.put("pageTitle", this.getOasApplication().getPropertyUtil().get(
			        OasProps.PROP_TMPL_ANNOTATIONS_TITLE,
			        OasProps.DEF_TMPL_ANNOTATIONS_TITLE));
			// The list template is given a collection, so the single annotation is wrapped in a
			// one-element list.
			dataModel.put("annotations", Arrays.asList(annotation));

			dataModel.put("userutil", new UserUtils(this.getOasApplication().getRealm()));
			dataModel.put("labelutil", new LabelUtils(this.getDataHandler()));

			// The media type is fixed to HTML here rather than taken from the negotiated variant.
			return RestletUtils.getHtmlRepresentation(this.getOasApplication().getPropertyUtil().get(
			        OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE), dataModel, MediaType.TEXT_HTML,
			        this.getOasApplication().getTemplateConfiguration());
		}
		catch (IllegalArgumentException iae) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Invalid annotation ID");
		}
	}

	/**
	 * Serialises the annotation in the RDF format of the negotiated variant, passing the request
	 * reference along. Repository and RDF writer failures become 500, while a bad or unknown ID is
	 * 400.
	 */
	@Override
	public Representation getRdf(final Representation entity, final Variant variant)
	        throws ResourceException {

		this.checkAuthentication(BaseOasActions.ANNOTATION_READ);

		String inputAnnotationId = this.getRequest().getResourceRef().getQueryAsForm()
		        .getFirstValue(OasProps.PARAM_ANNOTATIONID, true);
		if (inputAnnotationId == null) {
			log.error("No annotation specified in request");
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "No annotation specified.");
		}

		try {
			URI annotationId = this.getDataHandler().createURI(inputAnnotationId);

			Annotation annotation = this.getDataHandler().getAnnotation(annotationId);

			if (annotation == null) {
				throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
				        "Could not find annotation");
			}

			try {
				return RestletUtils.getRdfRepresentation(annotation, variant.getMediaType(), this
				        .getRequest().getResourceRef());
			}
			catch (RepositoryException ex) {
				throw new ResourceException(Status.SERVER_ERROR_INTERNAL, ex);
			}
			catch (RDFHandlerException ex) {
				throw new ResourceException(Status.SERVER_ERROR_INTERNAL, ex);
			}
		}
		catch (IllegalArgumentException iae) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Invalid annotation ID");
		}
	}

	/**
	 * Parses annotations from the request body, attributes them to the current user when one can
	 * be resolved, answers 201 and renders the result as HTML.
	 */
	@Override
	public Representation putAnnotationHtml(final Representation entity, final Variant variant)
	        throws ResourceException {

		this.checkAuthentication(BaseOasActions.ANNOTATION_CREATE);

		// Stays null for anonymous requests and for authenticated users the realm does not find,
		// so the annotations are then passed on without a user URI.
		URI currentUserUri = null;
		if (this.getRequest().getClientInfo().isAuthenticated()) {
			RestletUtilUser findUser = this.getOasApplication().getRealm().findUser(
			        this.getRequest().getClientInfo().getUser().getIdentifier());

			if (findUser != null) {
				try {
					currentUserUri = this.getOasApplication().getRealm()
					        .getUserUri(this.getRequest().getClientInfo().getUser().getIdentifier());
				}
				catch (RepositoryException e) {
					// A repository failure while resolving the user URI is reported as 400, not
					// 500.
					throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
					        "Could not find user for annotation");
				}
			}
		}

		// The root reference, without query or fragment, is passed along with the body, the data
		// handler and the user URI. The returned map is keyed by annotation URI.
		Map<URI, Annotation> storeAnnotations = SesameUtils.parseAndStoreAnnotations(entity,
		        this.getDataHandler(), currentUserUri, this.getRequest().getRootRef().toString(
		                false, false));

		// The 201 status is set before rendering, whatever the number of entries in the map,
		// including none.
		this.getResponse().setStatus(Status.SUCCESS_CREATED);

		Map<String, Object> dataModel = RestletUtils.getBaseDataModel(this.getRequest());

		dataModel.put("userutil", new UserUtils(this.getOasApplication().getRealm()));
		dataModel.put("labelutil", new LabelUtils(this.getDataHandler()));

		// Picks the template by count. With 3 annotations, the list template and list title get
		// all three values. With 1, the single-annotation template gets that annotation, and with
		// 0 it gets null.
		if (storeAnnotations.size() > 1) {
			dataModel.put("contentTemplate", this.getOasApplication().getPropertyUtil().get(
			        OasProps.PROP_TMPL_ANNOTATIONS_LIST, OasProps.DEF_TMPL_ANNOTATIONS_LIST));
			dataModel.put("pageTitle", this.getOasApplication().getPropertyUtil().get(
			        OasProps.PROP_TMPL_ANNOTATIONS_LIST_TITLE,
			        OasProps.DEF_TMPL_ANNOTATIONS_LIST_TITLE));
			dataModel.put("annotations", storeAnnotations.values());
		}
		else {
			dataModel.put("contentTemplate", this.getOasApplication().getPropertyUtil().get(
			        OasProps.PROP_TMPL_ANNOTATIONS, OasProps.DEF_TMPL_ANNOTATIONS));
			dataModel.put("pageTitle", this.getOasApplication().getPropertyUtil().get(
			        OasProps.PROP_TMPL_ANNOTATIONS_TITLE,
			        OasProps.DEF_TMPL_ANNOTATIONS_TITLE));

			if (storeAnnotations.isEmpty()) {
				dataModel.put("annotation", null);
			}
			else {
				// The map holds exactly one entry here, so its first value is that annotation.
				dataModel.put("annotation", storeAnnotations.values().iterator().next());
			}
		}

		return RestletUtils.getHtmlRepresentation(this.getOasApplication().getPropertyUtil().get(
		        OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE), dataModel, variant.getMediaType(),
		        this.getOasApplication().getTemplateConfiguration());
	}

	/**
	 * Uses the same parsing and user lookup as the HTML variant, but writes the result out as RDF
	 * in the variant's format.
	 */
	@Override
	public Representation putAnnotationRdf(final Representation entity, final Variant variant)
	        throws ResourceException {
		this.checkAuthentication(BaseOasActions.ANNOTATION_CREATE);

		URI currentUserUri = null;
		if (this.getRequest().getClientInfo().isAuthenticated()) {
			RestletUtilUser findUser = this.getOasApplication().getRealm().findUser(
			        this.getRequest().getClientInfo().getUser().getIdentifier());

			if (findUser != null) {
				try {
					currentUserUri = this.getOasApplication().getRealm()
					        .getUserUri(this.getRequest().getClientInfo().getUser().getIdentifier());
				}
				catch (RepositoryException e) {
					throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
					        "Could not find user for annotation");
				}
			}
		}

		Map<URI, Annotation> storeAnnotations = SesameUtils.parseAndStoreAnnotations(entity,
		        this.getDataHandler(), currentUserUri, this.getRequest().getRootRef().toString(
		                false, false));

		this.getResponse().setStatus(Status.SUCCESS_CREATED);

		try {
			// A temporary in-memory repository holds the statements only for this response.
			Repository nextRepository = new SailRepository(new MemoryStore());
			nextRepository.initialize();
			try {
				// Each returned annotation is written into the annotation management graph of the
				// temporary repository.
				for (URI nextAnnotationUri : storeAnnotations.keySet()) {
					SesameUtils.toRDFRepository(storeAnnotations.get(nextAnnotationUri), nextRepository,
					        SesameUtils.ANNOTATION_MANAGEMENT_GRAPH);
				}

				// The stored annotation URIs are passed along with the repository. The return
				// value is computed before the finally block shuts the repository down.
				return RestletUtils.toRDFSerialisation(variant.getMediaType().getName(),
				        nextRepository, storeAnnotations.keySet().toArray(new URI[0]));
			}
			finally {
				// Shutting down in finally releases the repository whether serialisation succeeds
				// or throws.
				nextRepository.shutDown();
			}
		}
		catch (RepositoryException ex) {
			// Repository and RDF writer failures replace the 201 already set with a 500.
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, ex);
		}
		catch (RDFHandlerException ex) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, ex);
		}
	}
}
