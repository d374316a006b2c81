/*
 * Searches the terms of the stored ontologies for the searchterm parameter and answers either an
 * HTML page of SearchResult objects or an RDF document in the negotiated format, both behind
 * ONTOLOGY_READ. The RDF answer is built from the same data handler search and writes, for every
 * result, its labels and the ontology that defines it.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.SearchResult;
import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;

import java.util.Map;

import org.openrdf.model.Model;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.impl.LinkedHashModel;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.openrdf.model.vocabulary.RDFS;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;

/**
 * The classes of the stored ontologies whose label contains the searchterm query parameter.
 */
public class SearchOntologyResourceImpl extends AbstractOasResourceImpl {

	@Get("html")
	public Representation getSearchHtml(final Variant variant) throws ResourceException {
		this.checkAuthentication(BaseOasActions.ONTOLOGY_READ);

		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(this.getRequest());
		dataModel.put("contentTemplate", this.getPropertyUtil().get(OasProps.PROP_TMPL_ONTOLOGYMANAGER_SEARCH,
				OasProps.DEF_TMPL_ONTOLOGYMANAGER_SEARCH));
		dataModel.put("pageTitle", this.getPropertyUtil().get(OasProps.PROP_TMPL_ONTOLOGYMANAGER_SEARCH_TITLE,
				OasProps.DEF_TMPL_ONTOLOGYMANAGER_SEARCH_TITLE));
		// The template receives the SearchResult objects exactly as the data handler returns them.
		dataModel.put("results", this.getDataHandler().searchOntologyTerms(this.getRequiredParameter("searchterm")));
		return RestletUtils.getHtmlRepresentation(this.getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, this.getOasApplication().getTemplateConfiguration());
	}

	/**
	 * Writes each class with its labels and the ontology that defines it.
	 */
	@Get("rdf|rj|json|ttl|n3|nt")
	public Representation getSearchRdf(final Variant variant) throws ResourceException {
		this.checkAuthentication(BaseOasActions.ONTOLOGY_READ);

		final ValueFactory vf = ValueFactoryImpl.getInstance();
		// A LinkedHashModel keeps insertion order and holds each distinct statement only once, so
		// a term found twice is written once.
		final Model model = new LinkedHashModel();
		for (final SearchResult next : this.getDataHandler().searchOntologyTerms(
				this.getRequiredParameter("searchterm"))) {
			for (final String nextLabel : next.getLabels()) {
				model.add(next.getResultUri(), RDFS.LABEL, vf.createLiteral(nextLabel));
			}
			// Written even for a result with no labels; a term labelled Leaf and Blade gives three
			// statements, two labels and one link to its ontology URI.
			model.add(next.getResultUri(), RDFS.ISDEFINEDBY, next.getOntology().getOntologyUri());
		}
		return this.getRdfRepresentation(model, variant);
	}
}
