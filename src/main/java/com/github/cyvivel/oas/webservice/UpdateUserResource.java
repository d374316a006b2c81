package com.github.cyvivel.oas.webservice;

/**
 * The page that changes the details of a user. Its implementation annotates its own methods.
 */
public interface UpdateUserResource {
}
