/*
 * Stand-in for the maker's Restlet test utilities, which no registry serves: written from its
 * callers.
 */
package com.github.cyvivel.restletutils.test;

import org.junit.Assert;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

public final class RestletTestUtils {

	/**
	 * The default admin user of the service.
	 */
	public static final String TEST_USERNAME = "testAdminUser";

	public static final String TEST_PASSWORD = "testAdminPassword";

	/**
	 * Sends the request with the admin's HTTP Basic credentials and checks the status. When
	 * testNoAuthentication is set, the request is first sent without credentials and must be
	 * refused with 401.
	 */
	public static Representation doTestAuthenticatedRequest(final ClientResource clientResource,
			final Method method, final Representation input, final MediaType mediaType, final Status expectedStatus,
			final boolean testNoAuthentication) throws Exception {
		// The entity is sent from a copy each time, as a sent entity is used up
		final String text = input == null ? null : input.getText();
		if (testNoAuthentication) {
			try {
				doRequest(clientResource, method, copy(text, input), mediaType);
				Assert.fail("Request without credentials was not refused");
			} catch (final ResourceException e) {
				Assert.assertEquals(Status.CLIENT_ERROR_UNAUTHORIZED.getCode(), e.getStatus().getCode());
			}
		}
		clientResource.setChallengeResponse(ChallengeScheme.HTTP_BASIC, TEST_USERNAME, TEST_PASSWORD);
		final Representation result = doRequest(clientResource, method, copy(text, input), mediaType);
		Assert.assertEquals(expectedStatus.getCode(), clientResource.getStatus().getCode());
		return result;
	}

	private static Representation copy(final String text, final Representation input) {
		return input == null ? null : new StringRepresentation(text, input.getMediaType());
	}

	private static Representation doRequest(final ClientResource clientResource, final Method method,
			final Representation input, final MediaType mediaType) {
		if (Method.POST.equals(method)) {
			return clientResource.post(input, mediaType);
		} else if (Method.PUT.equals(method)) {
			return clientResource.put(input, mediaType);
		} else if (Method.DELETE.equals(method)) {
			return clientResource.delete(mediaType);
		}
		return clientResource.get(mediaType);
	}

	private RestletTestUtils() {
	}
}
