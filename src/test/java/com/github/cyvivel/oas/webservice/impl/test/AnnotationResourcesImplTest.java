/*
 * Each test first posts the three taggings of TAGGINGS as the admin through create, then reads
 * annotations back through query, which asks for Turtle and parses the reply into annotations
 * keyed by URI. The service is started fresh for each test by the base class, so counts such as
 * the 6 in testAnnotationByIdGetAndPut are built from what that test posted. Statuses of error
 * cases are checked through call directly, because query asserts 200.
 */
package com.github.cyvivel.oas.webservice.impl.test;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.utils.SesameUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.Assert;
import org.junit.Test;
import org.openrdf.model.URI;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.restlet.Response;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Reference;
import org.restlet.representation.StringRepresentation;

/**
 * Annotations read by id, fetched and deleted in bulk, found by object type, and counted.
 */
public class AnnotationResourcesImplTest extends AbstractResourceImplTest {

	/**
	 * Three taggings: a blank node with a maker, a URI subject without one, and one with neither a
	 * term nor a tagged resource beside terms of two ontologies.
	 */
	private static final String TAGGINGS = "@prefix t: <http://www.holygoat.co.uk/owl/redwood/0.1/tags/> . "
			+ "@prefix o: <http://purl.obolibrary.org/obo/> . @prefix r: <http://www.w3.org/2000/01/rdf-schema#> . "
			+ "_:a a t:Tagging ; t:name \"Leaf\" ; <http://moat-project.org/ns#tagMeaning> o:PO_0025034 ; "
			+ "t:taggedResource <http://example.org/s1> ; <http://xmlns.com/foaf/0.1/maker> <http://example.org/me> . "
			+ "<http://example.org/s1> a <http://example.org/Sample> . "
			+ "<http://example.org/a2> a t:Tagging ; t:name \"Root\" ; <http://moat-project.org/ns#tagMeaning> "
			+ "o:PO_0009005 ; t:taggedResource <http://example.org/s2> . <http://example.org/a3> a t:Tagging ; "
			+ "t:name \"Bare\" . o:PO_0025034 r:isDefinedBy <urn:po> . o:PO_0009005 r:isDefinedBy <urn:x> . ";

	/**
	 * Parameters are name/value pairs read two at a time, e.g. ("annotationId", id) gives
	 * path?annotationId=<encoded id>; an odd count throws ArrayIndexOutOfBoundsException at
	 * parameters[i + 1]. The status must be 200 before the body is parsed.
	 */
	private Map<URI, Annotation> query(final String path, final String... parameters) throws Exception {
		final Reference reference = new Reference(path);
		for (int i = 0; i < parameters.length; i += 2) {
			reference.addQueryParameter(parameters[i], parameters[i + 1]);
		}
		final Response response = this.call(Method.GET, reference.toString(), null, MediaType.TEXT_TURTLE);
		Assert.assertEquals(200, response.getStatus().getCode());
		final String text = response.getEntityAsText();
		// A null body is passed on as an empty document, so the parser never gets null.
		return SesameUtils.parseAnnotations(new StringReader(text == null ? "" : text), "", "text/turtle");
	}

	/**
	 * Returns the ids the service gave the new annotations, in the key order of the parsed map, so
	 * get(0) is just one of them and tests must not rely on which.
	 */
	private List<URI> create() throws Exception {
		final Response response = this.call(Method.POST, "annotation/create",
				new StringRepresentation(TAGGINGS, MediaType.TEXT_TURTLE), MediaType.TEXT_TURTLE, ADMIN);
		Assert.assertEquals(201, response.getStatus().getCode());
		final Map<URI, Annotation> created = SesameUtils.parseAnnotations(
				new StringReader(response.getEntityAsText()), "", "text/turtle");
		// The subject URI a2 from the posted document must not come back as a key: the reply names
		// the annotations by ids the service assigns.
		Assert.assertFalse(created.containsKey(ValueFactoryImpl.getInstance().createURI("http://example.org/a2")));
		return new ArrayList<>(created.keySet());
	}

	@Test
	public void testCreateGivesNewIdsAndTheSignedInMaker() throws Exception {
		final List<URI> ids = this.create();
		// All three taggings are created, including Bare, which has neither a term nor a tagged
		// resource.
		Assert.assertEquals(3, ids.size());
		// The search term is given in mixed case and still finds the Root tagging; only the first
		// result is read.
		final Annotation root = this.query("annotation/search", "searchterm", "rOOT").values().iterator().next();
		// Root was posted without a maker, so an annotator ending in testAdminUser shows the
		// service filled in the signed-in admin.
		Assert.assertTrue(root.getAnnotator().stringValue().endsWith("testAdminUser"));
		// The same post without credentials must be refused with 401.
		Assert.assertEquals(401, this.call(Method.POST, "annotation/create",
				new StringRepresentation(TAGGINGS, MediaType.TEXT_TURTLE), MediaType.TEXT_TURTLE).getStatus().getCode());
	}

	@Test
	public void testAnnotationByIdGetAndPut() throws Exception {
		final String id = this.create().get(0).stringValue();
		Assert.assertEquals(1, this.query("annotation/id/", "annotationId", id).size());
		final String page = this.call(Method.GET, new Reference("annotation/id/").addQueryParameter("annotationId", id)
				.toString(), null, MediaType.TEXT_HTML).getEntityAsText();
		this.assertFreemarker(page);
		Assert.assertTrue(page.contains("http://example.org/s"));
		// The id is encoded by hand because the URL is built as a string here rather than through
		// Reference.addQueryParameter.
		Assert.assertEquals(201, this.call(Method.PUT, "annotation/id/?annotationId=" + Reference.encode(id),
				new StringRepresentation(TAGGINGS, MediaType.TEXT_TURTLE), MediaType.TEXT_TURTLE, ADMIN)
				.getStatus().getCode());
		// The empty search term is used to list every annotation: 3 from create plus 3 from the
		// PUT of the full document gives 6.
		Assert.assertEquals(6, this.query("annotation/search", "searchterm", "").size());
	}

	@Test
	public void testBulkFetchAndDelete() throws Exception {
		final List<URI> ids = this.create();
		// Two annotationId pairs, flattened so the same array feeds both query and the delete
		// reference.
		final String[] parameters = { "annotationId", ids.get(0).stringValue(), "annotationId",
				ids.get(1).stringValue() };
		Assert.assertEquals(2, this.query("annotation/fetch", parameters).size());
		// Fetch with no annotationId at all is a bad request.
		Assert.assertEquals(400, this.call(Method.GET, "annotation/fetch", null, MediaType.TEXT_TURTLE).getStatus()
				.getCode());
		final Reference delete = new Reference("annotation/delete").addQueryParameter(parameters[0], parameters[1])
				.addQueryParameter(parameters[2], parameters[3]);
		// Delete without credentials gives 401; as admin with no ids it gives 400, and with both
		// ids 204.
		Assert.assertEquals(401, this.call(Method.DELETE, delete.toString(), null, null).getStatus().getCode());
		Assert.assertEquals(400, this.call(Method.DELETE, "annotation/delete", null, null, ADMIN).getStatus().getCode());
		Assert.assertEquals(204, this.call(Method.DELETE, delete.toString(), null, null, ADMIN).getStatus().getCode());
		// 3 created minus the 2 deleted leaves 1.
		Assert.assertEquals(1, this.query("annotation/search", "searchterm", "").size());
	}

	@Test
	public void testAnnotationsByObjectType() throws Exception {
		this.create();
		Assert.assertEquals(1, this.query("annotation/byobjecttype", "objecttype", "http://example.org/Sample").size());
	}

	@Test
	public void testCounts() throws Exception {
		this.create();
		// The ontology is read from the test class path and stored under urn:po, the ontology that
		// PO_0025034 is defined by in TAGGINGS; the status of this upload is not checked.
		final String owl = IOUtils.toString(this.getClass().getResource("/ontologies/plant_ontology-v16.owl"), "UTF-8");
		this.call(Method.PUT, "ontologymanager/?ontologyUri=urn:po", new StringRepresentation(owl,
				MediaType.APPLICATION_RDF_XML), null, ADMIN);
		// The term URI is encoded because it goes into a hand-built query string.
		final String organ = "annotation/countbyontologytermuri?ontologyTermUri="
				+ Reference.encode("http://purl.obolibrary.org/obo/PO_0009008");
		// No tagging uses this term directly, so the plain count is 0; counts are matched as
		// quoted values in the body, e.g. "0".
		Assert.assertTrue(this.count(organ).contains("\"0\""));
		// Counting through urn:po with recursion gives 2; only Leaf and Root have terms, so both
		// are counted.
		Assert.assertTrue(this.count(organ + "&ontologyUri=urn:po&recursive=true").contains("\"2\""));
		// s2 is tagged only by Root, so the count for that object is 1.
		Assert.assertTrue(this.count("annotation/countbyobjecturi?objecturi=http://example.org/s2").contains("\"1\""));
	}

	/**
	 * The body is returned without checking the status, so a failed request shows up only as a
	 * failed contains check.
	 */
	private String count(final String path) throws Exception {
		return this.call(Method.GET, path, null, MediaType.TEXT_TURTLE).getEntityAsText();
	}
}
