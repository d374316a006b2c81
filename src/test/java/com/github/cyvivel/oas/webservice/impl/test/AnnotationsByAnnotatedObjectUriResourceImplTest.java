/*
 * Exercises the annotation web service end to end. An RDF/JSON annotation document is POSTed to
 * the create path, and the single annotation in the response is parsed and checked field by field.
 * The same annotation is then fetched again with a GET that filters on its annotated object URI,
 * and the two parsed copies are compared. The test ends with an authenticated DELETE of the
 * annotation's own URL, so a passing run removes what it added. Paths come from propertyUtil,
 * inherited from AbstractResourceImplTest, and fall back to the defaults written inline.
 */
package com.github.cyvivel.oas.webservice.impl.test;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.test.TestUtils;
import com.github.cyvivel.oas.utils.SesameUtils;
import com.github.cyvivel.restletutils.RestletUtilMediaType;
import com.github.cyvivel.restletutils.test.RestletTestUtils;

import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.openrdf.model.URI;
import org.restlet.data.CharacterSet;
import org.restlet.data.Language;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.representation.AppendableRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Tests for {@link AnnotationsByAnnotatedObjectUriResourceImpl}
 * 
 * 
 */
public class AnnotationsByAnnotatedObjectUriResourceImplTest extends AbstractResourceImplTest
{
	
	@Test
	public void testAnnotationCreationAndFetchingByAnnotatedObjectUri() throws Exception
	{
		
		// The create endpoint path is looked up by property key and resolved against the test
		// server by getUrl; when the property is not set, "annotation/create" is used.
		final ClientResource creationClientResource =
				new ClientResource(this.getUrl(this.propertyUtil.get("oas.annotations.create.path",
						"annotation/create")));
		
		final String taggedResourceUri = "http://example.org/podd/sample/1";
		final String authorUri = "http://example.org/testuser";
		final String tagName = "leaf measurement";
		final String ontologyUri = "http://purl.org/obo/owl/PO#PO_0006016";
		final String taggedResourceType = "http://www.podd.org/poddModel#Measurement";
		// The builder gets the same literal values that the asserts below expect back, so a change
		// here must be mirrored there.
		String rdfJsonDocument =
				TestUtils.createTestAnnotationDocument(RestletUtilMediaType.APPLICATION_RDF_JSON.getName(), null,
						"http://example.org/podd/sample/1", "http://www.podd.org/poddModel#Measurement",
						"http://purl.org/obo/owl/PO#PO_0006016", "leaf measurement", "http://example.org/testuser");
		
		Representation input =
				new AppendableRepresentation(rdfJsonDocument, RestletUtilMediaType.APPLICATION_RDF_JSON, Language.DEFAULT,
						CharacterSet.UTF_8);
		// Authenticated POST that fails the test unless the server answers 201 Created; the body
		// of the returned representation is what gets parsed next.
		Representation createRepresentation =
				RestletTestUtils.doTestAuthenticatedRequest(creationClientResource, Method.POST, input,
						MediaType.APPLICATION_JSON, Status.SUCCESS_CREATED, false);
		
		// The response is read as RDF/JSON, with the server root as base URI, into a map from
		// annotation URI to Annotation.
		Map<URI, Annotation> parsedResultAnnotations =
				SesameUtils.parseAnnotations(createRepresentation.getReader(), this.getUrl("/"),
						RestletUtilMediaType.APPLICATION_RDF_JSON.getName());
		Assert.assertEquals(1, parsedResultAnnotations.size());
		Assert.assertEquals(1, parsedResultAnnotations.keySet().size());
		Assert.assertEquals(1, parsedResultAnnotations.values().size());
		
		// The size is fixed at one above, so this loop body runs once, on the created annotation.
		for(URI nextUri : parsedResultAnnotations.keySet())
		{
			final Annotation parsedResultAnnotation = parsedResultAnnotations.get(nextUri);
			
			Assert.assertEquals("http://www.podd.org/poddModel#Measurement", parsedResultAnnotation
					.getAnnotatedObjectType().stringValue());
			Assert.assertEquals("http://example.org/podd/sample/1", parsedResultAnnotation.getAnnotatedObjectUri()
					.stringValue());
			Assert.assertEquals("http://example.org/testuser", parsedResultAnnotation.getAnnotator().stringValue());
			Assert.assertEquals("http://purl.org/obo/owl/PO#PO_0006016", parsedResultAnnotation.getOntologyTermUri()
					.stringValue());
			Assert.assertEquals("leaf measurement", parsedResultAnnotation.getTag().stringValue());
			
			final ClientResource getAnnotationsByObjectUriClientResource =
					new ClientResource(this.getUrl(this.propertyUtil.get("oas.annotations.byobjecturi.path",
							"annotation/byobjecturi")));
			// The objecturi query parameter selects annotations by the annotated object URI that
			// was given at creation.
			getAnnotationsByObjectUriClientResource.getReference().addQueryParameter("objecturi",
					"http://example.org/podd/sample/1");
			
			Representation checkingRepresentation =
					getAnnotationsByObjectUriClientResource.get(RestletUtilMediaType.APPLICATION_RDF_JSON);
			
			Assert.assertEquals(200, getAnnotationsByObjectUriClientResource.getStatus().getCode());
			Assert.assertEquals(RestletUtilMediaType.APPLICATION_RDF_JSON.getName(), checkingRepresentation
					.getMediaType().toString());
			
			Map<URI, Annotation> refetchedResultAnnotations =
					SesameUtils.parseAnnotations(checkingRepresentation.getReader(), this.getUrl("/"),
							RestletUtilMediaType.APPLICATION_RDF_JSON.getName());
			// Exactly one match is required, so any other annotation already stored against the
			// same object URI fails the test.
			Assert.assertEquals(1, refetchedResultAnnotations.size());
			Assert.assertEquals(1, refetchedResultAnnotations.keySet().size());
			Assert.assertEquals(1, refetchedResultAnnotations.values().size());
			
			for(URI nextRefetchedUri : refetchedResultAnnotations.keySet())
			{
				final Annotation refetchedResultAnnotation = refetchedResultAnnotations.get(nextRefetchedUri);
				Assert.assertEquals(refetchedResultAnnotation.getAnnotationUniqueId(),
						parsedResultAnnotation.getAnnotationUniqueId());
				Assert.assertEquals(refetchedResultAnnotation.getAnnotatedObjectType(),
						parsedResultAnnotation.getAnnotatedObjectType());
				Assert.assertEquals(refetchedResultAnnotation.getAnnotatedObjectUri(),
						parsedResultAnnotation.getAnnotatedObjectUri());
			}
			
			// cleanup
			final ClientResource deleteClientResource = new ClientResource(this.getAnnotationUrl(parsedResultAnnotation));
			// Deletes the created annotation by its own URL and expects 204 No Content. This runs
			// only after every assert above has passed, so a failing run leaves the annotation in
			// the store.
			RestletTestUtils.doTestAuthenticatedRequest(deleteClientResource, Method.DELETE, input,
					MediaType.APPLICATION_JSON, Status.SUCCESS_NO_CONTENT, true);
		}
		
	}
	
	
}
