/*
 * Runs the shared ontology tests against OntologyImpl, giving each call a new instance and using
 * the default ontology manager graph from OasProps as the graph URI.
 */
package com.github.cyvivel.oas.objects.impl.test;

import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.objects.impl.OntologyImpl;
import com.github.cyvivel.oas.objects.test.AbstractOntologyTest;
import com.github.cyvivel.oas.utils.OasProps;

import org.openrdf.model.URI;
import org.openrdf.model.impl.ValueFactoryImpl;

public class OntologyImplTest extends AbstractOntologyTest {

	@Override
	protected Ontology getNewOntologyInstance() {
		return new OntologyImpl();
	}

	@Override
	protected URI getOntologyManagerGraph() {
		return ValueFactoryImpl.getInstance().createURI(OasProps.DEF_ONTOLOGY_MANAGER_GRAPH);
	}
}
