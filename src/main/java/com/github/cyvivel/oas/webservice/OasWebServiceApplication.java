package com.github.cyvivel.oas.webservice;

import com.github.cyvivel.oas.data.DataHandler;
import com.github.cyvivel.propertyutil.PropertyUtil;
import com.github.cyvivel.restletutils.RestletUtilSesameRealm;

import freemarker.template.Configuration;

import org.restlet.Application;
import org.restlet.Context;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.security.ChallengeAuthenticator;

/**
 * The application that the resources of the service run in, and the parts it hands to them.
 */
public abstract class OasWebServiceApplication extends Application {

	public OasWebServiceApplication(final Context context) {
		super(context);
	}

	/**
	 * @return True if the request may carry out the given action; false after the response has
	 *         been given a challenge or the user lacks a role.
	 */
	public abstract boolean authenticate(OasAction authenticationScope, Request request, Response response);

	public abstract DataHandler getDataHandler();

	public abstract PropertyUtil getPropertyUtil();

	public abstract RestletUtilSesameRealm getRealm();

	public abstract Configuration getTemplateConfiguration();

	public abstract void setAuthenticator(ChallengeAuthenticator auth);

	public abstract void setDataHandler(DataHandler nextDataHandler);

	public abstract void setRealm(RestletUtilSesameRealm nextRealm);

	public abstract void setTemplateConfiguration(Configuration nextFreemarkerConfiguration);
}
