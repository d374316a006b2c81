/*
 * Stand-in for the maker's Restlet utility library, which no registry serves: it hands the work
 * on to Restlet's own CORS filter.
 */
package com.github.cyvivel.restletutils;

import java.util.Collections;

import org.restlet.engine.application.CorsFilter;

/**
 * Adds the cross-origin resource sharing headers to every response, for any origin.
 */
public class CrossOriginResourceSharingFilter extends CorsFilter {

	public CrossOriginResourceSharingFilter() {
		super();
		this.setAllowedOrigins(Collections.singleton("*"));
		this.setAllowedCredentials(true);
		this.setAllowingAllRequestedHeaders(true);
	}
}
