/*
 * Drives the OAS web interface through a jWebUnit browser and checks its HTML pages: the login
 * form, the user list, ontology upload and deletion in the ontology manager, and the HTTP error
 * codes that annotation and ontology endpoints return when called without parameters or
 * credentials. Each test signs in through the real login form, where the admin account
 * testAdminUser sees an Upload link and anotherUser does not. Uploads write an ontology into a
 * fresh temporary folder made in setUp, type its absolute path into ontologyuploadform, and expect
 * to land on /ontologymanager/ with one entry in ontologyList. Failure tests expect a
 * TestingEngineResponseException that wraps HtmlUnit's FailingHttpStatusCodeException, and they
 * compare its status code.
 */
package com.github.cyvivel.oas.website.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.github.cyvivel.oas.test.TestUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.jwebunit.api.IElement;
import net.sourceforge.jwebunit.exception.TestingEngineResponseException;
import net.sourceforge.jwebunit.html.Cell;
import net.sourceforge.jwebunit.html.Row;
import net.sourceforge.jwebunit.html.Table;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A test of the Freemarker templated HTML page responses provided by the OAS
 * web interface.
 */
public class OASServicesHtmlIntegrationTest extends AbstractOASIntegrationTest {
	/**
	 * The rule makes a new root directory before each test and deletes it afterwards, so the
	 * temporary ontology files never outlive the test that wrote them.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Directory inside the rule's root, created in setUp. The upload tests write their .rdf and
	 * .owl files here and then type the file paths into the upload form. It stays null until setUp
	 * has run.
	 */
	private File testDataFolder;

	@Override
	protected String getTestAcceptHeader() {
		return "text/html, text/javascript, application/javascript, text/css, */*";
	}

	@Override
	protected void login(String username, String password) {
		// beginAt is used here rather than gotoPage, so login also works as the first navigation
		// of a test, before any page is open.
		getWebTester().beginAt("/login");
		IElement userElement = getWebTester().getElementById("oaslogin");
		// The credentials are set on the value attribute of the elements with ids oaslogin and
		// oaspassword, not by form field name. Clicking Login then submits them, and the browser
		// follows the server's response to the next page.
		userElement.setAttribute("value", username);
		IElement passwordElement = getWebTester().getElementById("oaspassword");
		passwordElement.setAttribute("value", password);
		getWebTester().clickButtonWithText("Login");
	}

	@Override
	protected void logout() {
		// uploadPlantOntologyForTest calls this after uploading as admin, so its caller can then
		// log in as a different user.
		getWebTester().gotoPage("/dologout");
	}

	@Override
	@Before
	public void setUp() throws Exception {
		// The base class is set up first, then a new subfolder is taken from the per-test rule
		// root, which keeps each test's files apart.
		super.setUp();
		this.testDataFolder = this.folder.newFolder();
	}

	/**
	 * Test the annotation creation page.
	 * 
	 * @throws java.lang.Exception
	 */
	@Ignore("Failing since the dialog is being generated without the fixed IDs for each element")
	@Test
	public void testAnnotationCreationPage() throws Exception {
		// This logs in as admin and logs out again afterwards, so the following login decides
		// which user sees the annotation page.
		uploadPlantOntologyForTest();

		login("anotherUser", "anotherPassword");

		getWebTester().gotoPage("/testannotations");
		log.info(getWebTester().getPageSource());

		// The click on the science_thing div is meant to produce ontology_annotation_form, which
		// the following steps look up by id.
		getWebTester().clickElementByXPath("//div[@id='science_thing']");

		String formId = "ontology_annotation_form";

		// The working form must be set before the field assertions and setTextField calls, because
		// they look up field names inside this form only.
		getWebTester().setWorkingForm(formId);

		IElement formElement = getWebTester().getTestingEngine().getElementByID(formId);
		log.info("formElement: {}", formElement);

		// The child elements are only logged to help diagnose the form's structure. Nothing is
		// asserted about them.
		List<IElement> formChildren = formElement.getChildren();
		for (IElement nextChild : formChildren) {
			log.info("nextChild: {}", nextChild);
		}

		String textContentField = "annotation_content";
		String ontologyAutocompleteField = "ontology";

		// These fields should be hidden as the hidden fields of the Ontology
		// selection script
		String ontologyUriField = "ontology-id";
		String ontologyTermLabelField = "ontologytermlabel";
		String ontologyTermUriField = "ontologytermuri";

		// The content field is the only one given free text. Of the hidden ontology fields, only
		// their presence is checked.
		getWebTester().assertFormElementPresent(textContentField);
		getWebTester().setTextField(textContentField, "My integration test annotation");

		getWebTester().assertFormElementPresent(ontologyTermUriField);

		getWebTester().assertFormElementPresent(ontologyTermLabelField);

		getWebTester().assertFormElementPresent(ontologyUriField);

		getWebTester().assertFormElementPresent(ontologyAutocompleteField);
		getWebTester().setTextField(ontologyAutocompleteField, "Plant");

		// Nothing is asserted after the submit, so this test passes as long as every step before
		// it finds its elements.
		getWebTester().clickButtonWithText("Create annotation");
	}

	@Ignore
	@Test
	public void testCreateDeleteCreateSameOntologyUri() throws IOException {
		// The test checks that the same ontology URI can be uploaded again after a delete. It
		// uploads, sees one entry, deletes through the confirmation page, sees the list gone, and
		// then uploads the same file under the same URI again.
		login("testAdminUser", "testAdminPassword");

		getWebTester().gotoPage("/ontologymanager/upload");

		// createTempFile adds a random part between the prefix and the .rdf suffix, so several
		// files in one folder never collide.
		Path tempOntologyFile = Files.createTempFile(Paths.get(this.testDataFolder.toURI()), "testontologydata-",
				".rdf");
		assertTrue(Files.isWritable(tempOntologyFile));

		// WRITE without CREATE works here because createTempFile has already made the empty file.
		try (final OutputStream outputStream = Files.newOutputStream(tempOntologyFile, StandardOpenOption.WRITE)) {
			// The ontology URI given to the generated document is the same one typed into the
			// ontologyUri field below.
			IOUtils.write(TestUtils.createTestOntologyDocument("application/rdf+xml",
					"http://example.org/ontology/me/", "http://versions.other.example.org/ontology/me/1"),
					outputStream);
		}

		String filename = tempOntologyFile.toAbsolutePath().toString();

		log.info("filename={}", filename);

		getWebTester().setWorkingForm("ontologyuploadform");
		getWebTester().setTextField("ontologyUri", "http://example.org/ontology/me/");
		// The file field takes the absolute local path. The browser reads the file from that path
		// when the form is submitted.
		getWebTester().setTextField("ontologyFile", filename);
		getWebTester().submit("submit");

		// endsWith keeps the redirect check free of host and port. A successful upload ends on the
		// ontology manager's list page.
		assertTrue(getWebTester().getTestingEngine().getPageURL().toExternalForm().endsWith("/ontologymanager/"));
		getWebTester().assertHeaderEquals("Content-Type", "text/html; charset=UTF-8");
		getWebTester().assertResponseCode(200);

		getWebTester().assertElementPresent("ontologyList");
		IElement table = getWebTester().getElementById("ontologyList");
		assertNotNull(table.getChildren());
		// Exactly one child under ontologyList stands for the single uploaded ontology. A leftover
		// entry from an earlier upload would make the count larger.
		assertEquals(1, table.getChildren().size());

		// The first Delete only opens a confirmation page under /ontologymanager/delete. The
		// second Delete, on that page, does the removal and returns to the list.
		getWebTester().clickButtonWithText("Delete");

		log.info("delete URL={}", getWebTester().getTestingEngine().getPageURL().toExternalForm());
		assertTrue(getWebTester().getTestingEngine().getPageURL().toExternalForm().contains("/ontologymanager/delete"));
		getWebTester().assertHeaderEquals("Content-Type", "text/html; charset=UTF-8");
		getWebTester().assertResponseCode(200);

		getWebTester().clickButtonWithText("Delete");

		assertTrue(getWebTester().getTestingEngine().getPageURL().toExternalForm().endsWith("/ontologymanager/"));
		getWebTester().assertHeaderEquals("Content-Type", "text/html; charset=UTF-8");
		getWebTester().assertResponseCode(200);

		// Once no ontology is left, the page leaves out ontologyList completely rather than
		// showing an empty table.
		getWebTester().assertElementNotPresent("ontologyList");

		getWebTester().gotoPage("/ontologymanager/upload");

		getWebTester().setWorkingForm("ontologyuploadform");
		getWebTester().setTextField("ontologyUri", "http://example.org/ontology/me/");
		getWebTester().setTextField("ontologyFile", filename);
		getWebTester().submit("submit");

		assertTrue(getWebTester().getTestingEngine().getPageURL().toExternalForm().endsWith("/ontologymanager/"));
		getWebTester().assertHeaderEquals("Content-Type", "text/html; charset=UTF-8");
		getWebTester().assertResponseCode(200);

		getWebTester().assertElementPresent("ontologyList");
		IElement tableAfterRecreation = getWebTester().getElementById("ontologyList");
		assertNotNull(tableAfterRecreation.getChildren());
		assertEquals(1, tableAfterRecreation.getChildren().size());
	}

	@Ignore
	@Test
	public void testCreateDeleteCreateSameOntologyUriMultipleTimes() throws IOException {
		// The upload and delete cycle runs ten times with one file and one URI. Every pass needs
		// exactly one entry after the upload and no list after the delete, so anything left from
		// an earlier pass makes the count fail.
		login("testAdminUser", "testAdminPassword");

		Path tempOntologyFile = Files.createTempFile(Paths.get(this.testDataFolder.toURI()), "testontologydata-",
				".rdf");
		assertTrue(Files.isWritable(tempOntologyFile));

		try (final OutputStream outputStream = Files.newOutputStream(tempOntologyFile, StandardOpenOption.WRITE)) {
			IOUtils.write(TestUtils.createTestOntologyDocument("application/rdf+xml",
					"http://example.org/ontology/me/", "http://versions.other.example.org/ontology/me/1"),
					outputStream);
		}

		String filename = tempOntologyFile.toAbsolutePath().toString();

		log.info("filename={}", filename);

		for (int i = 0; i < 10; i++) {
			// Each pass opens the upload page again, because the previous pass ended on the list
			// page.
			getWebTester().gotoPage("/ontologymanager/upload");

			getWebTester().setWorkingForm("ontologyuploadform");
			getWebTester().setTextField("ontologyUri", "http://example.org/ontology/me/");
			getWebTester().setTextField("ontologyFile", filename);
			getWebTester().submit("submit");

			assertTrue(getWebTester().getTestingEngine().getPageURL().toExternalForm().endsWith("/ontologymanager/"));
			getWebTester().assertHeaderEquals("Content-Type", "text/html; charset=UTF-8");
			getWebTester().assertResponseCode(200);

			getWebTester().assertElementPresent("ontologyList");
			IElement table = getWebTester().getElementById("ontologyList");
			assertNotNull(table.getChildren());
			assertEquals(1, table.getChildren().size());

			getWebTester().clickButtonWithText("Delete");

			log.info("delete URL={}", getWebTester().getTestingEngine().getPageURL().toExternalForm());
			assertTrue(
					getWebTester().getTestingEngine().getPageURL().toExternalForm().contains("/ontologymanager/delete"));
			getWebTester().assertHeaderEquals("Content-Type", "text/html; charset=UTF-8");
			getWebTester().assertResponseCode(200);

			getWebTester().clickButtonWithText("Delete");

			assertTrue(getWebTester().getTestingEngine().getPageURL().toExternalForm().endsWith("/ontologymanager/"));
			getWebTester().assertHeaderEquals("Content-Type", "text/html; charset=UTF-8");
			getWebTester().assertResponseCode(200);

			getWebTester().assertElementNotPresent("ontologyList");
		}
	}

	@Ignore
	@Test
	public void testCreateOntologyPostRdfWebService() throws IOException {
		// The file is uploaded under urn:test, which differs from the ontology URI inside the
		// document. The test stops at the delete confirmation page, so the second Delete is never
		// clicked.
		login("testAdminUser", "testAdminPassword");

		getWebTester().gotoPage("/ontologymanager/upload");

		Path temp = Files.createTempFile(Paths.get(this.testDataFolder.toURI()), "testontologydata-", ".rdf");
		assertTrue(Files.isWritable(temp));

		try (final OutputStream outputStream = Files.newOutputStream(temp, StandardOpenOption.WRITE)) {
			IOUtils.write(TestUtils.createTestOntologyDocument("application/rdf+xml",
					"http://example.org/ontology/me/", "http://versions.other.example.org/ontology/me/1"),
					outputStream);
		}

		String filename = temp.toAbsolutePath().toString();

		log.info("filename={}", filename);

		getWebTester().setWorkingForm("ontologyuploadform");
		getWebTester().setTextField("ontologyFile", filename);
		getWebTester().setTextField("ontologyUri", "urn:test");

		getWebTester().submit("submit");

		assertTrue(getWebTester().getTestingEngine().getPageURL().toExternalForm().endsWith("/ontologymanager/"));
		getWebTester().assertHeaderEquals("Content-Type", "text/html; charset=UTF-8");
		getWebTester().assertResponseCode(200);

		getWebTester().assertElementPresent("ontologyList");
		IElement table = getWebTester().getElementById("ontologyList");
		assertNotNull(table.getChildren());
		assertEquals(1, table.getChildren().size());

		getWebTester().clickButtonWithText("Delete");

		log.info("delete URL={}", getWebTester().getTestingEngine().getPageURL().toExternalForm());
		assertTrue(getWebTester().getTestingEngine().getPageURL().toExternalForm().contains("/ontologymanager/delete"));
		getWebTester().assertHeaderEquals("Content-Type", "text/html; charset=UTF-8");
		getWebTester().assertResponseCode(200);
	}

	/**
	 * Test that the ontology list is shown after uploading a medium sized OWL
	 * file.
	 */
	@Test
	public void testCreateOntologyPostRdfWebServiceMediumSize() throws IOException, URISyntaxException {

		// The plant ontology is uploaded as admin, and the list is then viewed as the non-admin
		// user. This checks that an ordinary login can see uploaded ontologies.
		uploadPlantOntologyForTest();

		login("anotherUser", "anotherPassword");

		getWebTester().gotoPage("/ontologymanager/");

		String pageSource = getWebTester().getPageSource();
		assertFreemarker(pageSource);
		getWebTester().assertElementPresent("ontologyList");
	}

	@Test
	public void testEditRolesAdmin() {
		// The admin home page must show the user name, Logout and Upload, and no Login text,
		// before the user list is opened.
		login("testAdminUser", "testAdminPassword");

		getWebTester().assertResponseCode(200);
		assertTrue(getWebTester().getTestingEngine().getPageURL().toExternalForm().endsWith("/"));
		getWebTester().assertTextNotPresent("Login");
		getWebTester().assertTextPresent("testAdminUser");
		getWebTester().assertTextPresent("Logout");
		getWebTester().assertTextPresent("Upload");

		getWebTester().gotoPage("/user");

		Table table = getWebTester().getTable("userlist");
		ArrayList<Row> rows = table.getRows();
		log.info("table rows: {}", rows);
		// The long literal selects assertEquals(String, long, long), and the int from size() is
		// widened to long. The list must hold exactly three rows as jWebUnit reads the userlist
		// table.
		assertEquals("Expected three rows in table", 3l, rows.size());

		// Index 1 is the second row, and its cells are logged before their count is checked.
		Row row = rows.get(1);
		log.info("row 2: {}", row.getCells());

		ArrayList<Cell> cells = row.getCells();
		assertEquals("Expected 7 cells in row", 7l, cells.size());

		// The XPath names no row index, so it can match the seventh-cell link in any body row of
		// userlist. No assertion follows the click.
		getWebTester().clickElementByXPath("//*[@id=\"userlist\"]/tbody/tr/td[7]/a");
	}

	/**
	 * Test a request for an empty annotation by object type.
	 */
	@Test
	public void testFailEmptyAnnotationByObjectType() {
		// fail sits inside the try and throws AssertionError, which this catch does not handle. So
		// the test reports a failure only when the request unexpectedly succeeds.
		try {
			getWebTester().beginAt("/annotation/byobjecttype");
			fail("Did not find expected exception");
		} catch (TestingEngineResponseException ex) {
			assertNotNull(ex.getCause());
			assertTrue(ex.getCause() instanceof FailingHttpStatusCodeException);
			FailingHttpStatusCodeException fhsce = (FailingHttpStatusCodeException) ex.getCause();
			log.info("Found expected exception: " + fhsce.getMessage());
			// getStatusCode returns an int, which is widened to match 400L. The cast above is safe
			// because of the instanceof check before it.
			assertEquals(400L, fhsce.getStatusCode());
		}
	}

	/**
	 * Test a request for an empty annotation by object URI.
	 */
	@Test
	public void testFailEmptyAnnotationByObjectUri() {
		try {
			// This is the same pattern as the object-type case, with no objectUri parameter given,
			// and it also expects 400.
			getWebTester().beginAt("/annotation/byobjecturi");
			fail("Did not find expected exception");
		} catch (TestingEngineResponseException ex) {
			assertNotNull(ex.getCause());
			assertTrue(ex.getCause() instanceof FailingHttpStatusCodeException);
			FailingHttpStatusCodeException fhsce = (FailingHttpStatusCodeException) ex.getCause();
			log.info("Found expected exception: " + fhsce.getMessage());
			assertEquals(400L, fhsce.getStatusCode());
		}
	}

	/**
	 * Test a request for an empty annotation by ontology term URI.
	 */
	@Test
	public void testFailEmptyAnnotationByOntologyTermUri() {
		try {
			// Leaving out the ontology term URI is expected to give 400, like the other empty
			// annotation queries.
			getWebTester().beginAt("/annotation/byontologytermuri");
			fail("Did not find expected exception");
		} catch (TestingEngineResponseException ex) {
			assertNotNull(ex.getCause());
			assertTrue(ex.getCause() instanceof FailingHttpStatusCodeException);
			FailingHttpStatusCodeException fhsce = (FailingHttpStatusCodeException) ex.getCause();
			log.info("Found expected exception: " + fhsce.getMessage());
			assertEquals(400L, fhsce.getStatusCode());
		}
	}

	/**
	 * Test a request for an empty annotation count by ontology term URI.
	 */
	@Test
	public void testFailEmptyAnnotationCountByOntologyTermUri() {
		try {
			// The count endpoint is held to the same 400 for a missing term URI as the listing
			// endpoint.
			getWebTester().beginAt("/annotation/countbyontologytermuri");
			fail("Did not find expected exception");
		} catch (TestingEngineResponseException ex) {
			assertNotNull(ex.getCause());
			assertTrue(ex.getCause() instanceof FailingHttpStatusCodeException);
			FailingHttpStatusCodeException fhsce = (FailingHttpStatusCodeException) ex.getCause();
			log.info("Found expected exception: " + fhsce.getMessage());
			assertEquals(400L, fhsce.getStatusCode());
		}
	}

	/**
	 * Test a request for an empty annotation creation.
	 */
	@Test
	public void testFailEmptyCreateAnnotation() {
		try {
			// This test expects 405, which is HTTP Method Not Allowed, because beginAt sends a
			// plain GET to the create endpoint.
			getWebTester().beginAt("/annotation/create");
			fail("Did not find expected exception");
		} catch (TestingEngineResponseException ex) {
			assertNotNull(ex.getCause());
			assertTrue(ex.getCause() instanceof FailingHttpStatusCodeException);
			FailingHttpStatusCodeException fhsce = (FailingHttpStatusCodeException) ex.getCause();
			log.info("Found expected exception: " + fhsce.getMessage());
			assertEquals(405L, fhsce.getStatusCode());
		}
	}

	/**
	 * Test a request to fetch an unknown annotation id.
	 */
	@Test
	public void testFailEmptyFetchUnknownAnnotation() {
		try {
			// The id here is given but unknown, and the assertion still requires 400 rather than a
			// not-found code.
			getWebTester().beginAt("/annotation/id/?annotationId=0123456");
			fail("Did not find expected exception");
		} catch (TestingEngineResponseException ex) {
			assertNotNull(ex.getCause());
			assertTrue(ex.getCause() instanceof FailingHttpStatusCodeException);
			FailingHttpStatusCodeException fhsce = (FailingHttpStatusCodeException) ex.getCause();
			log.info("Found expected exception: " + fhsce.getMessage());
			assertEquals(400L, fhsce.getStatusCode());
		}
	}

	/**
	 * Test a request for an empty ontology manager delete.
	 */
	@Test
	public void testFailEmptyOntologyManagerDelete() {
		// An admin who is logged in gets past authorisation, so the missing parameters are what
		// yield 400. The non-admin and anonymous versions of this request expect 401 instead.
		login("testAdminUser", "testAdminPassword");

		try {
			// gotoPage is used because login has already opened the browser session.
			getWebTester().gotoPage("/ontologymanager/delete");
			fail("Did not find expected exception");
		} catch (TestingEngineResponseException ex) {
			assertNotNull(ex.getCause());
			assertTrue(ex.getCause() instanceof FailingHttpStatusCodeException);
			FailingHttpStatusCodeException fhsce = (FailingHttpStatusCodeException) ex.getCause();
			log.info("Found expected exception: " + fhsce.getMessage());
			assertEquals(400L, fhsce.getStatusCode());
		}
	}

	/**
	 * Test a request for an empty ontology manager delete without admin
	 * permissions.
	 */
	@Test
	public void testFailEmptyOntologyManagerDeleteNonAdmin() {
		// Logged in without admin rights, the same empty delete must be refused with 401, whatever
		// parameters it lacks.
		login("anotherUser", "anotherPassword");

		try {
			getWebTester().gotoPage("/ontologymanager/delete");
			fail("Did not find expected exception");
		} catch (TestingEngineResponseException ex) {
			assertNotNull(ex.getCause());
			assertTrue(ex.getCause() instanceof FailingHttpStatusCodeException);
			FailingHttpStatusCodeException fhsce = (FailingHttpStatusCodeException) ex.getCause();
			log.info("Found expected exception: " + fhsce.getMessage());
			assertEquals(401L, fhsce.getStatusCode());
		}
	}

	/**
	 * Test a request for an empty ontology manager delete without
	 * authentication.
	 */
	@Test
	public void testFailEmptyOntologyManagerDeleteUnauthorised() {
		try {
			// No login happens first, so beginAt opens the session and the request goes out
			// anonymously.
			getWebTester().beginAt("/ontologymanager/delete");
			fail("Did not find expected exception");
		} catch (TestingEngineResponseException ex) {
			assertNotNull(ex.getCause());
			assertTrue(ex.getCause() instanceof FailingHttpStatusCodeException);
			FailingHttpStatusCodeException fhsce = (FailingHttpStatusCodeException) ex.getCause();
			log.info("Found expected exception: " + fhsce.getMessage());
			assertEquals(401L, fhsce.getStatusCode());
		}
	}

	/**
	 * Test a request for an empty ontology manager upload.
	 */
	@Ignore
	@Test
	public void testFailEmptyOntologyManagerUpload() {
		try {
			// No login happens before this request, and the expected code is 405.
			getWebTester().beginAt("/ontologymanager/upload");
			fail("Did not find expected exception");
		} catch (TestingEngineResponseException ex) {
			assertNotNull(ex.getCause());
			assertTrue(ex.getCause() instanceof FailingHttpStatusCodeException);
			FailingHttpStatusCodeException fhsce = (FailingHttpStatusCodeException) ex.getCause();
			log.info("Found expected exception: " + fhsce.getMessage());
			assertEquals(405L, fhsce.getStatusCode());
		}
	}

	/**
	 * Test a request for an empty ontology manager upload without
	 * authentication.
	 */
	@Test
	public void testFailEmptyOntologyManagerUploadUnauthenticated() {
		try {
			// An anonymous request to the upload page must give 401.
			getWebTester().beginAt("/ontologymanager/upload");
			fail("Did not find expected exception");
		} catch (TestingEngineResponseException ex) {
			assertNotNull(ex.getCause());
			assertTrue(ex.getCause() instanceof FailingHttpStatusCodeException);
			FailingHttpStatusCodeException fhsce = (FailingHttpStatusCodeException) ex.getCause();
			log.info("Found expected exception: " + fhsce.getMessage());
			assertEquals(401L, fhsce.getStatusCode());
		}
	}

	@Test
	public void testGetRolesAdmin() {

		login("testAdminUser", "testAdminPassword");

		// The same admin home checks as in testEditRolesAdmin are made here. The /user visit then
		// passes only if it returns a status the browser does not treat as a failure.
		getWebTester().assertResponseCode(200);
		assertTrue(getWebTester().getTestingEngine().getPageURL().toExternalForm().endsWith("/"));
		getWebTester().assertTextNotPresent("Login");
		getWebTester().assertTextPresent("testAdminUser");
		getWebTester().assertTextPresent("Logout");
		getWebTester().assertTextPresent("Upload");

		getWebTester().gotoPage("/user");
	}

	@Test
	public void testHtmlLogin() {
		// The non-admin login is told apart from the admin one only by the missing Upload text.
		// The user name and Logout are still required.
		login("anotherUser", "anotherPassword");

		getWebTester().assertResponseCode(200);
		assertTrue(getWebTester().getTestingEngine().getPageURL().toExternalForm().endsWith("/"));
		getWebTester().assertTextNotPresent("Login");
		getWebTester().assertTextPresent("anotherUser");
		getWebTester().assertTextPresent("Logout");
		getWebTester().assertTextNotPresent("Upload");
	}

	@Test
	public void testHtmlLoginAdmin() {
		// The admin login must end on a URL ending in a slash, show the user name and Logout, not
		// show Login, and show Upload.
		login("testAdminUser", "testAdminPassword");

		getWebTester().assertResponseCode(200);
		assertTrue(getWebTester().getTestingEngine().getPageURL().toExternalForm().endsWith("/"));
		getWebTester().assertTextNotPresent("Login");
		getWebTester().assertTextPresent("testAdminUser");
		getWebTester().assertTextPresent("Logout");
		getWebTester().assertTextPresent("Upload");
	}

	/**
	 * Just test that the static resources are available within the webapp.
	 */
	@Ignore
	@Test
	public void testResourceLoading() {
		login("anotherUser", "anotherPassword");

		// Both static resources must load for the logged-in user before the test page's annotation
		// dialog is used.
		getWebTester().gotoPage("/resources/static/scripts/oas-rdf.js");
		getWebTester().gotoPage("/resources/static/oas-test.html");

		getWebTester().clickElementByXPath("//div[@id='science_thing']");
		getWebTester().clickButtonWithText("Create annotation");
	}

	@Test
	public void testSuccessEmptyOntologyManagerMainPageHtml() {
		// There is no login and no upload before this request. Even so, the manager's main page
		// must answer 200 with UTF-8 HTML.
		getWebTester().beginAt("/ontologymanager/");
		getWebTester().assertHeaderEquals("Content-Type", "text/html; charset=UTF-8");
		getWebTester().assertResponseCode(200);
	}

	protected void uploadPlantOntologyForTest() throws TestingEngineResponseException, IOException {
		// This helper logs in as admin, copies the bundled plant ontology into a temporary file,
		// uploads it under a fixed URI, checks the redirect, and logs out.
		login("testAdminUser", "testAdminPassword");

		getWebTester().gotoPage("/ontologymanager/upload");

		Path temp = Files.createTempFile(Paths.get(this.testDataFolder.toURI()), "testontologydata-", ".rdf");
		assertTrue(Files.isWritable(temp));

		// The leading slash makes the resource path resolve from the classpath root. If the
		// resource is missing, the stream is null and Files.copy throws NullPointerException.
		try (final InputStream input = getClass().getResourceAsStream("/ontologies/plant_ontology-v16.owl")) {
			// REPLACE_EXISTING is needed because createTempFile has already created the target.
			// Without it, Files.copy throws FileAlreadyExistsException.
			long copy = Files.copy(input, temp, StandardCopyOption.REPLACE_EXISTING);
			// A positive byte count shows that the resource was not empty.
			assertTrue(copy > 0l);
		}

		String filename = temp.toAbsolutePath().toString();

		log.info("filename={}", filename);

		getWebTester().setWorkingForm("ontologyuploadform");
		getWebTester().setTextField("ontologyFile", filename);
		// The URI typed here is fixed, so the ontology is always stored under that one URI.
		getWebTester().setTextField("ontologyUri", "http://my.example.org/ontologies/plantontology/version/16");

		getWebTester().submit("submit");

		assertTrue(getWebTester().getTestingEngine().getPageURL().toExternalForm().endsWith("/ontologymanager/"));
		getWebTester().assertHeaderEquals("Content-Type", "text/html; charset=UTF-8");
		getWebTester().assertResponseCode(200);

		// Logging out here leaves every caller to log in afterwards as the user it needs.
		logout();
	}
}
