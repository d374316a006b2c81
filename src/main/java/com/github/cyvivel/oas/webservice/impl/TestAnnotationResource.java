/*
 * Serves an HTML test page for GET requests. The shared base data model gets a page title and
 * names testannotations.html.ftl as its content template. The base template, looked up from the
 * property settings with a default, then renders the two together.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;

import java.util.Map;

import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;

public class TestAnnotationResource extends AbstractOasResourceImpl {
	
	public TestAnnotationResource()
	{
	}
	
	/**
	* Returns an xhtml representation of this web resource.
	*/
	@Get("html")
	public Representation getHtml(final Representation entity, final Variant variant) throws ResourceException
	{
		Map<String, Object> dataModel = RestletUtils.getBaseDataModel(getRequest());
		
		// The base template is expected to pull in the template named here; the page layout itself
		// comes from the base template.
		dataModel.put("contentTemplate", "testannotations.html.ftl");
		dataModel.put("pageTitle", "Test Annotations Page - Ontology Annotation Services");
		
		return RestletUtils.getHtmlRepresentation(getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE), dataModel, MediaType.TEXT_HTML,
						getOasApplication().getTemplateConfiguration());
	}

}
