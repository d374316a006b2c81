package com.github.cyvivel.oas.webservice.impl.test;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.webservice.impl.OasWebServiceServer;
import com.github.cyvivel.propertyutil.PropertyUtil;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.restlet.Component;
import org.restlet.data.Reference;

/**
 * Starts the service on a free port before each test and stops it after.
 */
public abstract class AbstractResourceImplTest {

	protected PropertyUtil propertyUtil;

	private Component component;

	private int port;

	@Before
	public void setUp() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			this.port = socket.getLocalPort();
		}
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
		return new Reference(this.getUrl(this.propertyUtil.get("oas.annotations.path", "annotation/id/")))
				.addQueryParameter("annotationId", annotation.getAnnotationUniqueId().stringValue()).toString();
	}

	/**
	 * Fails if the page shows a template error or an unfilled expression.
	 */
	protected void assertFreemarker(final String page) {
		Assert.assertFalse(page, page.contains("FreeMarker template error") || page.contains("${"));
	}
}
