/*
 * Serves an HTML test page for GET requests. It fills the shared base data model with a page title
 * and renders the fixed template biodiversity-test.html.ftl, using the application's template
 * configuration.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.RestletUtils;

import java.util.Map;

import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;

public class TestAlaResource extends AbstractOasResourceImpl {

	public TestAlaResource() {
	}

	/**
	* Returns an xhtml representation of this web resource.
	*/
	@Get("html")
	public Representation getHtml(final Representation entity, final Variant variant) throws ResourceException
	{
		Map<String, Object> dataModel = RestletUtils.getBaseDataModel(getRequest());
		
		dataModel.put("pageTitle", "Test Ala Page - Ontology Annotation Services");
		
		// This template is rendered on its own rather than through the configured base template,
		// so no contentTemplate entry is needed in the data model.
		return RestletUtils.getHtmlRepresentation("biodiversity-test.html.ftl", dataModel, MediaType.TEXT_HTML,
						getOasApplication().getTemplateConfiguration());
	}
	
}
