package com.github.cyvivel.oas.webservice.impl;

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

		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(getRequest());
		dataModel.put("contentTemplate", getPropertyUtil().get("oas.template.index", "oas.index.html.ftl"));
		dataModel.put("pageTitle", getPropertyUtil().get("oas.template.index.title", "Ontology Annotation Services"));

		return RestletUtils.getHtmlRepresentation(getPropertyUtil().get("oas.template.base", "oas.base.html.ftl"),
				dataModel, MediaType.TEXT_HTML, getOasApplication().getTemplateConfiguration());
	}

}
