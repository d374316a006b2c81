/*
 * Static JUnit assertion helpers used across tests: one checks the size and shape of an RDF Model,
 * the other checks that two annotations agree field by field.
 */
package com.github.cyvivel.oas.test;

import com.github.cyvivel.oas.objects.Annotation;

import org.junit.Assert;
import org.openrdf.model.Model;

public class AbstractTestUtils {

	/**
	 * Subjects, predicates and objects are counted as distinct values, so these counts can be
	 * smaller than expectedSize; for example, three statements about one subject expect a size of
	 * 3 and one subject.
	 */
	public static void assertModel(Model model, int expectedSize, int expectedSubjects, int expectedPredicates,
			int expectedObjects) throws Exception {
		Assert.assertNotNull("Model was null", model);
		Assert.assertEquals("Model size was not as expected", expectedSize, model.size());
		Assert.assertEquals("Number of subjects in model was not as expected", expectedSubjects, model.subjects().size());
		Assert.assertEquals("Number of predicates in model was not as expected", expectedPredicates,
				model.predicates().size());
		Assert.assertEquals("Number of objects in model was not as expected", expectedObjects, model.objects().size());
	}

	/**
	 * Assert that the given annotations match
	 * @param sourceAnnotation The source annotation to be matched against
	 * @param matchingAnnotation The matching annotation that must match the source annotation
	 */
	public static void testAnnotationsMatch(Annotation sourceAnnotation, Annotation matchingAnnotation) {
		Assert.assertNotNull(sourceAnnotation);
		Assert.assertNotNull(matchingAnnotation);
		// Only these six fields are compared, each with equals(), so a field that is null in both
		// annotations still counts as a match.
		Assert.assertEquals(sourceAnnotation.getAnnotationUniqueId(), matchingAnnotation.getAnnotationUniqueId());
		Assert.assertEquals(sourceAnnotation.getAnnotatedObjectUri(), matchingAnnotation.getAnnotatedObjectUri());
		Assert.assertEquals(sourceAnnotation.getAnnotatedObjectType(), matchingAnnotation.getAnnotatedObjectType());
		Assert.assertEquals(sourceAnnotation.getAnnotator(), matchingAnnotation.getAnnotator());
		Assert.assertEquals(sourceAnnotation.getOntologyTermUri(), matchingAnnotation.getOntologyTermUri());
		Assert.assertEquals(sourceAnnotation.getTag(), matchingAnnotation.getTag());
	}
}
