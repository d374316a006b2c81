/*
 * Checks that annotations can be fetched by ontology term URI, both with and without an annotated
 * object type. Each test POSTs an RDF/JSON annotation to the create path and asserts that the 201
 * response holds one annotation with the given values. It then GETs the byontologytermuri path
 * with the term as the ontologytermuri query parameter. It requires exactly one RDF/JSON result,
 * whose identifier, type, object URI and term match the created annotation. Both tests use the
 * same object URI and term, and each ends with an authenticated DELETE of its annotation, so the
 * one-match checks of the other test do not meet a leftover annotation when both pass.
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
 * Tests for {@link AnnotationsByOntologyTermUriResourceImpl}
 * 
 * 
 */
public class AnnotationsByOntologyTermUriResourceImplTest extends AbstractResourceImplTest
{
	
	@Test
	public void testAnnotationCreationAndFetchingByOntologyTermUri() throws Exception
	{
		
		// The creation path comes from the oas.annotations.create.path property and defaults to
		// "annotation/create".
		final ClientResource creationClientResource =
				new ClientResource(this.getUrl(this.propertyUtil.get("oas.annotations.create.path",
						"annotation/create")));
		
		final String taggedResourceUri = "http://example.org/podd/sample/1";
		final String authorUri = "http://example.org/testuser";
		final String tagName = "leaf measurement";
		final String ontologyUri = "http://purl.org/obo/owl/PO#PO_0006016";
		final String taggedResourceType = "http://www.podd.org/poddModel#Measurement";
		// Full annotation, including the annotated object type; the asserts below expect back
		// exactly these literals.
		String rdfJsonDocument =
				TestUtils.createTestAnnotationDocument(RestletUtilMediaType.APPLICATION_RDF_JSON.getName(), null,
						"http://example.org/podd/sample/1", "http://www.podd.org/poddModel#Measurement",
						"http://purl.org/obo/owl/PO#PO_0006016", "leaf measurement", "http://example.org/testuser");
		
		Representation input =
				new AppendableRepresentation(rdfJsonDocument, RestletUtilMediaType.APPLICATION_RDF_JSON, Language.DEFAULT,
						CharacterSet.UTF_8);
		// Fails unless the authenticated POST returns 201 Created.
		Representation createRepresentation =
				RestletTestUtils.doTestAuthenticatedRequest(creationClientResource, Method.POST, input,
						MediaType.APPLICATION_JSON, Status.SUCCESS_CREATED, false);
		
		// Parsed with the server root as base URI into a map keyed by annotation URI. All three
		// size checks require a single entry, so the loop below runs once.
		Map<URI, Annotation> parsedResultAnnotations =
				SesameUtils.parseAnnotations(createRepresentation.getReader(), this.getUrl("/"),
						RestletUtilMediaType.APPLICATION_RDF_JSON.getName());
		Assert.assertEquals(1, parsedResultAnnotations.size());
		Assert.assertEquals(1, parsedResultAnnotations.keySet().size());
		Assert.assertEquals(1, parsedResultAnnotations.values().size());
		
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
			
			final ClientResource getAnnotationsByOntologyTermUriClientResource =
					new ClientResource(this.getUrl(this.propertyUtil.get("oas.annotations.byontologytermuri.path",
							"annotation/byontologytermuri")));
			// This is the same term the annotation was created with, so the created annotation has
			// to be among the matches.
			getAnnotationsByOntologyTermUriClientResource.getReference().addQueryParameter("ontologytermuri",
					"http://purl.org/obo/owl/PO#PO_0006016");
			
			Representation checkingRepresentation =
					getAnnotationsByOntologyTermUriClientResource.get(RestletUtilMediaType.APPLICATION_RDF_JSON);
			
			// Checked before parsing, so a wrong status or content type fails here rather than
			// inside parseAnnotations.
			Assert.assertEquals(200, getAnnotationsByOntologyTermUriClientResource.getStatus().getCode());
			Assert.assertEquals(RestletUtilMediaType.APPLICATION_RDF_JSON.getName(), checkingRepresentation
					.getMediaType().toString());
			
			Map<URI, Annotation> refetchedResultAnnotations =
					SesameUtils.parseAnnotations(checkingRepresentation.getReader(), this.getUrl("/"),
							RestletUtilMediaType.APPLICATION_RDF_JSON.getName());
			// Exactly one annotation may carry this term; one left over from another run or test
			// would make the count two.
			Assert.assertEquals(1, refetchedResultAnnotations.size());
			Assert.assertEquals(1, refetchedResultAnnotations.keySet().size());
			Assert.assertEquals(1, refetchedResultAnnotations.values().size());
			
			for(URI nextRefetchedUri : refetchedResultAnnotations.keySet())
			{
				// The term is compared along with identifier, type and object URI, because it is
				// the key the GET filtered on.
				final Annotation refetchedResultAnnotation = refetchedResultAnnotations.get(nextRefetchedUri);
				Assert.assertEquals(refetchedResultAnnotation.getAnnotationUniqueId(),
						parsedResultAnnotation.getAnnotationUniqueId());
				Assert.assertEquals(refetchedResultAnnotation.getAnnotatedObjectType(),
						parsedResultAnnotation.getAnnotatedObjectType());
				Assert.assertEquals(refetchedResultAnnotation.getAnnotatedObjectUri(),
						parsedResultAnnotation.getAnnotatedObjectUri());
				Assert.assertEquals(refetchedResultAnnotation.getOntologyTermUri(),
						parsedResultAnnotation.getOntologyTermUri());
			}
			
			// cleanup
			final ClientResource deleteClientResource = new ClientResource(this.getAnnotationUrl(parsedResultAnnotation));
			// Runs only if every assert above passed, and expects 204 No Content.
			RestletTestUtils.doTestAuthenticatedRequest(deleteClientResource, Method.DELETE, input,
					MediaType.APPLICATION_JSON, Status.SUCCESS_NO_CONTENT, true);
		}
		
	}
	
	/**
	 * Same flow as the test above, but the annotation is created without an annotated object type,
	 * which checks that the type is optional both for creation and for lookup by ontology term.
	 */
	@Test
	public void testAnnotationCreationAndFetchingByOntologyTermUriNoType() throws Exception
	{
		
		final ClientResource creationClientResource =
				new ClientResource(this.getUrl(this.propertyUtil.get("oas.annotations.create.path",
						"annotation/create")));
		
		final String taggedResourceUri = "http://example.org/podd/sample/1";
		final String authorUri = "http://example.org/testuser";
		final String tagName = "leaf measurement";
		final String ontologyUri = "http://purl.org/obo/owl/PO#PO_0006016";
		// The fourth argument, the annotated object type, is null here, unlike the typed test.
		String rdfJsonDocument =
				TestUtils.createTestAnnotationDocument(RestletUtilMediaType.APPLICATION_RDF_JSON.getName(), null,
						"http://example.org/podd/sample/1", null, "http://purl.org/obo/owl/PO#PO_0006016",
						"leaf measurement", "http://example.org/testuser");
		
		Representation input =
				new AppendableRepresentation(rdfJsonDocument, RestletUtilMediaType.APPLICATION_RDF_JSON, Language.DEFAULT,
						CharacterSet.UTF_8);
		Representation createRepresentation =
				RestletTestUtils.doTestAuthenticatedRequest(creationClientResource, Method.POST, input,
						MediaType.APPLICATION_JSON, Status.SUCCESS_CREATED, false);
		
		Map<URI, Annotation> parsedResultAnnotations =
				SesameUtils.parseAnnotations(createRepresentation.getReader(), this.getUrl("/"),
						RestletUtilMediaType.APPLICATION_RDF_JSON.getName());
		Assert.assertEquals(1, parsedResultAnnotations.size());
		Assert.assertEquals(1, parsedResultAnnotations.keySet().size());
		Assert.assertEquals(1, parsedResultAnnotations.values().size());
		
		for(URI nextUri : parsedResultAnnotations.keySet())
		{
			final Annotation parsedResultAnnotation = parsedResultAnnotations.get(nextUri);
			
			// No type assert for the created annotation, since none was supplied.
			Assert.assertEquals("http://example.org/podd/sample/1", parsedResultAnnotation.getAnnotatedObjectUri()
					.stringValue());
			Assert.assertEquals("http://example.org/testuser", parsedResultAnnotation.getAnnotator().stringValue());
			Assert.assertEquals("http://purl.org/obo/owl/PO#PO_0006016", parsedResultAnnotation.getOntologyTermUri()
					.stringValue());
			Assert.assertEquals("leaf measurement", parsedResultAnnotation.getTag().stringValue());
			
			final ClientResource getAnnotationsByOntologyTermUriClientResource =
					new ClientResource(this.getUrl(this.propertyUtil.get("oas.annotations.byontologytermuri.path",
							"annotation/byontologytermuri")));
			getAnnotationsByOntologyTermUriClientResource.getReference().addQueryParameter("ontologytermuri",
					"http://purl.org/obo/owl/PO#PO_0006016");
			
			Representation checkingRepresentation =
					getAnnotationsByOntologyTermUriClientResource.get(RestletUtilMediaType.APPLICATION_RDF_JSON);
			
			// The lookup must still succeed with 200 and return RDF/JSON when the stored
			// annotation has no type.
			Assert.assertEquals(200, getAnnotationsByOntologyTermUriClientResource.getStatus().getCode());
			Assert.assertEquals(RestletUtilMediaType.APPLICATION_RDF_JSON.getName(), checkingRepresentation
					.getMediaType().toString());
			
			Map<URI, Annotation> refetchedResultAnnotations =
					SesameUtils.parseAnnotations(checkingRepresentation.getReader(), this.getUrl("/"),
							RestletUtilMediaType.APPLICATION_RDF_JSON.getName());
			Assert.assertEquals(1, refetchedResultAnnotations.size());
			Assert.assertEquals(1, refetchedResultAnnotations.keySet().size());
			Assert.assertEquals(1, refetchedResultAnnotations.values().size());
			
			for(URI nextRefetchedUri : refetchedResultAnnotations.keySet())
			{
				final Annotation refetchedResultAnnotation = refetchedResultAnnotations.get(nextRefetchedUri);
				Assert.assertEquals(refetchedResultAnnotation.getAnnotationUniqueId(),
						parsedResultAnnotation.getAnnotationUniqueId());
				// With no type given, both sides may hold null; Assert.assertEquals treats two
				// nulls as equal, so this passes as long as the refetched copy agrees with the
				// created one.
				Assert.assertEquals(refetchedResultAnnotation.getAnnotatedObjectType(),
						parsedResultAnnotation.getAnnotatedObjectType());
				Assert.assertEquals(refetchedResultAnnotation.getAnnotatedObjectUri(),
						parsedResultAnnotation.getAnnotatedObjectUri());
				Assert.assertEquals(refetchedResultAnnotation.getOntologyTermUri(),
						parsedResultAnnotation.getOntologyTermUri());
			}
			
			// cleanup
			final ClientResource deleteClientResource = new ClientResource(this.getAnnotationUrl(parsedResultAnnotation));
			// Cleanup as in the typed test; the 204 check makes a failed delete fail the test.
			RestletTestUtils.doTestAuthenticatedRequest(deleteClientResource, Method.DELETE, input,
					MediaType.APPLICATION_JSON, Status.SUCCESS_NO_CONTENT, true);
		}
		
	}
	
}
