/*
 * Checks annotation search in two serializations. Each test first POSTs one annotation document
 * built by TestUtils from fixed resource, type, ontology term, tag name and author URIs. It then
 * searches for "leaf" and parses the response into annotations keyed by URI, expecting exactly
 * one. The JSON test uses RDF/JSON for both upload and search, and the RDF/XML test repeats the
 * steps in RDF/XML. The search step depends on the create request having succeeded first.
 */
package com.github.cyvivel.oas.webservice.impl.test;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.test.TestUtils;
import com.github.cyvivel.oas.utils.SesameUtils;
import com.github.cyvivel.restletutils.RestletUtilMediaType;
import com.github.cyvivel.restletutils.test.RestletTestUtils;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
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
 * Test for the Annotation Searching resource.
 */
public class SearchAnnotationResourceImplTest extends AbstractResourceImplTest {

    @Test
    public void testAnnotationSearchJson() throws Exception {

        final ClientResource creationClientResource = new ClientResource(
                this.getUrl(this.propertyUtil.get("oas.annotations.create.path", "annotation/create")));

        final String taggedResourceUri = "http://example.org/podd/sample/1";
        final String authorUri = "http://example.org/testuser";
        final String tagName = "leaf measurement";
        final String ontologyUri = "http://purl.org/obo/owl/PO#PO_0006016";
        final String taggedResourceType = "http://www.podd.org/poddModel#Measurement";
        // The second argument is null; the other five are literals matching the locals above,
        // passed as resource, type, ontology term, tag name and author.
        final String rdfJsonDocument = TestUtils.createTestAnnotationDocument(
                RestletUtilMediaType.APPLICATION_RDF_JSON.getName(), null, "http://example.org/podd/sample/1",
                "http://www.podd.org/poddModel#Measurement", "http://purl.org/obo/owl/PO#PO_0006016",
                "leaf measurement", "http://example.org/testuser");

        // The document is wrapped with the RDF/JSON media type and UTF-8 set explicitly, so the
        // server is told how to parse it.
        final Representation input = new AppendableRepresentation(rdfJsonDocument,
                RestletUtilMediaType.APPLICATION_RDF_JSON, Language.DEFAULT, CharacterSet.UTF_8);

        // The helper's result is not kept; it receives SUCCESS_CREATED as the expected status,
        // along with APPLICATION_JSON.
        RestletTestUtils.doTestAuthenticatedRequest(creationClientResource, Method.POST, input,
                MediaType.APPLICATION_JSON, Status.SUCCESS_CREATED, false);

        final ClientResource searchAnnotationClientResource = new ClientResource(
                this.getUrl(this.propertyUtil.get("oas.search.annotations", "annotation/search")));

        // "leaf" is the first word of the tag name "leaf measurement" posted above.
        searchAnnotationClientResource.getReference().addQueryParameter("searchterm", "leaf");

        final Representation searchResults =
                searchAnnotationClientResource.get(RestletUtilMediaType.APPLICATION_RDF_JSON);

        // The body is read as UTF-8, matching the request charset, and parsed as RDF/JSON with an
        // empty base URI.
        final Map<URI, Annotation> createdAnnotations = SesameUtils.parseAnnotations(
                new InputStreamReader(searchResults.getStream(), StandardCharsets.UTF_8), "",
                RestletUtilMediaType.APPLICATION_RDF_JSON.getName());

        // Exactly one annotation must come back; a failed create or another matching annotation
        // already stored changes this count.
        Assert.assertEquals(1, createdAnnotations.size());
    }

    @Test
    public void testAnnotationSearchRdfXml() throws Exception {

        final ClientResource creationClientResource = new ClientResource(
                this.getUrl(this.propertyUtil.get("oas.annotations.create.path", "annotation/create")));

        final String taggedResourceUri = "http://example.org/podd/sample/1";
        final String authorUri = "http://example.org/testuser";
        final String tagName = "leaf measurement";
        final String ontologyUri = "http://purl.org/obo/owl/PO#PO_0006016";
        final String taggedResourceType = "http://www.podd.org/poddModel#Measurement";
        // This document is serialized as application/rdf+xml, although the variable name is the
        // same one used in the JSON test.
        final String rdfJsonDocument = TestUtils.createTestAnnotationDocument("application/rdf+xml", null,
                "http://example.org/podd/sample/1", "http://www.podd.org/poddModel#Measurement",
                "http://purl.org/obo/owl/PO#PO_0006016", "leaf measurement", "http://example.org/testuser");

        final Representation input = new AppendableRepresentation(rdfJsonDocument, MediaType.APPLICATION_RDF_XML,
                Language.DEFAULT, CharacterSet.UTF_8);

        RestletTestUtils.doTestAuthenticatedRequest(creationClientResource, Method.POST, input,
                MediaType.APPLICATION_RDF_XML, Status.SUCCESS_CREATED, false);

        final ClientResource searchAnnotationClientResource = new ClientResource(
                this.getUrl(this.propertyUtil.get("oas.search.annotations", "annotation/search")));

        searchAnnotationClientResource.getReference().addQueryParameter("searchterm", "leaf");

        // Requesting RDF/XML lets the parser below read the body in the same format it was
        // requested in.
        final Representation searchResults = searchAnnotationClientResource.get(MediaType.APPLICATION_RDF_XML);

        final Map<URI, Annotation> createdAnnotations = SesameUtils.parseAnnotations(
                new InputStreamReader(searchResults.getStream(), StandardCharsets.UTF_8), "",
                MediaType.APPLICATION_RDF_XML.getName());

        Assert.assertEquals(1, createdAnnotations.size());
    }

}
