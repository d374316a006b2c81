package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.data.DataHandler;
import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.utils.LabelUtils;
import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.utils.UserUtils;
import com.github.cyvivel.oas.webservice.OasAction;
import com.github.cyvivel.oas.webservice.OasWebServiceApplication;
import com.github.cyvivel.propertyutil.PropertyUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.openrdf.model.Model;
import org.openrdf.model.URI;
import org.openrdf.rio.RDFHandlerException;
import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;
import org.restlet.security.User;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of a generic OAS resource.
 */
public abstract class AbstractOasResourceImpl extends ServerResource {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Verifies that the request is authorised for the given action, logging the
	 * request details if the action requires authentication.
	 * 
	 * @throws ResourceException
	 *             If the request is not authorised for the given action.
	 */
	protected void checkAuthentication(OasAction actionRequired) throws ResourceException {
		// Stays empty for an authorised request, so the logged entry for an allowed request
		// carries an empty message.
		String message = "";
		// The outcome is worked out before logging so that the log entry can record a refusal
		// message.
		boolean result = this.getOasApplication().authenticate(actionRequired, this.getRequest(), this.getResponse());

		if (!result) {
			message = actionRequired.getErrorMessage();
		}

		// Only actions that require authentication are logged. Logging runs before the throw
		// below, so refused requests are logged too.
		if(actionRequired.isAuthRequired())
		{
			// Any failure while logging is swallowed, so it never changes the authorisation
			// outcome.
			try{
				// Includes the query and fragment, so the logged URI shows the parameters that
				// were requested.
				String referenceUri = this.getRequest().getResourceRef().toString(true, true);
				
				User currentUser = this.getRequest().getClientInfo().getUser();
				String ipAddress = this.getRequest().getClientInfo().getUpstreamAddress();
				
				this.getDataHandler().addLogDetailsForRequest(message, referenceUri, actionRequired, currentUser, ipAddress);
				
			}catch(Exception ex)
			{
				// Log a message and continue on
				this.log.error("Found exception while trying to log request details: ", ex);
			}
		}

		// Throwing only after logging keeps refused requests in the log. Moving this earlier would
		// drop those entries.
		if (!result) {
			throw new ResourceException(Status.CLIENT_ERROR_UNAUTHORIZED, actionRequired.getErrorMessage());
		}
	}
	
	@Override
	public void doInit() {
		super.doInit();
	}

	protected DataHandler getDataHandler() {
		return this.getOasApplication().getDataHandler();
	}

	public OasWebServiceApplication getOasApplication() {
		// Assumes the resource runs inside an OasWebServiceApplication. Any other application
		// causes a ClassCastException here.
		return (OasWebServiceApplication)super.getApplication();
	}
	
	protected PropertyUtil getPropertyUtil() {
		return this.getOasApplication().getPropertyUtil();
	}

	@Override
	protected List<Variant> getVariants(Method method) {
		return super.getVariants(method);
	}
	
	/**
	 * Cause a redirect to the given path relative to the root reference
	 */
	protected void redirectToPath(String path) {
		String rootRef = this.getRequest().getRootRef().toString(false, false);
		
		boolean rootHasSlash = rootRef.endsWith("/");
		boolean pathHasSlash = path.startsWith("/");
		
		// Avoid a double slash where both the root and the path have a join slash
		if(rootHasSlash && pathHasSlash && path.length()>1)
		{
			this.getResponse().redirectSeeOther(rootRef + path.substring(1));
		}else
		{
			this.getResponse().redirectSeeOther(rootRef + path);
		}
		
	}
	
	/**
	 * @return The annotations as a page of the list template.
	 */
	protected Representation getAnnotationsHtml(final Collection<Annotation> annotations, final String pageTitle) {
		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(this.getRequest());
		dataModel.put("contentTemplate",
				this.getPropertyUtil().get(OasProps.PROP_TMPL_ANNOTATIONS_LIST, OasProps.DEF_TMPL_ANNOTATIONS_LIST));
		dataModel.put("pageTitle", pageTitle);
		dataModel.put("annotations", annotations);
		dataModel.put("userutil", new UserUtils(this.getOasApplication().getRealm()));
		dataModel.put("labelutil", new LabelUtils(this.getDataHandler()));
		return RestletUtils.getHtmlRepresentation(this.getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, this.getOasApplication().getTemplateConfiguration());
	}

	/**
	 * @return The statements in the RDF format of the variant.
	 */
	protected Representation getRdfRepresentation(final Model model, final Variant variant) {
		try {
			return RestletUtils.getRdfRepresentation(model, variant.getMediaType());
		} catch (final RDFHandlerException ex) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, ex);
		}
	}

	/**
	 * @return The value of the query parameter, matched ignoring case.
	 * @throws ResourceException
	 *             400 if the parameter is missing.
	 */
	protected String getRequiredParameter(final String name) throws ResourceException {
		final String value = this.getReference().getQueryAsForm(CharacterSet.UTF_8).getFirstValue(name, true);
		if (value == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, name + " query parameter was not present");
		}
		return value;
	}

	/**
	 * @throws ResourceException
	 *             400 if the parameter is missing or not a URI.
	 */
	protected URI getRequiredUriParameter(final String name) throws ResourceException {
		try {
			return this.getDataHandler().createURI(this.getRequiredParameter(name));
		} catch (final IllegalArgumentException e) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Invalid " + name);
		}
	}
}
