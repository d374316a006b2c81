/*
 * Exercises the ontology browser endpoint against a freshly uploaded plant ontology. Before each
 * test, setUp PUTs the ontology file to the ontology manager under fixed ontology, version and
 * base URIs and checks the RDF/XML reply. It then hands the expected URIs to the inherited
 * checkOntologyManager. The tests query the browser with the same URIs, kept in shared fields,
 * asking for HTML or JSON, or sending no parameters to get a 400 status.
 */
package com.github.cyvivel.oas.webservice.impl.test;

import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.utils.SesameUtils;
import com.github.cyvivel.restletutils.test.RestletTestUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.openrdf.model.URI;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.openrdf.rio.RDFFormat;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

/**
 * Test for the ontology browser resource
 */
public class OntologyBrowserResourceImplTest extends AbstractOntologyManagerTest {
    /**
     * Set in setUp before each test and read by the browser tests, so the upload and the query
     * name the same ontology.
     */
    private String ontologyUri;
    private String ontologyVersionUri;
    private String baseUri;

    @Override
    @Before
    public void setUp() throws Exception {
        super.setUp();

        final ClientResource creationClientResource =
                new ClientResource(this.getUrl(this.propertyUtil.get("oas.ontologymanager.path", "ontologymanager/")));

        this.ontologyUri = "http://purl.org/obo/owl/test";
        this.ontologyVersionUri = this.ontologyUri + "/version:1";
        this.baseUri = this.ontologyUri + "#";
        creationClientResource.getReference().addQueryParameter("ontologyUri", this.ontologyUri);
        creationClientResource.getReference().addQueryParameter("ontologyVersionUri", this.ontologyVersionUri);
        creationClientResource.getReference().addQueryParameter("baseUri", this.baseUri);

        // Loaded from the test classpath; if the file is absent its URL is null and setup fails
        // before any request is sent.
        final String stringInput = IOUtils.toString(this.getClass().getResource("/ontologies/plant_ontology-v16.owl"), "UTF-8");
        final Representation input = new StringRepresentation(stringInput, MediaType.APPLICATION_RDF_XML);

        // Uploads the file with PUT and passes SUCCESS_CREATED to the shared helper as the
        // expected status; the returned body is parsed below.
        final Representation results =
                RestletTestUtils.doTestAuthenticatedRequest(creationClientResource, Method.PUT, input,
                        MediaType.APPLICATION_RDF_XML, Status.SUCCESS_CREATED, true);

        Assert.assertEquals(MediaType.APPLICATION_RDF_XML.getName(), results.getMediaType().getName());

        // check that the returned ontologies match what was supplied as
        // parameters
        final Map<URI, List<Ontology>> createdOntologies =
                SesameUtils.parseOntologies(results.getStream(), this.baseUri, MediaType.APPLICATION_RDF_XML.getName());

        // The parsed map groups Ontology objects by URI; a single upload is expected to yield one
        // URI with one Ontology under it.
        Assert.assertEquals(1, createdOntologies.size());

        Assert.assertEquals(1, createdOntologies.keySet().size());
        Assert.assertEquals(1, createdOntologies.values().size());

        for (final URI nextUri : createdOntologies.keySet()) {
            final List<Ontology> nextOntologies = createdOntologies.get(nextUri);
            Assert.assertEquals(1, nextOntologies.size());

        }

        // Passes counts of 1 and 1 and one-element lists holding the ontology URI and the version
        // URI, built with the Sesame value factory, to the inherited check.
        this.checkOntologyManager(MediaType.APPLICATION_RDF_XML, RDFFormat.RDFXML, 1, 1,
                Arrays.asList(ValueFactoryImpl.getInstance().createURI(this.ontologyUri)),
                Arrays.asList(ValueFactoryImpl.getInstance().createURI(this.ontologyVersionUri)));

    }

    /**
     * Only delegates to the parent tearDown; nothing here removes the uploaded ontology.
     */
    @Override
    @After
    public void tearDown() throws Exception {
        super.tearDown();
    }

    @Test
    public void testOntologyBrowserDirectHtml() throws Exception {

        final ClientResource ontologyBrowserClientResource = new ClientResource(
                this.getUrl(this.propertyUtil.get("oas.ontologybrowser.path", "ontologybrowser/")));

        ontologyBrowserClientResource.getReference().addQueryParameter("ontologyUri", this.ontologyUri);

        ontologyBrowserClientResource.getReference().addQueryParameter("ontologyVersionUri", this.ontologyVersionUri);

        // The HTML and JSON tests send the same three parameters and differ only in the media type
        // they request.
        ontologyBrowserClientResource.getReference().addQueryParameter("directChildrenOnly", "true");

        // A non-success status makes get() throw ResourceException, so the status assertion below
        // narrows success to exactly 200.
        final Representation representation = ontologyBrowserClientResource.get(MediaType.TEXT_HTML);
        Assert.assertNotNull(representation);
        Assert.assertEquals(Status.SUCCESS_OK.getCode(), ontologyBrowserClientResource.getStatus().getCode());

        final String resultsText = representation.getText();

        this.assertFreemarker(resultsText);

        // The expected text comes from the test website's browser template, which shows that
        // template rendered the page.
        Assert.assertTrue(resultsText.contains("OAS-testwebsite test Ajaxified Ontology Browser template"));
    }

    @Test
    public void testOntologyBrowserDirectJson() throws Exception {

        final ClientResource ontologyBrowserClientResource = new ClientResource(
                this.getUrl(this.propertyUtil.get("oas.ontologybrowser.path", "ontologybrowser/")));

        ontologyBrowserClientResource.getReference().addQueryParameter("ontologyUri", this.ontologyUri);

        ontologyBrowserClientResource.getReference().addQueryParameter("ontologyVersionUri", this.ontologyVersionUri);

        ontologyBrowserClientResource.getReference().addQueryParameter("directChildrenOnly", "true");

        final Representation representation = ontologyBrowserClientResource.get(MediaType.APPLICATION_JSON);
        Assert.assertNotNull(representation);
        Assert.assertEquals(Status.SUCCESS_OK.getCode(), ontologyBrowserClientResource.getStatus().getCode());

    }

    @Test
    public void testOntologyBrowserNoParameters() throws Exception {

        final ClientResource ontologyBrowserClientResource = new ClientResource(
                this.getUrl(this.propertyUtil.get("oas.ontologybrowser.path", "ontologybrowser/")));

        // Restlet's get() throws ResourceException on an error status, and the ClientResource
        // keeps that response status, so the catch block can check for 400.
        try {
            ontologyBrowserClientResource.get();
            Assert.fail("Expected exception when querying the ontology browser without an ontology URI");
        } catch (final ResourceException e) {
            Assert.assertEquals(Status.CLIENT_ERROR_BAD_REQUEST.getCode(),
                    ontologyBrowserClientResource.getStatus().getCode());
        }

    }

}
