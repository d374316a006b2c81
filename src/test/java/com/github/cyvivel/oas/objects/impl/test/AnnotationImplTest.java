/*
 * Runs the shared annotation tests against AnnotationImpl, giving each call a new instance.
 */
package com.github.cyvivel.oas.objects.impl.test;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.objects.impl.AnnotationImpl;
import com.github.cyvivel.oas.objects.test.AbstractAnnotationTest;

public class AnnotationImplTest extends AbstractAnnotationTest {

	@Override
	public Annotation getNewTestAnnotation() {
		return new AnnotationImpl();
	}
}
