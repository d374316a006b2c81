/*
 * Fetches the index page anonymously and checks that its text contains the service description
 * sentence and passes the inherited assertFreemarker check.
 */
package com.github.cyvivel.oas.webservice.impl.test;

import org.junit.Assert;
import org.junit.Test;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Test for the Index resource.
 */
public class IndexResourceImplTest extends AbstractResourceImplTest {

    @Test
    public void testGetIndexBasicUnauthenticated() throws Exception {

        final ClientResource creationClientResource =
                new ClientResource(this.getUrl(this.propertyUtil.get("oas.index.path", "")));

        // A plain get() on a new ClientResource sends no credentials, which is what makes this the
        // unauthenticated case; an error status would throw ResourceException and fail the test.
        final Representation representation = creationClientResource.get();

        final String result = representation.getText();

        Assert.assertTrue("Did not find index page message",
                result.contains("Provides ontology management and annotations services to researchers wishing to link to the Semantic Web"));

        this.assertFreemarker(result);
    }
}
