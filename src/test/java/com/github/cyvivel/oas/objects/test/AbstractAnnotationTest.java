/*
 * Defines a shared JUnit 4 contract for any Annotation implementation, which a concrete subclass
 * runs by supplying instances through getNewTestAnnotation. Before each test, setUp asks the
 * subclass for a fresh annotation and builds fixed URI and literal values with an in-memory Sesame
 * value factory. The getter tests require every property of a new annotation to be null. The
 * setter tests check that each value round-trips through its setter and getter.
 */
package com.github.cyvivel.oas.objects.test;

import com.github.cyvivel.oas.objects.Annotation;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.openrdf.model.Literal;
import org.openrdf.model.URI;
import org.openrdf.model.ValueFactory;
import org.openrdf.sail.memory.model.MemValueFactory;

public abstract class AbstractAnnotationTest {
    /**
     * @return A new annotation produced by the implementing class
     */
    public abstract Annotation getNewTestAnnotation();

    /**
     * Replaced before every test by setUp, so a value set in one test cannot leak into another.
     */
    private Annotation testAnnotation;

    private URI testAnnotatedObjectUri;
    private URI testAnnotatedObjectType;
    private URI testOntologyUri;
    private URI testAnnotator;
    private Literal testTag;

    @Before
    public void setUp() throws Exception {
        // The null checks in every test depend on this call returning a new, unpopulated
        // annotation each time, not a shared or pre-filled one.
        this.testAnnotation = this.getNewTestAnnotation();

        // MemValueFactory builds URI and Literal values directly, without opening a repository or
        // connection.
        final ValueFactory f = new MemValueFactory();

        this.testAnnotatedObjectUri = f.createURI("http://example.org/test/annotationobjecturi");
        this.testAnnotatedObjectType = f.createURI("http://example.org/test/annotationobjecttype");
        this.testOntologyUri = f.createURI("http://example.org/test/ontologyuri");
        this.testAnnotator = f.createURI("http://example.org/test/annotator");
        this.testTag = f.createLiteral("test tag");
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the fields lets the annotation and fixture values be garbage-collected between
        // tests.
        this.testAnnotation = null;

        this.testAnnotatedObjectUri = null;
        this.testAnnotatedObjectType = null;
        this.testOntologyUri = null;
        this.testAnnotator = null;
        this.testTag = null;
    }

    /**
     * A new annotation must not default this property, or this test fails.
     */
    @Test
    public void testGetAnnotatedObjectType() {
        Assert.assertNull(this.testAnnotation.getAnnotatedObjectType());
    }

    @Test
    public void testGetAnnotatedObjectUri() {
        Assert.assertNull(this.testAnnotation.getAnnotatedObjectUri());
    }

    @Test
    public void testGetAnnotator() {
        Assert.assertNull(this.testAnnotation.getAnnotator());
    }

    @Test
    public void testGetOntologyUri() {
        Assert.assertNull(this.testAnnotation.getOntologyTermUri());
    }

    @Test
    public void testGetTag() {
        Assert.assertNull(this.testAnnotation.getTag());
    }

    @Test
    public void testSetAnnotatedObjectType() {
        // Confirms the starting state first, so the later equality proves that the setter stored
        // the value.
        Assert.assertNull(this.testAnnotation.getAnnotatedObjectType());
        this.testAnnotation.setAnnotatedObjectType(this.testAnnotatedObjectType);
        Assert.assertNotNull(this.testAnnotation.getAnnotatedObjectType());
        Assert.assertEquals(this.testAnnotation.getAnnotatedObjectType(), this.testAnnotatedObjectType);
    }

    @Test
    public void testSetAnnotatedObjectUri() {
        Assert.assertNull(this.testAnnotation.getAnnotatedObjectUri());
        this.testAnnotation.setAnnotatedObjectUri(this.testAnnotatedObjectUri);
        Assert.assertNotNull(this.testAnnotation.getAnnotatedObjectUri());
        Assert.assertEquals(this.testAnnotation.getAnnotatedObjectUri(), this.testAnnotatedObjectUri);
    }

    @Test
    public void testSetAnnotator() {
        Assert.assertNull(this.testAnnotation.getAnnotator());
        this.testAnnotation.setAnnotator(this.testAnnotator);
        Assert.assertNotNull(this.testAnnotation.getAnnotator());
        Assert.assertEquals(this.testAnnotation.getAnnotator(), this.testAnnotator);
    }

    @Test
    public void testSetOntologyUri() {
        Assert.assertNull(this.testAnnotation.getOntologyTermUri());
        // The fixture held in testOntologyUri is passed to the ontology-term setter and read back
        // through getOntologyTermUri.
        this.testAnnotation.setOntologyTermUri(this.testOntologyUri);
        Assert.assertNotNull(this.testAnnotation.getOntologyTermUri());
        Assert.assertEquals(this.testAnnotation.getOntologyTermUri(), this.testOntologyUri);
    }

    @Test
    public void testSetTag() {
        Assert.assertNull(this.testAnnotation.getTag());
        // Unlike the other properties, the tag is a Literal rather than a URI.
        this.testAnnotation.setTag(this.testTag);
        Assert.assertNotNull(this.testAnnotation.getTag());
        Assert.assertEquals(this.testAnnotation.getTag(), this.testTag);
    }

}
