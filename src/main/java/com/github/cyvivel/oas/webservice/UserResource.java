package com.github.cyvivel.oas.webservice;

/**
 * The users of the service. Its implementation annotates its own methods.
 */
public interface UserResource {
}
