/*
 * Searches the stored ontologies' labels for the searchterm parameter and answers either an HTML
 * page rendered from templates or an RDF document in the negotiated format. Both answers need
 * ONTOLOGY_READ and run the same data handler search. The HTML data model also gets a LabelUtils
 * for the templates, while the RDF answer fetches each ontology's labels itself.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.utils.LabelUtils;
import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.webservice.BaseOasActions;

import java.util.Map;

import org.openrdf.model.Model;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.impl.LinkedHashModel;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.openrdf.model.vocabulary.OWL;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.model.vocabulary.RDFS;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;

/**
 * The stored ontologies whose own label contains the searchterm query parameter.
 */
public class SearchOntologyLabelsResourceImpl extends AbstractOasResourceImpl {

	@Get("html")
	public Representation getSearchHtml(final Variant variant) throws ResourceException {
		this.checkAuthentication(BaseOasActions.ONTOLOGY_READ);

		final Map<String, Object> dataModel = RestletUtils.getBaseDataModel(this.getRequest());
		dataModel.put("contentTemplate", this.getPropertyUtil().get(OasProps.PROP_TMPL_ONTOLOGYMANAGER_LABELSEARCH,
				OasProps.DEF_TMPL_ONTOLOGYMANAGER_LABELSEARCH));
		dataModel.put("pageTitle", this.getPropertyUtil().get(OasProps.PROP_TMPL_ONTOLOGYMANAGER_LABELSEARCH_TITLE,
				OasProps.DEF_TMPL_ONTOLOGYMANAGER_LABELSEARCH_TITLE));
		dataModel.put("ontologies",
				this.getDataHandler().searchOntologyLabels(this.getRequiredParameter("searchterm")));
		// The templates receive a LabelUtils bound to the same data handler that ran the search.
		dataModel.put("labelutil", new LabelUtils(this.getDataHandler()));
		return RestletUtils.getHtmlRepresentation(this.getPropertyUtil().get(OasProps.PROP_TMPL_BASE, OasProps.DEF_TMPL_BASE),
				dataModel, MediaType.TEXT_HTML, this.getOasApplication().getTemplateConfiguration());
	}

	/**
	 * Writes each ontology with its labels.
	 */
	@Get("rdf|rj|json|ttl|n3|nt")
	public Representation getSearchRdf(final Variant variant) throws ResourceException {
		this.checkAuthentication(BaseOasActions.ONTOLOGY_READ);

		final ValueFactory vf = ValueFactoryImpl.getInstance();
		final Model model = new LinkedHashModel();
		for (final Ontology next : this.getDataHandler().searchOntologyLabels(
				this.getRequiredParameter("searchterm"))) {
			// Every match gets a type statement even when it has no labels, so it still appears in
			// the output.
			model.add(next.getOntologyUri(), RDF.TYPE, OWL.ONTOLOGY);
			for (final String nextLabel : this.getDataHandler().getLabels(next.getOntologyUri())) {
				// Labels are written as plain literals without language tags; for an ontology
				// labelled Plant and Plante, this adds two statements beside its type.
				model.add(next.getOntologyUri(), RDFS.LABEL, vf.createLiteral(nextLabel));
			}
		}
		return this.getRdfRepresentation(model, variant);
	}
}
