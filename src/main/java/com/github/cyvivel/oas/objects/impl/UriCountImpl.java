/*
 * A concrete resource count that adds nothing to its base.
 */
package com.github.cyvivel.oas.objects.impl;

public class UriCountImpl extends AbstractResourceCountImpl {
	
	public UriCountImpl() {
		super();
	}

	public UriCountImpl(int count) {
		super(count);
	}
}
