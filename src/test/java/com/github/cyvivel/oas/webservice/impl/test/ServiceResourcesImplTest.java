/*
 * Tests of the small resources around the start page. Each goes through the base class's call and
 * reads status, body, redirect location or cookie settings off the single reply. The cross-origin
 * test instead uses the JDK HTTP client, so it can send an Origin header and read a raw response
 * header.
 */
package com.github.cyvivel.oas.webservice.impl.test;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Assert;
import org.junit.Test;
import org.restlet.Response;
import org.restlet.data.Form;
import org.restlet.data.Method;

/**
 * The start page's neighbours: sign-in, whoami, help, the test pages and CORS.
 */
public class ServiceResourcesImplTest extends AbstractResourceImplTest {

	@Test
	public void testLoginAndLogout() throws Exception {
		// The first sign-in uses a wrong password: it is still answered with a 303 redirect, but
		// it sets no cookie.
		final Form form = new Form("login=testAdminUser&password=wrong");
		Response response = this.call(Method.POST, "dologin?targetUri=" + this.getUrl("/"), form.getWebRepresentation(),
				null);
		Assert.assertEquals(303, response.getStatus().getCode());
		Assert.assertTrue(response.getCookieSettings().isEmpty());

		form.set("password", "testAdminPassword");
		response = this.call(Method.POST, "dologin", form.getWebRepresentation(), null);
		// This second sign-in gives no targetUri, and the redirect still goes to the root URL.
		Assert.assertEquals(this.getUrl("/"), response.getLocationRef().toString());
		// A correct sign-in sets a Credentials cookie with a non-empty value.
		Assert.assertFalse(response.getCookieSettings().getFirst("Credentials").getValue().isEmpty());

		response = this.call(Method.GET, "dologout", null, null);
		Assert.assertEquals(303, response.getStatus().getCode());
		// Sign-out resends Credentials with max age 0, which tells the browser to drop the cookie.
		Assert.assertEquals(0, response.getCookieSettings().getFirst("Credentials").getMaxAge());
	}

	@Test
	public void testWhoAmI() throws Exception {
		// whoami answers with the identifier as plain text, and with 204 and no body when the
		// request is anonymous.
		Assert.assertEquals("testAdminUser", this.call(Method.GET, "whoami", null, null, ADMIN).getEntityAsText());
		Assert.assertEquals(204, this.call(Method.GET, "whoami", null, null).getStatus().getCode());
	}

	@Test
	public void testHelpPages() throws Exception {
		this.assertPage("help/", "Ontology Annotation Services");
		// Any 2xx status passes for help/navigation; the encoded space in "bad%20page" makes a
		// page name that is refused with 400.
		Assert.assertTrue(this.call(Method.GET, "help/navigation", null, null).getStatus().isSuccess());
		Assert.assertEquals(400, this.call(Method.GET, "help/bad%20page", null, null).getStatus().getCode());
	}

	@Test
	public void testTestPages() throws Exception {
		this.assertPage("testannotations", "Test Annotations Page - Ontology Annotation Services");
		this.assertPage("testala", "Test Ala Page - Ontology Annotation Services");
	}

	/**
	 * Requires status 200, a page rendered without template errors, and an exact title element.
	 */
	private void assertPage(final String path, final String title) throws Exception {
		final Response response = this.call(Method.GET, path, null, null);
		Assert.assertEquals(200, response.getStatus().getCode());
		final String page = response.getEntityAsText();
		this.assertFreemarker(page);
		Assert.assertTrue(page, page.contains("<title>" + title + "</title>"));
	}

	@Test
	public void testCrossOriginHeaders() throws Exception {
		// The body is discarded; only the headers matter here.
		final HttpResponse<Void> response = HttpClient.newHttpClient().send(HttpRequest
				.newBuilder(java.net.URI.create(this.getUrl("/"))).header("Origin", "http://example.org").build(),
				HttpResponse.BodyHandlers.discarding());
		// The service must echo the request's origin; get() throws NoSuchElementException when the
		// header is missing, which fails the test.
		Assert.assertEquals("http://example.org", response.headers().firstValue("Access-Control-Allow-Origin").get());
	}
}
