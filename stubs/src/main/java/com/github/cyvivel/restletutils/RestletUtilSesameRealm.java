/*
 * Stand-in for the maker's Restlet utility library, which no registry serves: a small working
 * realm written from its callers, keeping users and role mappings in a Sesame repository.
 */
package com.github.cyvivel.restletutils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.restlet.data.ClientInfo;
import org.restlet.security.Realm;
import org.restlet.security.Role;
import org.restlet.security.SecretVerifier;
import org.restlet.security.User;

/**
 * Users live in one graph of the repository, each under a URI that follows from its identifier.
 * Role mappings belong to that URI, so replacing a user's details (delete, then add, as the update
 * page does) keeps the user's roles.
 */
public class RestletUtilSesameRealm extends Realm {

	private static final String NS = "urn:tag:oas:usermanager:";

	/**
	 * Work done on one connection of the repository.
	 */
	private interface ConnectionTask<T> {
		T run(RepositoryConnection conn) throws RepositoryException;
	}

	private final Repository repository;

	private final URI graph;

	private final URI userType;
	private final URI identifierProperty;
	private final URI secretProperty;
	private final URI firstNameProperty;
	private final URI lastNameProperty;
	private final URI emailProperty;
	private final URI roleProperty;

	public RestletUtilSesameRealm(final Repository repository, final URI userManagerGraph) {
		this.repository = repository;
		this.graph = userManagerGraph;
		final ValueFactory vf = repository.getValueFactory();
		this.userType = vf.createURI(NS, "User");
		this.identifierProperty = vf.createURI(NS, "identifier");
		this.secretProperty = vf.createURI(NS, "secret");
		this.firstNameProperty = vf.createURI(NS, "firstName");
		this.lastNameProperty = vf.createURI(NS, "lastName");
		this.emailProperty = vf.createURI(NS, "email");
		this.roleProperty = vf.createURI(NS, "role");

		this.setVerifier(new SecretVerifier() {
			@Override
			public int verify(final String identifier, final char[] secret) {
				final User user = RestletUtilSesameRealm.this.findUser(identifier);
				if (user == null) {
					return RESULT_UNKNOWN;
				}
				return user.getSecret() != null && compare(secret, user.getSecret()) ? RESULT_VALID : RESULT_INVALID;
			}
		});
		this.setEnroler((final ClientInfo clientInfo) -> {
			final RestletUtilUser user = this.findUser(clientInfo.getUser().getIdentifier());
			if (user != null) {
				clientInfo.setUser(user);
				clientInfo.getRoles().addAll(this.findRoles(user));
			}
		});
	}

	/**
	 * Stores the user's details, replacing any held for the same identifier.
	 */
	public URI addUser(final User user) {
		return this.withConnection(conn -> {
			final URI userUri = this.getUserUri(user.getIdentifier());
			final ValueFactory vf = conn.getValueFactory();
			conn.begin();
			this.removeDetails(conn, userUri);
			conn.add(userUri, RDF.TYPE, this.userType, this.graph);
			conn.add(userUri, this.identifierProperty, vf.createLiteral(user.getIdentifier()), this.graph);
			if (user.getSecret() != null) {
				conn.add(userUri, this.secretProperty, vf.createLiteral(new String(user.getSecret())), this.graph);
			}
			conn.add(userUri, this.firstNameProperty, vf.createLiteral(nullToEmpty(user.getFirstName())), this.graph);
			conn.add(userUri, this.lastNameProperty, vf.createLiteral(nullToEmpty(user.getLastName())), this.graph);
			conn.add(userUri, this.emailProperty, vf.createLiteral(nullToEmpty(user.getEmail())), this.graph);
			conn.commit();
			return userUri;
		});
	}

	/**
	 * @return The URI of the deleted user, or null if there was no such user.
	 */
	public URI deleteUser(final User user) {
		return this.withConnection(conn -> {
			final URI userUri = this.getUserUri(user.getIdentifier());
			if (!conn.hasStatement(userUri, RDF.TYPE, this.userType, false, this.graph)) {
				return null;
			}
			conn.begin();
			this.removeDetails(conn, userUri);
			conn.commit();
			return userUri;
		});
	}

	public Set<Role> findRoles(final User user) {
		return this.withConnection(conn -> {
			final Set<Role> result = new HashSet<>();
			for (final Statement next : conn.getStatements(this.getUserUri(user.getIdentifier()), this.roleProperty,
					null, false, this.graph).asList()) {
				for (final Role nextRole : RestletUtilRoles.getAssignableRoles()) {
					if (nextRole.getName().equals(next.getObject().stringValue())) {
						result.add(nextRole);
					}
				}
			}
			return result;
		});
	}

	/**
	 * @return The user with the given identifier, or null if there is none.
	 */
	public RestletUtilUser findUser(final String identifier) {
		if (identifier == null) {
			return null;
		}
		return this.withConnection(conn -> {
			final URI userUri = this.getUserUri(identifier);
			if (!conn.hasStatement(userUri, RDF.TYPE, this.userType, false, this.graph)) {
				return null;
			}
			final String secret = this.value(conn, userUri, this.secretProperty);
			return new RestletUtilUser(identifier, secret == null ? null : secret.toCharArray(),
					this.value(conn, userUri, this.firstNameProperty), this.value(conn, userUri, this.lastNameProperty),
					this.value(conn, userUri, this.emailProperty));
		});
	}

	public URI getUserUri(final String identifier) throws RepositoryException {
		return this.repository.getValueFactory().createURI(NS + "user:",
				URLEncoder.encode(identifier, StandardCharsets.UTF_8));
	}

	/**
	 * @return The identifier of the user with the given URI, or null if there is none.
	 */
	public String getUsername(final URI userUri) throws RepositoryException {
		final RepositoryConnection conn = this.repository.getConnection();
		try {
			return this.value(conn, userUri, this.identifierProperty);
		} finally {
			conn.close();
		}
	}

	public List<RestletUtilUser> getUsers() {
		final List<RestletUtilUser> result = new ArrayList<>();
		for (final Statement next : this.withConnection(
				conn -> conn.getStatements(null, this.identifierProperty, null, false, this.graph).asList())) {
			result.add(this.findUser(next.getObject().stringValue()));
		}
		result.sort(Comparator.comparing(User::getIdentifier));
		return result;
	}

	public void map(final User user, final Role role) {
		this.withConnection(conn -> {
			conn.add(this.getUserUri(user.getIdentifier()), this.roleProperty,
					conn.getValueFactory().createLiteral(role.getName()), this.graph);
			return null;
		});
	}

	public void unmap(final User user, final Role role) {
		this.withConnection(conn -> {
			conn.remove(this.getUserUri(user.getIdentifier()), this.roleProperty,
					conn.getValueFactory().createLiteral(role.getName()), this.graph);
			return null;
		});
	}

	private void removeDetails(final RepositoryConnection conn, final Resource userUri) throws RepositoryException {
		for (final URI next : new URI[] { RDF.TYPE, this.identifierProperty, this.secretProperty,
				this.firstNameProperty, this.lastNameProperty, this.emailProperty }) {
			conn.remove(userUri, next, null, this.graph);
		}
	}

	private String value(final RepositoryConnection conn, final Resource subject, final URI property)
			throws RepositoryException {
		final List<Statement> statements = conn.getStatements(subject, property, null, false, this.graph).asList();
		return statements.isEmpty() ? null : statements.get(0).getObject().stringValue();
	}

	private <T> T withConnection(final ConnectionTask<T> task) {
		try {
			final RepositoryConnection conn = this.repository.getConnection();
			try {
				return task.run(conn);
			} finally {
				conn.close();
			}
		} catch (final RepositoryException e) {
			throw new RuntimeException("Could not use the user repository", e);
		}
	}

	private static String nullToEmpty(final String value) {
		return value == null ? "" : value;
	}
}
