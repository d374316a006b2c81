/*
 * Renders a help page chosen by the request's page attribute, whose name is added to the
 * configured help template base to form the content template path. There is a single GET handler,
 * and this class makes no authentication check.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelpResourceImpl extends AbstractOasResourceImpl {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Get("html")
	public Representation getHelpPageHtml(Representation entity) throws ResourceException {
		log.debug("in getHelpPageHtml");

		// The page name comes from the request attributes, not from the query string.
		String helpPageString = (String) getRequest().getAttributes().get("page");

		// A missing or blank page name falls back to "navigation".
		if (helpPageString == null || helpPageString.trim().isEmpty()) {
			log.error("Found not find request attribute, so defauling to 'navigation'");
			helpPageString = "navigation";
		}

		helpPageString = helpPageString.trim();
		// Only letters and digits are allowed. For example "faq" gives the help base followed by
		// "faq.html.ftl", while "../x" or "a-b" is rejected with 400 before any template path is
		// built.
		if (!StringUtils.isAlphanumeric(helpPageString)) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not retrieve the requested help page");
		}

		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(getRequest());
		dataModel.put("contentTemplate",
				getPropertyUtil().get(OasProps.PROP_TMPL_HELP_BASE, OasProps.DEF_TMPL_HELP_BASE) + helpPageString + ".html.ftl");
		// The help page reuses the index page title setting.
		dataModel.put("pageTitle", getPropertyUtil().get(OasProps.PROP_TMPL_INDEX_TITLE, OasProps.DEF_TMPL_INDEX_TITLE));

		return RestletUtils.getHtmlRepresentation(getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, getOasApplication().getTemplateConfiguration());
	}

}
