/*
 * setUp starts the service, then has the admin create bob, so each test can compare what the
 * ordinary user bob may do with what the admin may do. status sends url-encoded forms and returns
 * only the code; call is used directly when the body matters. createUser sends its form as
 * multipart.
 */
package com.github.cyvivel.oas.webservice.impl.test;

import java.io.File;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.ext.html.FormData;
import org.restlet.ext.html.FormDataSet;

/**
 * Users listed, created, updated and deleted, their roles edited, and the audit log.
 */
public class UserResourcesImplTest extends AbstractResourceImplTest {

	/**
	 * bob's name and password, passed as trailing varargs so requests sign in as bob.
	 */
	private static final String[] BOB = { "bob", "bobsecret" };

	/**
	 * The form is a query-style string such as "username=bob&password=x", sent url-encoded; null
	 * sends no body.
	 */
	private int status(final Method method, final String path, final String form, final String... user)
			throws Exception {
		return this.call(method, path, form == null ? null : new Form(form).getWebRepresentation(), null, user)
				.getStatus().getCode();
	}

	@Override
	@Before
	public void setUp() throws Exception {
		// The service must be running before bob can be added.
		super.setUp();
		// Creating a user is a PUT on "user", answered with a 303 redirect.
		Assert.assertEquals(303, this.status(Method.PUT, "user", "username=bob&password=bobsecret&email=b@x.org", ADMIN));
	}

	@Test
	public void testUserList() throws Exception {
		// Files in the temp directory whose names start with "oas-" are counted before and after
		// the listings; the counts must match.
		final File temp = new File(System.getProperty("java.io.tmpdir"));
		final int files = temp.list((dir, name) -> name.startsWith("oas-")).length;
		// Splitting on "<tr>" gives one more piece than there are tags, hence the - 1; bob's view
		// of the list must hold exactly two.
		Assert.assertEquals(2, this.call(Method.GET, "user", null, MediaType.TEXT_HTML, BOB).getEntityAsText().split("<tr>").length - 1);
		// bob may not ask about another user (403), and the list needs a signed-in user (401).
		Assert.assertEquals(403, this.status(Method.GET, "user?username=testAdminUser", null, BOB));
		Assert.assertEquals(401, this.status(Method.GET, "user", null));
		Assert.assertEquals(files, temp.list((dir, name) -> name.startsWith("oas-")).length);
		// The RDF/XML form of the list must include bob's nick.
		Assert.assertTrue(this.call(Method.GET, "user", null, MediaType.APPLICATION_RDF_XML, BOB).getEntityAsText()
				.contains("bob</nick>"));
	}

	private int createUser(final String email, final String... user) throws Exception {
		final FormDataSet form = new FormDataSet();
		form.setMultipart(true);
		form.getEntries().add(new FormData("username", "carol"));
		form.getEntries().add(new FormData("password", "carolsecret"));
		// A null email leaves the field out of the form.
		if (email != null) {
			form.getEntries().add(new FormData("email", email));
		}
		return this.call(Method.POST, "user/create", form, null, user).getStatus().getCode();
	}

	@Test
	public void testCreateUser() throws Exception {
		// Without an email the request is refused with 400; bob gets 401 and the admin 303, after
		// which carol can sign in with her own password.
		Assert.assertEquals(400, this.createUser(null, ADMIN));
		Assert.assertEquals(401, this.createUser("c@x.org", BOB));
		Assert.assertEquals(303, this.createUser("c@x.org", ADMIN));
		Assert.assertEquals("carol", this.call(Method.GET, "whoami", null, null, "carol", "carolsecret").getEntityAsText());
		// Putting a user name that already exists gives 409.
		Assert.assertEquals(409, this.status(Method.PUT, "user", "username=carol", ADMIN));
	}

	@Test
	public void testUpdateUser() throws Exception {
		// The password "short" is refused with 400, while "newsecret" is accepted below.
		Assert.assertEquals(400, this.status(Method.POST, "user/update", "username=bob&password=short", BOB));
		// bob may not change the admin's password.
		Assert.assertEquals(401, this.status(Method.POST, "user/update", "username=testAdminUser&password=longer", BOB));
		Assert.assertEquals(303, this.status(Method.POST, "user/update", "username=bob&password=newsecret", BOB));
		// The new password signs bob in at once.
		Assert.assertEquals(200, this.status(Method.GET, "user", null, "bob", "newsecret"));
	}

	@Test
	public void testDeleteUser() throws Exception {
		// The admin account is refused deletion with 423.
		Assert.assertEquals(423, this.status(Method.POST, "user/delete", "username=testAdminUser", ADMIN));
		Assert.assertEquals(204, this.status(Method.DELETE, "user?username=bob", null, ADMIN));
		// After deletion, bob's credentials get the anonymous 204 from whoami, so they no longer
		// sign in.
		Assert.assertEquals(204, this.status(Method.GET, "whoami", null, BOB));
	}

	@Test
	public void testEditRolesAndAuditLog() throws Exception {
		// bob is not yet an admin, so the audit log gives 401.
		Assert.assertEquals(401, this.status(Method.GET, "auditlog", null, BOB));
		// activeRoles lists the roles to give; after this edit, bob's audit log page must show the
		// authentication error message.
		Assert.assertEquals(303, this.status(Method.POST, "roles/edit", "username=bob&activeRoles=admin", ADMIN));
		Assert.assertTrue(this.call(Method.GET, "auditlog", null, null, BOB).getEntityAsText()
				.contains("Could not read the audit log due to authentication error."));
		// Taking the admin role from both admins leaves it with the last one
		this.status(Method.POST, "roles/edit", "username=testAdminUser", ADMIN);
		// bob, now an admin, sends no activeRoles for himself; neither edit's status is checked,
		// and the next line checks that bob can still read the log.
		this.status(Method.POST, "roles/edit", "username=bob", BOB);
		Assert.assertEquals(200, this.status(Method.GET, "auditlog", null, BOB));
	}
}
