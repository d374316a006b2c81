/*
 * Renders the home page: the base template with the configured index content template and title in
 * its data model. There is no authentication check here.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.webservice.IndexResource;

import java.util.Map;

import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexResourceImpl extends AbstractOasResourceImpl implements IndexResource {

	private final Logger log = LoggerFactory.getLogger(getClass());

	public IndexResourceImpl() {
	}

	@Override
	public Representation getIndexPageHtml(Representation entity) throws ResourceException {
		log.debug("in getIndexPageHtml");

		// Starts from the request's base data model and then adds the content template and page
		// title.
		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(getRequest());
		dataModel.put("contentTemplate", getPropertyUtil().get(OasProps.PROP_TMPL_INDEX, OasProps.DEF_TMPL_INDEX));
		dataModel.put("pageTitle", getPropertyUtil().get(OasProps.PROP_TMPL_INDEX_TITLE, OasProps.DEF_TMPL_INDEX_TITLE));

		return RestletUtils.getHtmlRepresentation(getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, getOasApplication().getTemplateConfiguration());
	}

}
