package com.github.cyvivel.oas.objects;

import java.util.List;

import org.openrdf.model.URI;

/**
 * One term found by a search, with its labels and the ontology that defines it.
 */
public interface SearchResult {

	List<String> getLabels();

	Ontology getOntology();

	URI getResultUri();
}
