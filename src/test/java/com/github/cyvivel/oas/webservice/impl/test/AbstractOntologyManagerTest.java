/*
 * Gives the web service tests one check of the ontology manager listing. It fetches the listing
 * over HTTP in the requested media type, parses it, compares it with the expected ontologies and
 * versions, and returns the parsed model for further checks.
 */
package com.github.cyvivel.oas.webservice.impl.test;

import java.util.List;

import org.junit.Assert;
import org.openrdf.model.Model;
import org.openrdf.model.URI;
import org.openrdf.model.vocabulary.OWL;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.Rio;
import org.restlet.data.MediaType;
import org.restlet.resource.ClientResource;

public abstract class AbstractOntologyManagerTest extends AbstractResourceImplTest {

	/**
	 * Checks that the ontology manager lists exactly the given ontologies and versions.
	 */
	protected Model checkOntologyManager(final MediaType mediaType, final RDFFormat format,
			final int expectedOntologies, final int expectedVersions, final List<URI> ontologyUris,
			final List<URI> versionUris) throws Exception {
		// The path falls back to ontologymanager/ when the property is not set.
		final ClientResource manager = new ClientResource(
				this.getUrl(this.propertyUtil.get("oas.ontologymanager.path", "ontologymanager/")));
		final Model model = Rio.parse(manager.get(mediaType).getStream(), "", format);
		// This counts distinct ontology subjects but every versionIRI statement, so two versions
		// of one ontology give 1 and 2.
		Assert.assertEquals(expectedOntologies, model.filter(null, RDF.TYPE, OWL.ONTOLOGY).subjects().size());
		Assert.assertEquals(expectedVersions, model.filter(null, OWL.VERSIONIRI, null).size());
		for (final URI next : ontologyUris) {
			Assert.assertTrue(model.contains(next, RDF.TYPE, OWL.ONTOLOGY));
		}
		for (final URI next : versionUris) {
			Assert.assertTrue(model.contains(null, OWL.VERSIONIRI, next));
		}
		return model;
	}
}
