/*
 * Runs the shared resource count tests against UriCountImpl, giving each call a new instance.
 */
package com.github.cyvivel.oas.objects.impl.test;

import com.github.cyvivel.oas.objects.ResourceCount;
import com.github.cyvivel.oas.objects.impl.UriCountImpl;
import com.github.cyvivel.oas.objects.test.AbstractResourceCountTest;

public class UriCountImplTest extends AbstractResourceCountTest {

	@Override
	public ResourceCount getNewTestResourceCount() {
		return new UriCountImpl();
	}
}
