package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.OasProps;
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
		dataModel.put("contentTemplate", this.getPropertyUtil().get(OasProps.PROP_TMPL_LOGIN, OasProps.DEF_TMPL_LOGIN));
		dataModel.put("pageTitle",
				this.getPropertyUtil().get(OasProps.PROP_TMPL_LOGIN_TITLE, OasProps.DEF_TMPL_LOGIN_TITLE));
		dataModel.put("loginPath", this.getPropertyUtil().get(OasProps.PROP_LOGIN_PATH, OasProps.DEF_LOGIN_PATH));
		dataModel.put("redirectField", this.getPropertyUtil().get(OasProps.PROP_LOGIN_REDIRECT_FIELD, OasProps.DEF_LOGIN_REDIRECT_FIELD));
		return RestletUtils.getHtmlRepresentation(this.getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, this.getOasApplication().getTemplateConfiguration());
	}
}
