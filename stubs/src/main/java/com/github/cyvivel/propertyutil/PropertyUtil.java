/*
 * Stand-in for the maker's property library, which no registry serves: a small working
 * replacement written from its callers.
 */
package com.github.cyvivel.propertyutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads a setting from a system property of that key, else from the properties bundle of the given
 * name when one is on the class path, else gives the default.
 */
public class PropertyUtil {

	private final ResourceBundle bundle;

	public PropertyUtil(final String bundleName) {
		ResourceBundle nextBundle = null;
		try {
			nextBundle = ResourceBundle.getBundle(bundleName);
		} catch (final MissingResourceException e) {
			// No bundle: system properties and defaults only
		}
		this.bundle = nextBundle;
	}

	public String get(final String key, final String defaultValue) {
		final String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		if (this.bundle != null && this.bundle.containsKey(key)) {
			return this.bundle.getString(key);
		}
		return defaultValue;
	}
}
