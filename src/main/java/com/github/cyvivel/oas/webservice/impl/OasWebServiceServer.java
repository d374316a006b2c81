package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.data.impl.DataHandlerImpl;
import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.propertyutil.PropertyUtil;
import com.github.cyvivel.restletutils.RestletUtilRoles;
import com.github.cyvivel.restletutils.RestletUtilSesameRealm;
import com.github.cyvivel.restletutils.RestletUtilUser;

import freemarker.core.HTMLOutputFormat;
import freemarker.template.Configuration;

import java.nio.charset.StandardCharsets;

import org.openrdf.repository.Repository;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.sail.memory.MemoryStore;
import org.restlet.Component;
import org.restlet.Context;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Protocol;
import org.restlet.ext.crypto.CookieAuthenticator;

/**
 * Starts the service: an HTTP server on the port given by the oas.port system property (8080 when
 * it is not set) with the application at the root, its data in an in-memory Sesame repository.
 */
public final class OasWebServiceServer {

	public static void main(final String[] args) throws Exception {
		start(Integer.parseInt(System.getProperty("oas.port", "8080")));
	}

	/**
	 * Starts the service on the given port.
	 * 
	 * @return The started component; stop it to stop the service.
	 */
	public static Component start(final int port) throws Exception {
		final Component component = new Component();
		component.getServers().add(Protocol.HTTP, port);
		component.getClients().add(Protocol.HTTP);
		component.getClients().add(Protocol.CLAP);

		final OasWebServiceApplicationImpl application = new OasWebServiceApplicationImpl(
				component.getContext().createChildContext());
		final PropertyUtil propertyUtil = application.getPropertyUtil();

		final Repository repository = new SailRepository(new MemoryStore());
		repository.initialize();
		application.setDataHandler(new DataHandlerImpl(repository, propertyUtil));

		final RestletUtilSesameRealm realm = new RestletUtilSesameRealm(repository,
				repository.getValueFactory().createURI(
						propertyUtil.get(OasProps.PROP_USER_MANAGER_GRAPH, OasProps.DEF_USER_MANAGER_GRAPH)));
		final RestletUtilUser admin = new RestletUtilUser(
				propertyUtil.get(OasProps.PROP_ADMIN_USER_IDENTIFIER, OasProps.DEF_ADMIN_USER_IDENTIFIER),
				propertyUtil.get(OasProps.PROP_ADMIN_USER_SECRET, OasProps.DEF_ADMIN_USER_SECRET), "", "", "");
		realm.addUser(admin);
		realm.map(admin, RestletUtilRoles.ADMIN.getRole());
		application.setRealm(realm);

		final CookieAuthenticator authenticator = new LoginCookieAuthenticator(application.getContext(),
				Boolean.parseBoolean(propertyUtil.get(OasProps.PROP_CHALLENGE_AUTH_OPTIONAL,
						OasProps.DEF_CHALLENGE_AUTH_OPTIONAL)),
				propertyUtil.get(OasProps.PROP_CHALLENGE_AUTH_SECRET, OasProps.DEF_CHALLENGE_AUTH_SECRET)
						.getBytes(StandardCharsets.UTF_8));
		authenticator.setLoginPath(propertyUtil.get(OasProps.PROP_LOGIN_PATH, OasProps.DEF_LOGIN_PATH));
		authenticator.setLogoutPath(propertyUtil.get(OasProps.PROP_LOGOUT_PATH, OasProps.DEF_LOGOUT_PATH));
		authenticator.setRedirectQueryName(
				propertyUtil.get(OasProps.PROP_LOGIN_REDIRECT_FIELD, OasProps.DEF_LOGIN_REDIRECT_FIELD));
		authenticator.setVerifier(realm.getVerifier());
		authenticator.setEnroler(realm.getEnroler());
		application.setAuthenticator(authenticator);

		final Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);
		configuration.setClassForTemplateLoading(OasWebServiceServer.class, "/");
		configuration.setDefaultEncoding("UTF-8");
		configuration.setURLEscapingCharset("UTF-8");
		configuration.setOutputFormat(HTMLOutputFormat.INSTANCE);
		application.setTemplateConfiguration(configuration);

		component.getDefaultHost().attach("/", application);
		component.start();
		return component;
	}

	/**
	 * Ends the login and logout requests itself, as no route serves their paths: it sends the
	 * browser on to the page named by the redirect query parameter, or else to the root.
	 */
	private static final class LoginCookieAuthenticator extends CookieAuthenticator {

		LoginCookieAuthenticator(final Context context, final boolean optional, final byte[] secretKey) {
			super(context, optional, "Ontology Annotation Services", secretKey);
		}

		@Override
		protected void attemptRedirect(final Request request, final Response response) {
			super.attemptRedirect(request, response);
			if (!response.getStatus().isRedirection()) {
				response.redirectSeeOther(request.getRootRef());
			}
		}

		@Override
		protected int beforeHandle(final Request request, final Response response) {
			final boolean loggingIn = this.isLoggingIn(request, response);
			final int result = super.beforeHandle(request, response);
			if (loggingIn && result == CONTINUE) {
				// A failed optional sign-in resets the status, so the redirect is set again
				this.attemptRedirect(request, response);
				return SKIP;
			}
			return result;
		}
	}

	private OasWebServiceServer() {
	}
}
