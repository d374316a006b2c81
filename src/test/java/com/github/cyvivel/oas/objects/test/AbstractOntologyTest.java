/*
 * Reusable JUnit 4 contract test for any Ontology implementation: a subclass supplies a fresh
 * instance and the graph its ontology manager uses, and every inherited test runs against that
 * instance. setUp builds an in-memory Sesame repository, takes its value factory, creates fixed
 * test URIs and four small models (empty, rdf:type owl:Ontology only, versionIRI only, both).
 * Tests either feed these models to setOntologyDetails or add them to the manager graph before
 * calling ensureVersionUriUniqueness. tearDown clears the fields, closes the connection and then
 * shuts the repository down. The tests fix the expected rules for context URIs, URI setters,
 * detail loading, version-uniqueness checks and ordering.
 */
package com.github.cyvivel.oas.objects.test;

import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.utils.OasConstants;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.openrdf.model.Model;
import org.openrdf.model.Resource;
import org.openrdf.model.URI;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.impl.LinkedHashModel;
import org.openrdf.model.vocabulary.OWL;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.sail.memory.MemoryStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no test data across tests: setUp rebuilds every fixture before each test method, so tests
 * may mutate testOntology freely.
 */
public abstract class AbstractOntologyTest {

	/**
	 * Used only by tearDown, to report close or shutdown failures without stopping the rest of the
	 * cleanup.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(AbstractOntologyTest.class);
	/**
	 * The instance under test, replaced by a new one from getNewOntologyInstance before every
	 * test.
	 */
	private Ontology testOntology;
	/**
	 * In-memory store that ensureVersionUriUniqueness receives directly; tests add fixtures
	 * through testRepositoryConnection, not through this field.
	 */
	private Repository testRepository;
	private RepositoryConnection testRepositoryConnection;
	/**
	 * Taken from the repository so every URI and statement in the fixtures is made by the same
	 * factory the store uses.
	 */
	private ValueFactory vf;

	/**
	 * Four detail models, built in setUp, that step from no statements to both the type and the
	 * versionIRI statement for testOntologyUri1.
	 */
	private Model testOntologyContentsEmpty;
	private Model testOntologyContentsOnlyOntologyUri;
	private Model testOntologyContentsOnlyOntologyVersionUri;
	private Model testOntologyContentsOntologyAndVersionUri;

	/**
	 * Two distinct ontology URIs and two version URIs of ontology 1, so tests can tell pre-set
	 * values from values read out of a model.
	 */
	private URI testOntologyUri1;
	private URI testOntologyUri2;
	private URI testOntology1VersionUri1;
	private URI testOntology1VersionUri2;

	private URI testInferredOntologyUri1;

	/**
	 * SPARQL graph-pattern fragment with no SELECT or braces, so it must be embedded in a WHERE
	 * clause; subClassOf+ matches one or more subclass steps.
	 */
	private String testRecursiveQuery;

	/**
	 * Same pattern as testRecursiveQuery but with a single subClassOf step, so only direct parents
	 * match.
	 */
	private String testDirectQuery;

	/**
	 * Returns a new instance of the ontology class that is to be tested.
	 * 
	 * @return A new instance of the ontology class that is to be tested.
	 */
	protected abstract Ontology getNewOntologyInstance();

	/**
	 * Context URI into which the fixture models are added; the four-argument
	 * ensureVersionUriUniqueness calls receive the same graph.
	 */
	protected abstract URI getOntologyManagerGraph();

	@Before
	public void setUp() throws Exception {
		// A Sesame repository must be initialized before getConnection or getValueFactory is
		// called.
		testRepository = new SailRepository(new MemoryStore());
		testRepository.initialize();
		testRepositoryConnection = testRepository.getConnection();
		// Must be set before the uri calls below, because uri reads vf.
		this.vf = testRepository.getValueFactory();

		// A new instance per test keeps URIs set by one test from leaking into the next.
		testOntology = getNewOntologyInstance();

		testOntologyUri1 = this.uri("http://test.example.org/test/ontology/uri/1");
		testOntologyUri2 = this.uri("http://test.example.org/test/ontology/uri/2");
		testOntology1VersionUri1 = this.uri("http://test.example.org/test/ontology/uri/1/version/1");
		testOntology1VersionUri2 = this.uri("http://test.example.org/test/ontology/uri/1/version/2");

		testInferredOntologyUri1 = this.uri("http://test.example.org/test/inferredontology/uri/1");

		testOntologyContentsEmpty = new LinkedHashModel();

		testOntologyContentsOnlyOntologyUri = new LinkedHashModel();
		// Only the rdf:type owl:Ontology statement, with no version, so the implementation has to
		// supply or leave the version itself.
		testOntologyContentsOnlyOntologyUri.add(vf.createStatement(testOntologyUri1, RDF.TYPE, OWL.ONTOLOGY));

		testOntologyContentsOnlyOntologyVersionUri = new LinkedHashModel();
		// versionIRI without the type statement;
		// testSetOntologyContentsOnlyOntologyVersionUriWithoutSettingOntologyUri expects this to
		// set nothing.
		testOntologyContentsOnlyOntologyVersionUri
				.add(vf.createStatement(testOntologyUri1, OasConstants.OWL_VERSIONIRI, testOntology1VersionUri1));

		testOntologyContentsOntologyAndVersionUri = new LinkedHashModel();
		// Both statements about testOntologyUri1, in insertion order kept by LinkedHashModel.
		testOntologyContentsOntologyAndVersionUri.add(vf.createStatement(testOntologyUri1, RDF.TYPE, OWL.ONTOLOGY));
		testOntologyContentsOntologyAndVersionUri
				.add(vf.createStatement(testOntologyUri1, OasConstants.OWL_VERSIONIRI, testOntology1VersionUri1));

		// Filters with isIRI so blank-node class expressions are excluded on both sides.
		this.testRecursiveQuery = " ?child a <http://www.w3.org/2002/07/owl#Class> . "
				+ "?child <http://www.w3.org/2000/01/rdf-schema#subClassOf>+ ?parent . "
				+ "FILTER(isIRI(?child) && isIRI(?parent)) . ";
		this.testDirectQuery = " ?child a <http://www.w3.org/2002/07/owl#Class> . "
				+ "?child <http://www.w3.org/2000/01/rdf-schema#subClassOf> ?parent . "
				+ "FILTER(isIRI(?child) && isIRI(?parent)) . ";
	}

	/**
	 * Runs even after a failed test, so the repository is shut down regardless of the assertion
	 * outcome.
	 */
	@After
	public void tearDown() {

		testOntology = null;
		this.vf = null;

		testOntologyContentsEmpty = null;
		testOntologyContentsOnlyOntologyUri = null;
		testOntologyContentsOnlyOntologyVersionUri = null;
		testOntologyContentsOntologyAndVersionUri = null;

		testOntologyUri1 = null;
		testOntologyUri2 = null;
		testOntology1VersionUri1 = null;
		testOntology1VersionUri2 = null;

		// Connection is closed before the repository is shut down; each failure is only logged so
		// the following steps still run.
		if (this.testRepositoryConnection != null) {
			try {
				this.testRepositoryConnection.close();
			} catch (RepositoryException e) {
				LOG.error("Found repository exception in test tearDown", e);
			}
		}
		// Cleared whether or not close succeeded, so a later tearDown never closes it twice.
		this.testRepositoryConnection = null;
		if (this.testRepository != null) {
			try {
				this.testRepository.shutDown();
			} catch (RepositoryException e) {
				LOG.error("Found repository exception in test tearDown", e);
			}
		}
		this.testRepository = null;
	}

	/**
	 * A fresh instance has no version URI, so getContextUris must throw IllegalStateException; the
	 * message is matched with contains, so extra wording is allowed.
	 */
	@Test
	public void testGetContextsAllNull() {
		try {
			testOntology.getContextUris();
			Assert.fail("Did not find expected IllegalStateException");
		} catch (IllegalStateException ise) {
			Assert.assertTrue(
					ise.getMessage().contains("Cannot call this method until an ontology version URI has been setup"));
		}
	}

	/**
	 * An inferred URI alone does not satisfy the version-URI precondition.
	 */
	@Test
	public void testGetContextsInferredUriNotNull() {
		testOntology.setInferredOntologyUri(testInferredOntologyUri1);
		try {
			testOntology.getContextUris();
			Assert.fail("Did not find expected IllegalStateException");
		} catch (IllegalStateException ise) {
			Assert.assertTrue(
					ise.getMessage().contains("Cannot call this method until an ontology version URI has been setup"));
		}
	}

	/**
	 * The ontology URI alone does not satisfy it either; only the version URI does.
	 */
	@Test
	public void testGetContextsOntologyUriNotNull() {
		testOntology.setOntologyUri(testOntologyUri1);
		try {
			testOntology.getContextUris();
			Assert.fail("Did not find expected IllegalStateException");
		} catch (IllegalStateException ise) {
			Assert.assertTrue(
					ise.getMessage().contains("Cannot call this method until an ontology version URI has been setup"));
		}
	}

	/**
	 * Order is fixed: version URI first, inferred URI second, giving [version/1,
	 * inferredontology/1].
	 */
	@Test
	public void testGetContextsOntologyVersionAndInferredUriNotNull() {
		testOntology.setOntologyVersionUri(testOntology1VersionUri1);
		testOntology.setInferredOntologyUri(testInferredOntologyUri1);
		URI[] contextUris = testOntology.getContextUris();
		Assert.assertNotNull(contextUris);
		Assert.assertEquals(2, contextUris.length);
		Assert.assertEquals(testOntology1VersionUri1, contextUris[0]);
		Assert.assertEquals(testInferredOntologyUri1, contextUris[1]);
	}

	/**
	 * Without an inferred URI the array holds just the version URI, length 1.
	 */
	@Test
	public void testGetContextsOntologyVersionUriNotNull() {
		testOntology.setOntologyVersionUri(testOntology1VersionUri1);
		URI[] contextUris = testOntology.getContextUris();
		Assert.assertNotNull(contextUris);
		Assert.assertEquals(1, contextUris.length);
		Assert.assertEquals(testOntology1VersionUri1, contextUris[0]);
	}

	/**
	 * Manager graph already holds the ontology and its version, and the instance uses the same
	 * pair; the call must return false and leave version/1 in place.
	 */
	@Test
	public void testGetManagedOntologyVersionUriBothOntologyAndVersionForceFalseExistingTrue()
			throws RepositoryException {
		this.testRepositoryConnection.add(testOntologyContentsOntologyAndVersionUri, getOntologyManagerGraph());
		this.testRepositoryConnection.commit();
		testOntology.setOntologyUri(testOntologyUri1);
		testOntology.setOntologyVersionUri(testOntology1VersionUri1);
		// assertNotSame compares references, so it only checks the version object is not the
		// ontology URI object.
		Assert.assertNotSame(testOntologyUri1, testOntology.getOntologyVersionUri());
		Assert.assertFalse(
				testOntology.ensureVersionUriUniqueness(testRepository, false, true, getOntologyManagerGraph()));
		Assert.assertEquals(testOntology1VersionUri1, testOntology.getOntologyVersionUri());
	}

	/**
	 * Same fixture with the first flag true; the outcome must not change.
	 */
	@Test
	public void testGetManagedOntologyVersionUriBothOntologyAndVersionForceTrueExistingTrue()
			throws RepositoryException {
		this.testRepositoryConnection.add(testOntologyContentsOntologyAndVersionUri, getOntologyManagerGraph());
		this.testRepositoryConnection.commit();
		testOntology.setOntologyUri(testOntologyUri1);
		testOntology.setOntologyVersionUri(testOntology1VersionUri1);
		Assert.assertNotSame(testOntologyUri1, testOntology.getOntologyVersionUri());
		Assert.assertFalse(
				testOntology.ensureVersionUriUniqueness(testRepository, true, true, getOntologyManagerGraph()));
		Assert.assertEquals(testOntology1VersionUri1, testOntology.getOntologyVersionUri());
	}

	/**
	 * A null repository with the three-argument overload must return false and set no version.
	 */
	@Test
	public void testGetManagedOntologyVersionUriEmptyNullRepository() {
		Assert.assertFalse(testOntology.ensureVersionUriUniqueness(null, false, false));
		Assert.assertNull(testOntology.getOntologyVersionUri());
	}

	@Test
	public void testGetManagedOntologyVersionUriEmptyNullRepositoryFalse() {
		Assert.assertFalse(testOntology.ensureVersionUriUniqueness(null, false, true));
		Assert.assertNull(testOntology.getOntologyVersionUri());
	}

	@Test
	public void testGetManagedOntologyVersionUriEmptyNullRepositoryTrue() {
		Assert.assertFalse(testOntology.ensureVersionUriUniqueness(null, true, true));
		Assert.assertNull(testOntology.getOntologyVersionUri());
	}

	/**
	 * Empty repository and no URIs set: every flag combination below expects false and a null
	 * version.
	 */
	@Test
	public void testGetManagedOntologyVersionUriEmptyWithRepository() {
		Assert.assertFalse(testOntology.ensureVersionUriUniqueness(testRepository, false, false, getOntologyManagerGraph()));
		Assert.assertNull(testOntology.getOntologyVersionUri());
	}

	@Test
	public void testGetManagedOntologyVersionUriEmptyWithRepositoryFalse() {
		Assert.assertFalse(testOntology.ensureVersionUriUniqueness(testRepository, false, true, getOntologyManagerGraph()));
		Assert.assertNull(testOntology.getOntologyVersionUri());
	}

	/**
	 * Overloads without a context graph, covering all four flag pairs against the empty
	 * repository.
	 */
	@Test
	public void testGetManagedOntologyVersionUriEmptyWithRepositoryNoContexts() {
		Assert.assertFalse(testOntology.ensureVersionUriUniqueness(testRepository, false, false));
		Assert.assertNull(testOntology.getOntologyVersionUri());
	}

	@Test
	public void testGetManagedOntologyVersionUriEmptyWithRepositoryNoContextsFalse() {
		Assert.assertFalse(testOntology.ensureVersionUriUniqueness(testRepository, true, false));
		Assert.assertNull(testOntology.getOntologyVersionUri());
	}

	@Test
	public void testGetManagedOntologyVersionUriEmptyWithRepositoryNoContextsFalseTrue() {
		Assert.assertFalse(testOntology.ensureVersionUriUniqueness(testRepository, false, true));
		Assert.assertNull(testOntology.getOntologyVersionUri());
	}

	@Test
	public void testGetManagedOntologyVersionUriEmptyWithRepositoryNoContextsTrueTrue() {
		Assert.assertFalse(testOntology.ensureVersionUriUniqueness(testRepository, true, true));
		Assert.assertNull(testOntology.getOntologyVersionUri());
	}

	@Test
	public void testGetManagedOntologyVersionUriEmptyWithRepositoryTrue() {
		Assert.assertFalse(testOntology.ensureVersionUriUniqueness(testRepository, true, false, getOntologyManagerGraph()));
		Assert.assertNull(testOntology.getOntologyVersionUri());
	}

	/**
	 * Manager graph holds only the type statement and the instance has only the ontology URI; with
	 * the second flag true this must return true.
	 */
	@Test
	public void testGetManagedOntologyVersionUriOnlyOntologyUriForceFalseExistingTrue() throws RepositoryException {
		this.testRepositoryConnection.add(testOntologyContentsOnlyOntologyUri, getOntologyManagerGraph());
		this.testRepositoryConnection.commit();
		testOntology.setOntologyUri(testOntologyUri1);
		Assert.assertTrue(
				testOntology.ensureVersionUriUniqueness(testRepository, false, true, getOntologyManagerGraph()));
		Assert.assertNotSame(testOntologyUri1, testOntology.getOntologyVersionUri());
	}

	/**
	 * Same as above with the first flag also true; still true.
	 */
	@Test
	public void testGetManagedOntologyVersionUriOnlyOntologyUriForceTrueExistingTrue() throws RepositoryException {
		this.testRepositoryConnection.add(testOntologyContentsOnlyOntologyUri, getOntologyManagerGraph());
		this.testRepositoryConnection.commit();
		testOntology.setOntologyUri(testOntologyUri1);
		Assert.assertTrue(
				testOntology.ensureVersionUriUniqueness(testRepository, true, true, getOntologyManagerGraph()));
		Assert.assertNotSame(testOntologyUri1, testOntology.getOntologyVersionUri());
	}

	/**
	 * An ontology without a version URI must sort before the same ontology with one, checked in
	 * both directions.
	 */
	@Test
	public void testCompareToWithoutVersion() {
		testOntology.setOntologyUri(testOntologyUri1);
		final Ontology versioned = getNewOntologyInstance();
		versioned.setOntologyUri(testOntologyUri1);
		versioned.setOntologyVersionUri(testOntology1VersionUri1);
		Assert.assertTrue(testOntology.compareTo(versioned) < 0 && versioned.compareTo(testOntology) > 0);
	}

	/**
	 * A fresh instance starts with a null ontology URI and, below, a null version URI.
	 */
	@Test
	public void testGetOntologyUri() {
		Assert.assertNull(testOntology.getOntologyUri());
	}

	@Test
	public void testGetOntologyVersionUri() {
		Assert.assertNull(testOntology.getOntologyVersionUri());
	}

	/**
	 * The count setters are plain round trips; distinct values catch getters wired to the wrong
	 * field.
	 */
	@Test
	public void testSetConcreteAxiomCount() {
		testOntology.setConcreteAxiomCount(1233);
		Assert.assertEquals(1233, testOntology.getConcreteAxiomCount());
	}

	@Test
	public void testSetConcreteLogicalAxiomCount() {
		testOntology.setConcreteLogicalAxiomCount(1235);
		Assert.assertEquals(1235, testOntology.getConcreteLogicalAxiomCount());
	}

	@Test
	public void testSetIndividualCount() {
		testOntology.setIndividualCount(1237);
		Assert.assertEquals(1237, testOntology.getIndividualCount());
	}

	@Test
	public void testSetInferredAxiomCount() {
		testOntology.setInferredAxiomCount(1239);
		Assert.assertEquals(1239, testOntology.getInferredAxiomCount());
	}

	@Test
	public void testSetInferredOntologyUriNormal() {
		testOntology.setInferredOntologyUri(testInferredOntologyUri1);
		Assert.assertEquals(testInferredOntologyUri1, testOntology.getInferredOntologyUri());
	}

	/**
	 * An empty model leaves all three URIs null.
	 */
	@Test
	public void testSetOntologyContentsEmpty() {
		testOntology.setOntologyDetails(testOntologyContentsEmpty);
		Assert.assertNull(testOntology.getOntologyUri());
		Assert.assertNull(testOntology.getOntologyVersionUri());
		Assert.assertNull(testOntology.getInferredOntologyUri());
	}

	/**
	 * From the type statement alone the ontology URI is read and a non-null version URI is
	 * expected to appear; on an empty repository the uniqueness call then returns false.
	 */
	@Test
	public void testSetOntologyContentsOnlyOntologyUri() {
		testOntology.setOntologyDetails(testOntologyContentsOnlyOntologyUri);
		Assert.assertNotNull(testOntology.getOntologyUri());
		Assert.assertEquals(testOntologyUri1, testOntology.getOntologyUri());
		Assert.assertNotNull(testOntology.getOntologyVersionUri());
		Assert.assertNotSame(testOntologyUri1, testOntology.getOntologyVersionUri());

		Assert.assertFalse(
				testOntology.ensureVersionUriUniqueness(testRepository, true, true, getOntologyManagerGraph()));
		Assert.assertNotSame(testOntologyUri1, testOntology.getOntologyVersionUri());
		Assert.assertEquals(testOntology.getOntologyVersionUri(), testOntology.getOntologyVersionUri());
	}

	/**
	 * versionIRI without rdf:type owl:Ontology yields no URIs at all.
	 */
	@Test
	public void testSetOntologyContentsOnlyOntologyVersionUriWithoutSettingOntologyUri() {
		testOntology.setOntologyDetails(testOntologyContentsOnlyOntologyVersionUri);
		Assert.assertNull(testOntology.getOntologyUri());
		Assert.assertNull(testOntology.getOntologyVersionUri());
		Assert.assertNull(testOntology.getInferredOntologyUri());
	}

	/**
	 * A version URI set beforehand survives loading the model, and the ontology URI stays null.
	 */
	@Test
	public void testSetOntologyContentsOnlyOntologyVersionUriWithSettingOntologyUri() {
		testOntology.setOntologyVersionUri(testOntology1VersionUri2);
		testOntology.setOntologyDetails(testOntologyContentsOnlyOntologyVersionUri);

		Assert.assertNull(testOntology.getOntologyUri());
		Assert.assertNotNull(testOntology.getOntologyVersionUri());
		Assert.assertEquals(testOntology1VersionUri2, testOntology.getOntologyVersionUri());

		Assert.assertFalse(
				testOntology.ensureVersionUriUniqueness(testRepository, true, true, getOntologyManagerGraph()));
		Assert.assertEquals(testOntology1VersionUri2, testOntology.getOntologyVersionUri());
	}

	@Test
	public void testSetOntologyContentsOnlyOntologyVersionUriWithSettingOntologyVersionUri() {
		testOntology.setOntologyVersionUri(testOntology1VersionUri2);
		testOntology.setOntologyDetails(testOntologyContentsOnlyOntologyVersionUri);

		Assert.assertNull(testOntology.getOntologyUri());
		Assert.assertNotNull(testOntology.getOntologyVersionUri());
		Assert.assertEquals(testOntology1VersionUri2, testOntology.getOntologyVersionUri());

		Assert.assertFalse(
				testOntology.ensureVersionUriUniqueness(testRepository, true, true, getOntologyManagerGraph()));
		Assert.assertEquals(testOntology1VersionUri2, testOntology.getOntologyVersionUri());
	}

	/**
	 * Both URIs set beforehand win over the model's values: URI2 and version/2 remain, also after
	 * the uniqueness call.
	 */
	@Test
	public void testSetOntologyContentsOntologyAndVersionUriWithDifferentOntologyAndVersionUri() {
		testOntology.setOntologyUri(testOntologyUri2);
		testOntology.setOntologyVersionUri(testOntology1VersionUri2);
		testOntology.setOntologyDetails(testOntologyContentsOntologyAndVersionUri);
		Assert.assertNotNull(testOntology.getOntologyUri());
		Assert.assertEquals(testOntologyUri2, testOntology.getOntologyUri());
		Assert.assertNotNull(testOntology.getOntologyVersionUri());
		Assert.assertEquals(testOntology1VersionUri2, testOntology.getOntologyVersionUri());

		Assert.assertFalse(
				testOntology.ensureVersionUriUniqueness(testRepository, true, true, getOntologyManagerGraph()));
		Assert.assertEquals(testOntology1VersionUri2, testOntology.getOntologyVersionUri());
	}

	/**
	 * A pre-set ontology URI2 is kept although the model names URI1; a version URI is still
	 * expected to be present.
	 */
	@Test
	public void testSetOntologyContentsOntologyAndVersionUriWithDifferentOntologyUri() {
		testOntology.setOntologyUri(testOntologyUri2);
		testOntology.setOntologyDetails(testOntologyContentsOntologyAndVersionUri);
		Assert.assertNotNull(testOntology.getOntologyUri());
		Assert.assertEquals(testOntologyUri2, testOntology.getOntologyUri());
		Assert.assertNotNull(testOntology.getOntologyVersionUri());

		Assert.assertFalse(
				testOntology.ensureVersionUriUniqueness(testRepository, true, true, getOntologyManagerGraph()));
		Assert.assertNotNull(testOntology.getOntologyVersionUri());
	}

	/**
	 * With nothing set beforehand, both URIs come from the model: URI1 and version/1.
	 */
	@Test
	public void testSetOntologyContentsOntologyAndVersionUriWithoutSettingOntologyUri() {
		testOntology.setOntologyDetails(testOntologyContentsOntologyAndVersionUri);
		Assert.assertNotNull(testOntology.getOntologyUri());
		Assert.assertEquals(testOntologyUri1, testOntology.getOntologyUri());
		Assert.assertNotNull(testOntology.getOntologyVersionUri());
		Assert.assertEquals(testOntology1VersionUri1, testOntology.getOntologyVersionUri());

		Assert.assertFalse(
				testOntology.ensureVersionUriUniqueness(testRepository, true, true, getOntologyManagerGraph()));
		Assert.assertEquals(testOntology1VersionUri1, testOntology.getOntologyVersionUri());
	}

	/**
	 * Pre-set URI1 and version/2: the pre-set version/2 wins over the model's version/1.
	 */
	@Test
	public void testSetOntologyContentsOntologyAndVersionUriWithSettingOntologyAndVersionUri() {
		testOntology.setOntologyUri(testOntologyUri1);
		testOntology.setOntologyVersionUri(testOntology1VersionUri2);
		testOntology.setOntologyDetails(testOntologyContentsOntologyAndVersionUri);
		Assert.assertNotNull(testOntology.getOntologyUri());
		Assert.assertEquals(testOntologyUri1, testOntology.getOntologyUri());
		Assert.assertNotNull(testOntology.getOntologyVersionUri());
		Assert.assertEquals(testOntology1VersionUri2, testOntology.getOntologyVersionUri());

		Assert.assertFalse(
				testOntology.ensureVersionUriUniqueness(testRepository, true, true, getOntologyManagerGraph()));
		Assert.assertEquals(testOntology1VersionUri2, testOntology.getOntologyVersionUri());
	}

	/**
	 * Only the ontology URI pre-set, matching the model; the version is then taken from the model.
	 */
	@Test
	public void testSetOntologyContentsOntologyAndVersionUriWithSettingOntologyUri() {
		testOntology.setOntologyUri(testOntologyUri1);
		testOntology.setOntologyDetails(testOntologyContentsOntologyAndVersionUri);
		Assert.assertNotNull(testOntology.getOntologyUri());
		Assert.assertEquals(testOntologyUri1, testOntology.getOntologyUri());
		Assert.assertNotNull(testOntology.getOntologyVersionUri());
		Assert.assertEquals(testOntology1VersionUri1, testOntology.getOntologyVersionUri());

		Assert.assertFalse(
				testOntology.ensureVersionUriUniqueness(testRepository, true, true, getOntologyManagerGraph()));
		Assert.assertEquals(testOntology1VersionUri1, testOntology.getOntologyVersionUri());
	}

	/**
	 * Only the version pre-set; the ontology URI comes from the model and version/2 is kept.
	 */
	@Test
	public void testSetOntologyContentsOntologyAndVersionUriWithSettingOntologyVersionUri() {
		testOntology.setOntologyVersionUri(testOntology1VersionUri2);
		testOntology.setOntologyDetails(testOntologyContentsOntologyAndVersionUri);
		Assert.assertNotNull(testOntology.getOntologyUri());
		Assert.assertEquals(testOntologyUri1, testOntology.getOntologyUri());
		Assert.assertNotNull(testOntology.getOntologyVersionUri());
		Assert.assertEquals(testOntology1VersionUri2, testOntology.getOntologyVersionUri());

		Assert.assertFalse(
				testOntology.ensureVersionUriUniqueness(testRepository, true, true, getOntologyManagerGraph()));
		Assert.assertEquals(testOntology1VersionUri2, testOntology.getOntologyVersionUri());
	}

	@Test
	public void testSetOntologyUriNormal() {
		testOntology.setOntologyUri(testOntologyUri1);
		Assert.assertEquals(testOntologyUri1, testOntology.getOntologyUri());
	}

	/**
	 * Null is rejected with IllegalArgumentException rather than clearing the field.
	 */
	@Test
	public void testSetOntologyUriNull() {
		try {
			testOntology.setOntologyUri(null);
			Assert.fail("Did not find expected IllegalArgumentException.");
		} catch (IllegalArgumentException iae) {
			Assert.assertTrue(iae.getMessage().contains("Ontology URI cannot be null"));
		}
	}

	/**
	 * Using one URI for both roles is rejected whichever is set first; this test sets the version
	 * first, the next one the ontology URI.
	 */
	@Test
	public void testSetOntologyUriSameAsVersion() {
		testOntology.setOntologyVersionUri(testOntologyUri1);
		Assert.assertEquals(testOntologyUri1, testOntology.getOntologyVersionUri());
		try {
			testOntology.setOntologyUri(testOntologyUri1);
			Assert.fail("Did not find expected IllegalStateException.");
		} catch (IllegalStateException ise) {
			Assert.assertTrue(ise.getMessage().contains("Cannot use same URI for both ontology and version"));
		}
	}

	@Test
	public void testSetOntologyVersionUriNormal() {
		testOntology.setOntologyVersionUri(testOntologyUri1);
		Assert.assertEquals(testOntologyUri1, testOntology.getOntologyVersionUri());
	}

	/**
	 * Null version URI is rejected with IllegalArgumentException, matched by message substring.
	 */
	@Test
	public void testSetOntologyVersionUriNull() {
		try {
			testOntology.setOntologyVersionUri(null);
			Assert.fail("Did not find expected IllegalArgumentException.");
		} catch (IllegalArgumentException iae) {
			Assert.assertTrue(iae.getMessage().contains("Ontology version URI cannot be null"));
		}
	}

	@Test
	public void testSetOntologyVersionUriSameAsOntologyUri() {
		testOntology.setOntologyUri(testOntologyUri1);
		Assert.assertEquals(testOntologyUri1, testOntology.getOntologyUri());
		try {
			testOntology.setOntologyVersionUri(testOntologyUri1);
			Assert.fail("Did not find expected IllegalStateException.");
		} catch (IllegalStateException ise) {
			Assert.assertTrue(ise.getMessage().contains("Cannot use same URI for both ontology and version"));
		}
	}

	/**
	 * Valid only between setUp and tearDown, since it reads vf, which tearDown sets to null.
	 */
	private URI uri(final String nextUri) {
		return vf.createURI(nextUri);
	}
}
