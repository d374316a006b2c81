package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.RestletUtils;

import java.util.Map;

import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;

/**
 * The login form. It posts to the login path, where the cookie authenticator signs the user in
 * and sends the browser back to the page named by the redirect field.
 */
public class CookieLoginResourceImpl extends AbstractOasResourceImpl {

	@Get("html")
	public Representation getLoginPageHtml(final Representation entity) throws ResourceException {
		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(this.getRequest());
		dataModel.put("contentTemplate", this.getPropertyUtil().get("oas.template.login", "oas.login.html.ftl"));
		dataModel.put("pageTitle",
				this.getPropertyUtil().get("oas.template.login.title", "Login to Ontology Annotation Services"));
		dataModel.put("loginPath", this.getPropertyUtil().get("oas.login.path", "dologin"));
		dataModel.put("redirectField", this.getPropertyUtil().get("oas.login.redirect.field", "targetUri"));
		return RestletUtils.getHtmlRepresentation(this.getPropertyUtil().get("oas.template.base", "oas.base.html.ftl"),
				dataModel, MediaType.TEXT_HTML, this.getOasApplication().getTemplateConfiguration());
	}
}
