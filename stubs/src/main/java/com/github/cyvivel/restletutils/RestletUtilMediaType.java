/*
 * Stand-in for the maker's Restlet utility library, which no registry serves: only the members
 * that the program calls.
 */
package com.github.cyvivel.restletutils;

import org.restlet.data.MediaType;

/**
 * Media types that Restlet does not define itself.
 */
public final class RestletUtilMediaType {

	public static final MediaType APPLICATION_RDF_JSON = MediaType.register("application/rdf+json",
			"RDF/JSON document");

	private RestletUtilMediaType() {
	}
}
