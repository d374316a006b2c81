package com.github.cyvivel.oas.objects;

import org.openrdf.model.URI;

/**
 * A count of things found for a resource.
 */
public interface ResourceCount {

	/**
	 * Adds the increment to the count.
	 * 
	 * @return The new count.
	 */
	int accumulate(int increment);

	int getCount();

	URI getResourceURI();

	void setCount(int count);

	void setResourceURI(URI resource);
}
