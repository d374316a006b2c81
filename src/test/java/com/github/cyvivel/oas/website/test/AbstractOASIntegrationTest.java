/*
 * Before each test, setUp starts the service on a free port. It then creates anotherUser as the
 * admin with a form PUT on "user", and builds an HtmlUnit-backed WebTester on the base URL.
 * Subclasses supply the Accept header for every tester request, and the login and logout steps
 * that tests call on the tester. tearDown closes the browser and then stops the service.
 */
package com.github.cyvivel.oas.website.test;

import com.github.cyvivel.oas.webservice.impl.OasWebServiceServer;
import com.github.cyvivel.restletutils.test.RestletTestUtils;

import java.net.ServerSocket;

import net.sourceforge.jwebunit.junit.WebTester;
import net.sourceforge.jwebunit.util.TestingEngineRegistry;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.restlet.Component;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.Form;
import org.restlet.resource.ClientResource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the service on a free port with a second, ordinary user, anotherUser, and drives it with
 * a browser-like tester.
 */
public abstract class AbstractOASIntegrationTest {

	protected final Logger log = LoggerFactory.getLogger(this.getClass());

	private Component component;

	private WebTester webTester;

	protected String baseUrl;

	/**
	 * Read once in setUp and added to every request the tester sends.
	 */
	protected abstract String getTestAcceptHeader();

	protected abstract void login(String username, String password);

	protected abstract void logout();

	@Before
	public void setUp() throws Exception {
		final int port;
		// Port 0 makes the operating system pick a free port; the socket is closed again so the
		// service can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		this.baseUrl = "http://localhost:" + port + "/";
		this.component = OasWebServiceServer.start(port);

		final ClientResource users = new ClientResource(this.baseUrl + "user");
		// Redirects are not followed, so the 303 from the user PUT can be asserted instead of the
		// page it points to.
		users.setFollowingRedirects(false);
		users.setChallengeResponse(ChallengeScheme.HTTP_BASIC, RestletTestUtils.TEST_USERNAME,
				RestletTestUtils.TEST_PASSWORD);
		final Form form = new Form();
		form.add("username", "anotherUser");
		form.add("password", "anotherPassword");
		form.add("email", "another@example.org");
		// ClientResource throws ResourceException for an error status, so a refused PUT fails
		// setUp before the assert is reached.
		users.put(form.getWebRepresentation());
		Assert.assertEquals(303, users.getStatus().getCode());

		this.webTester = new WebTester();
		this.webTester.setTestingEngineKey(TestingEngineRegistry.TESTING_ENGINE_HTMLUNIT);
		this.webTester.setBaseUrl(this.baseUrl);
		// The Accept header is set on the context before any page is visited.
		this.webTester.getTestContext().addRequestHeader("Accept", this.getTestAcceptHeader());
	}

	@After
	public void tearDown() throws Exception {
		// The browser is closed first, while the service it talks to is still running.
		this.webTester.closeBrowser();
		this.component.stop();
	}

	protected WebTester getWebTester() {
		return this.webTester;
	}

	/**
	 * Fails if the page shows a template error or an unfilled expression.
	 */
	protected void assertFreemarker(final String page) {
		Assert.assertFalse(page, page.contains("FreeMarker template error") || page.contains("${"));
	}
}
