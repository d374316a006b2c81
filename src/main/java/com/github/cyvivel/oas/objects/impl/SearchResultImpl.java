/*
 * Holds one search hit: the matched URI, the ontology it came from and optionally its labels, all
 * fixed at construction and returned as given, with labels null when the two-argument constructor
 * is used.
 */
package com.github.cyvivel.oas.objects.impl;

import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.objects.SearchResult;

import java.util.List;

import org.openrdf.model.URI;

public class SearchResultImpl implements SearchResult {

	private List<String> labels;

	private URI resultUri;
	private Ontology ontology;

	public SearchResultImpl(Ontology ontology, URI resultUri) {
		this.ontology = ontology;
		this.resultUri = resultUri;
	}
	
	/**
	 * Convenience constructor
	 */
	public SearchResultImpl(Ontology ontology, URI resultUri, List<String> labels) {
		this(ontology, resultUri);
		this.labels = labels;
	}

	@Override
	public List<String> getLabels() {
		return labels;
	}

	@Override
	public Ontology getOntology() {
		return ontology;
	}

	@Override
	public URI getResultUri() {
		return resultUri;
	}
}
