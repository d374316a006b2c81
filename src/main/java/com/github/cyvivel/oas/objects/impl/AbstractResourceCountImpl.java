/*
 * Base ResourceCount holding a running int count, zero unless a constructor value is given, grown
 * by accumulate, plus a resource URI set only through its setter.
 */
package com.github.cyvivel.oas.objects.impl;

import com.github.cyvivel.oas.objects.ResourceCount;

import org.openrdf.model.URI;

public abstract class AbstractResourceCountImpl implements ResourceCount {

	protected int counter = 0;
	
	private URI resource;

	public AbstractResourceCountImpl() {
		this(0);
	}

	public AbstractResourceCountImpl(int count) {
		this.setCount(count);
	}

	@Override
	public int accumulate(int increment) {
		// Negative increments lower the count, and int addition wraps on overflow.
		this.counter += increment;
		return this.counter;
	}

	@Override
	public int getCount() {
		return counter;
	}
	
	public void setCount(int count) {
		this.counter = count;
	}

	public URI getResourceURI() {
		return this.resource;
	}

	public void setResourceURI(URI resource) {
		this.resource = resource;
	}
}
