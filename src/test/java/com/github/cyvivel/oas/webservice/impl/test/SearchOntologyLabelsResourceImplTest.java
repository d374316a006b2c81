/*
 * Checks the ontology label search. Before each test, setUp uploads the plant ontology file to the
 * ontology manager under fixed ontology, version and base URIs and checks that the reply is
 * RDF/XML. The test then searches labels for "plant" and counts the RDF statements returned.
 */
package com.github.cyvivel.oas.webservice.impl.test;

import com.github.cyvivel.restletutils.test.RestletTestUtils;

import org.apache.commons.io.IOUtils;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFParser;
import org.openrdf.rio.Rio;
import org.openrdf.rio.helpers.StatementCollector;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.ClientResource;

/**
 * Test for the Ontology Labels Searching resource.
 */
public class SearchOntologyLabelsResourceImplTest extends AbstractResourceImplTest {

    private String ontologyUri;
    private String ontologyVersionUri;
    private String baseUri;

    @Override
    @Before
    public void setUp() throws Exception {
        // The parent setup runs first, before this method uses the inherited getUrl, propertyUtil
        // and request helper.
        super.setUp();

        final ClientResource creationClientResource =
                new ClientResource(this.getUrl(this.propertyUtil.get("oas.ontologymanager.path", "ontologymanager/")));

        this.ontologyUri = "http://purl.org/obo/owl/test";
        this.ontologyVersionUri = this.ontologyUri + "/version:1";
        this.baseUri = this.ontologyUri + "#";
        creationClientResource.getReference().addQueryParameter("ontologyUri", this.ontologyUri);
        creationClientResource.getReference().addQueryParameter("ontologyVersionUri", this.ontologyVersionUri);
        creationClientResource.getReference().addQueryParameter("baseUri", this.baseUri);

        final String stringInput = IOUtils.toString(this.getClass().getResource("/ontologies/plant_ontology-v16.owl"), "UTF-8");
        final Representation input = new StringRepresentation(stringInput, MediaType.APPLICATION_RDF_XML);

        // SUCCESS_CREATED is passed as the expected status; of the reply, only its media type is
        // checked below.
        final Representation results =
                RestletTestUtils.doTestAuthenticatedRequest(creationClientResource, Method.PUT, input,
                        MediaType.APPLICATION_RDF_XML, Status.SUCCESS_CREATED, true);

        Assert.assertEquals(MediaType.APPLICATION_RDF_XML.getName(), results.getMediaType().getName());
    }

    /**
     * Tests that searching ontology labels returns JSON documents
     * containing information about registered Ontologies.
     *
     * @throws Exception
     */
    @Test
    public void testOntologySearchJson() throws Exception {

        final ClientResource searchOntologyClientResource =
                new ClientResource(this.getUrl(this.propertyUtil.get("oas.search.ontologylabels", "ontologymanager/labelsearch")));

        searchOntologyClientResource.getReference().addQueryParameter("searchterm", "plant");

        // The body is requested as application/json but parsed with the RDF/JSON parser, so the
        // assertion needs the server to answer in that serialization.
        final Representation searchResults = searchOntologyClientResource.get(MediaType.APPLICATION_JSON);

        final StatementCollector results = new StatementCollector();
        // StatementCollector keeps every parsed statement, so its size is the asserted count; the
        // empty string is the base for any relative references.
        final RDFParser parser = Rio.createParser(RDFFormat.RDFJSON);
        parser.setRDFHandler(results);
        parser.parse(searchResults.getStream(), "");
        // Two statements is the result for "plant" over plant_ontology-v16.owl. A different
        // fixture or label matching changes it.
        Assert.assertEquals(2, results.getStatements().size());
    }

}
