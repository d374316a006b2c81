/*
 * Base class for the web service tests. A subclass builds URLs with getUrl or getAnnotationUrl and
 * sends requests through call, then asserts on the status code itself, because call hands back
 * every response, errors included. The port chosen in setUp is held in a field and used by each
 * URL the helpers build, so the helpers work only between setUp and tearDown. propertyUtil is
 * created in setUp as well, so getAnnotationUrl can only be used after setUp.
 */
package com.github.cyvivel.oas.webservice.impl.test;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.webservice.impl.OasWebServiceServer;
import com.github.cyvivel.propertyutil.PropertyUtil;
import com.github.cyvivel.restletutils.test.RestletTestUtils;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.restlet.Client;
import org.restlet.Component;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.ChallengeResponse;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Protocol;
import org.restlet.data.Reference;
import org.restlet.representation.Representation;

/**
 * Starts the service on a free port before each test and stops it after.
 */
public abstract class AbstractResourceImplTest {

	/**
	 * Name and password of the test admin, passed as the trailing varargs of call so the request
	 * carries HTTP Basic credentials.
	 */
	protected static final String[] ADMIN = { RestletTestUtils.TEST_USERNAME, RestletTestUtils.TEST_PASSWORD };

	protected PropertyUtil propertyUtil;

	/**
	 * One client for all requests of a test; JUnit 4 makes a new instance for each test method, so
	 * each test gets its own client.
	 */
	private final Client client = new Client(Protocol.HTTP);

	private Component component;

	private int port;

	@Before
	public void setUp() throws Exception {
		// Binding port 0 makes the operating system pick a free port; try-with-resources closes
		// the socket so the service can bind that port next.
		try (ServerSocket socket = new ServerSocket(0)) {
			this.port = socket.getLocalPort();
		}
		// The component is kept so tearDown can stop it.
		this.component = OasWebServiceServer.start(this.port);
		this.propertyUtil = new PropertyUtil("oas");
	}

	@After
	public void tearDown() throws Exception {
		this.component.stop();
	}

	protected String getUrl(final String path) {
		return "http://localhost:" + this.port + "/" + (path.startsWith("/") ? path.substring(1) : path);
	}

	protected String getAnnotationUrl(final Annotation annotation) {
		// Looks up oas.annotations.path with "annotation/id/" as the fallback and adds the
		// annotation's unique id as an encoded annotationId query parameter.
		return new Reference(this.getUrl(this.propertyUtil.get("oas.annotations.path", "annotation/id/")))
				.addQueryParameter("annotationId", annotation.getAnnotationUniqueId().stringValue()).toString();
	}

	/**
	 * Sends a request, with HTTP Basic credentials when a name and a password are given, and
	 * gives back the response whatever its status.
	 */
	protected Response call(final Method method, final String path, final Representation entity,
			final MediaType accept, final String... credentials) throws Exception {
		final Request request = new Request(method, this.getUrl(path), entity);
		if (accept != null) {
			request.getClientInfo().accept(accept);
		}
		// Credentials are used only when exactly two strings are given; none, or any other count,
		// sends the request anonymously.
		if (credentials.length == 2) {
			request.setChallengeResponse(new ChallengeResponse(ChallengeScheme.HTTP_BASIC, credentials[0],
					credentials[1]));
		}
		// The response comes back for error statuses too, so tests can assert 4xx codes directly.
		return this.client.handle(request);
	}

	/**
	 * Fails if the page shows a template error or an unfilled expression.
	 */
	protected void assertFreemarker(final String page) {
		// Any "${" in the page fails the check, even text that is meant to be shown literally.
		Assert.assertFalse(page, page.contains("FreeMarker template error") || page.contains("${"));
	}
}
