/*
 * Holds only empty setUp and tearDown; @Ignore makes JUnit skip the class.
 */
package com.github.cyvivel.oas.utils.test;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;

@Ignore
public class PropertyUtilsTest {

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

}
