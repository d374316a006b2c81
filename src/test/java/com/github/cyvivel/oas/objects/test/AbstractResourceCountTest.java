/*
 * Shared JUnit checks for any ResourceCount implementation: a subclass supplies instances through
 * the factory method, which setUp calls before every test, so each test starts from a fresh
 * object.
 */
package com.github.cyvivel.oas.objects.test;

import com.github.cyvivel.oas.objects.ResourceCount;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public abstract class AbstractResourceCountTest {
	private ResourceCount testResourceCount;
	
	public abstract ResourceCount getNewTestResourceCount();

	@Before
	public void setUp() throws Exception {
		this.testResourceCount = getNewTestResourceCount();
	}

	@After
	public void tearDown() throws Exception {
		this.testResourceCount = null;
	}

	@Test
	public void testGetCount() {
		// A new instance must report zero before any setCount call.
		Assert.assertEquals(0, this.testResourceCount.getCount());

		this.testResourceCount.setCount(12344);

		Assert.assertEquals(12344, this.testResourceCount.getCount());
	}

	@Test
	public void testSetCount() {
		this.testResourceCount.setCount(42);

		Assert.assertEquals(42, this.testResourceCount.getCount());
	}

}
