/*
 * Tests of the ontology manager resources. put uploads a generated Turtle ontology under the fixed
 * ONTOLOGY URI as the admin and returns only the status code; its argument is appended to the
 * query string to pick a version or an option. The tests then check the stored state through the
 * inherited checkOntologyManager, through the returned model, or through the manager and browser
 * pages.
 */
package com.github.cyvivel.oas.webservice.impl.test;

import com.github.cyvivel.oas.test.TestUtils;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Assert;
import org.junit.Test;
import org.openrdf.model.Model;
import org.openrdf.model.URI;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.openrdf.model.vocabulary.OWL;
import org.openrdf.model.vocabulary.RDFS;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.Rio;
import org.restlet.data.Disposition;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.ext.html.FormData;
import org.restlet.ext.html.FormDataSet;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;

/**
 * Ontologies uploaded by form, given versions, deleted, made current, and reasoned over.
 */
public class OntologyManagerResourcesImplTest extends AbstractOntologyManagerTest {

	private static final String ONTOLOGY = "http://example.org/abc";

	private URI uri(final String uri) {
		return ValueFactoryImpl.getInstance().createURI(uri);
	}

	private int put(final String query) throws Exception {
		final Representation document = new StringRepresentation(
				TestUtils.createTestOntologyDocument("text/turtle", ONTOLOGY + "#", "urn:ignored"), MediaType.TEXT_TURTLE);
		return this.call(Method.PUT, "ontologymanager/?ontologyUri=" + ONTOLOGY + query, document, MediaType.TEXT_TURTLE,
				ADMIN).getStatus().getCode();
	}

	@Test
	public void testUploadTurtleByForm() throws Exception {
		// The uploaded document is built around urn:other while the form field names ONTOLOGY, and
		// the check afterwards is given ONTOLOGY.
		final Representation file = new StringRepresentation(
				TestUtils.createTestOntologyDocument("text/turtle", "urn:other#", "urn:other:1"), MediaType.TEXT_TURTLE);
		// An attachment disposition with a file name makes this entry a file part of the multipart
		// form.
		file.setDisposition(new Disposition(Disposition.TYPE_ATTACHMENT));
		file.getDisposition().setFilename("abc.ttl");
		final FormDataSet form = new FormDataSet();
		form.setMultipart(true);
		form.getEntries().add(new FormData("ontologyUri", ONTOLOGY));
		form.getEntries().add(new FormData("ontologyFile", file));
		// A successful upload answers with a 303 redirect.
		Assert.assertEquals(303, this.call(Method.POST, "ontologymanager/upload", form, null, ADMIN).getStatus()
				.getCode());
		this.checkOntologyManager(MediaType.TEXT_TURTLE, RDFFormat.TURTLE, 1, 1, Arrays.asList(this.uri(ONTOLOGY)),
				Collections.emptyList());
	}

	@Test
	public void testVersionsAndDelete() throws Exception {
		// The same ontology is put twice, first with the explicit version urn:v1 and then with no
		// version; both must be created.
		Assert.assertEquals(201, this.put("&ontologyVersionUri=urn:v1"));
		Assert.assertEquals(201, this.put(""));
		this.checkOntologyManager(MediaType.TEXT_TURTLE, RDFFormat.TURTLE, 1, 2, Collections.emptyList(),
				Arrays.asList(this.uri("urn:v1")));
		// After a put with deleteOldVersions=true, the returned model must no longer state urn:v1
		// as any version IRI.
		Assert.assertEquals(201, this.put("&deleteOldVersions=true"));
		Assert.assertFalse(this.checkOntologyManager(MediaType.TEXT_TURTLE, RDFFormat.TURTLE, 1, 1,
				Collections.emptyList(), Collections.emptyList()).contains(null, OWL.VERSIONIRI, this.uri("urn:v1")));

		final String delete = "ontologymanager/delete?ontologyUri=" + ONTOLOGY;
		// urn:v1 was removed by the previous put, so deleting it asks for an unknown version and
		// gives 400.
		Assert.assertEquals(400, this.call(Method.DELETE, delete + "&ontologyVersionUri=urn:v1", null, null, ADMIN)
				.getStatus().getCode());
		Assert.assertEquals(204, this.call(Method.DELETE, delete + "&deleteAllVersions=true", null, null, ADMIN)
				.getStatus().getCode());
		// Once all versions are gone, the manager page no longer contains the ontologyList marker.
		Assert.assertFalse(this.call(Method.GET, "ontologymanager/", null, MediaType.TEXT_HTML).getEntityAsText()
				.contains("ontologyList"));
	}

	@Test
	public void testSetCurrentVersion() throws Exception {
		// Two explicit versions, with their statuses unchecked; the later one is urn:v2.
		this.put("&ontologyVersionUri=urn:v1");
		this.put("&ontologyVersionUri=urn:v2");
		final String set = "ontologymanager/setcurrentversion?ontologyUri=" + ONTOLOGY + "&ontologyVersionUri=";
		// Making urn:v1 current gives 204, and the browser page then shows "[urn:v1]".
		Assert.assertEquals(204, this.call(Method.POST, set + "urn:v1", null, null, ADMIN).getStatus().getCode());
		Assert.assertTrue(this.call(Method.GET, "ontologybrowser/?ontologyUri=" + ONTOLOGY, null, MediaType.TEXT_HTML)
				.getEntityAsText().contains("[urn:v1]"));
		// urn:v3 was never uploaded, so it cannot be made current.
		Assert.assertEquals(400, this.call(Method.POST, set + "urn:v3", null, null, ADMIN).getStatus().getCode());
	}

	@Test
	public void testInferences() throws Exception {
		this.put("");
		// The browser's Turtle view is parsed with an empty base URI, and the test expects it to
		// contain the subclass statement checked next.
		final Model model = Rio.parse(this.call(Method.GET, "ontologybrowser/?ontologyUri=" + ONTOLOGY, null,
				MediaType.TEXT_TURTLE).getEntity().getStream(), "", RDFFormat.TURTLE);
		Assert.assertTrue(model.contains(this.uri(ONTOLOGY + "#A"), RDFS.SUBCLASSOF, this.uri(ONTOLOGY + "#C")));
	}
}
