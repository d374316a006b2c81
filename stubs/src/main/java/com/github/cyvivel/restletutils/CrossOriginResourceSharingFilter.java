/*
 * Stand-in for the maker's Restlet utility library, which no registry serves: it hands the work
 * on to Restlet's own CORS filter.
 */
package com.github.cyvivel.restletutils;

import org.restlet.engine.application.CorsFilter;

/**
 * Adds the cross-origin resource sharing headers to every response.
 */
public class CrossOriginResourceSharingFilter extends CorsFilter {

	public CrossOriginResourceSharingFilter() {
		super();
		// Any origin and any requested header, as Restlet's filter allows by default, with the
		// sign-in cookie
		this.setAllowedCredentials(true);
	}
}
