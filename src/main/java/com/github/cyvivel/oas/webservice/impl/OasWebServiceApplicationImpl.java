/*
 * Sets up the web service application. The constructor registers client protocols, UTF-8 as the
 * default character set and the mappings from file extension to media type. createInboundRoot
 * builds the request chain: a CORS filter, then the challenge authenticator, then a router whose
 * paths come from properties. The authenticator, data handler, realm and template configuration
 * are not created here; they are injected through setters and kept in volatile fields. The
 * authenticator must be set before createInboundRoot runs, or it throws, and authenticate also
 * throws if it must challenge without one. Properties come from the prefix given to the
 * two-argument constructor or, lazily, from a context parameter read in getPropertyUtil.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.data.DataHandler;
import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.webservice.OasAction;
import com.github.cyvivel.oas.webservice.OasWebServiceApplication;
import com.github.cyvivel.propertyutil.PropertyUtil;
import com.github.cyvivel.restletutils.CrossOriginResourceSharingFilter;
import com.github.cyvivel.restletutils.RestletUtilMediaType;
import com.github.cyvivel.restletutils.RestletUtilSesameRealm;

import freemarker.template.Configuration;

import org.restlet.Context;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.Restlet;
import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;
import org.restlet.data.Parameter;
import org.restlet.data.Protocol;
import org.restlet.routing.Router;
import org.restlet.security.ChallengeAuthenticator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Restlet Application class that provides helper methods for accessing properties of the application.
 *
 */
public class OasWebServiceApplicationImpl extends OasWebServiceApplication {
	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Set only through setTemplateConfiguration and read by resources via
	 * getTemplateConfiguration; volatile so a value set on one thread is seen by request threads.
	 */
	private volatile Configuration freemarkerConfiguration;

	private volatile DataHandler dataHandler;

	/**
	 * Stays null until setAuthenticator is called; createInboundRoot places it between the CORS
	 * filter and the router, and authenticate uses it to send challenges.
	 */
	private volatile ChallengeAuthenticator auth;

	private volatile RestletUtilSesameRealm realm;

	/**
	 * Filled either by the two-argument constructor or lazily by getPropertyUtil; volatile is what
	 * lets the unlocked null check there see a fully built instance.
	 */
	private volatile PropertyUtil propertyUtil;

	public OasWebServiceApplicationImpl(Context context) {
		super(context);
		// HTTP and CLAP client connectors let the application make outgoing calls over HTTP and
		// read from the classpath through its context.
		getConnectorService().getClientProtocols().add(Protocol.HTTP);
		getConnectorService().getClientProtocols().add(Protocol.CLAP);
		getMetadataService().setDefaultCharacterSet(CharacterSet.UTF_8);
		// The third argument marks the preferred extension for a media type: RDF/XML is mapped by
		// both "rdf" (preferred) and "owl" (not preferred), so a ".owl" request still selects
		// RDF/XML while "rdf" is the one chosen when an extension must be picked for that type.
		getMetadataService().addExtension("rdf", MediaType.APPLICATION_RDF_XML, true);
		getMetadataService().addExtension("rj", RestletUtilMediaType.APPLICATION_RDF_JSON, true);
		getMetadataService().addExtension("owl", MediaType.APPLICATION_RDF_XML, false);
		getMetadataService().addExtension("json", MediaType.APPLICATION_JSON, true);
		getMetadataService().addExtension("ttl", MediaType.TEXT_TURTLE, true);
		getMetadataService().addExtension("n3", MediaType.TEXT_RDF_N3, true);
		getMetadataService().addExtension("nt", MediaType.TEXT_RDF_NTRIPLES, true);
		// NQuads has no constant in MediaType, so the type is registered by name and description
		// before being mapped to "nq".
		getMetadataService().addExtension("nq",
				MediaType.register("text/nquads", "The NQuads extension to the NTriples RDF serialisation"), true);
		getMetadataService().addExtension("js", MediaType.TEXT_JAVASCRIPT, true);
		getMetadataService().addExtension("css", MediaType.TEXT_CSS, true);
		getMetadataService().addExtension("multipart", MediaType.MULTIPART_FORM_DATA, true);
		getMetadataService().addExtension("form", MediaType.APPLICATION_WWW_FORM, false);
		// With the extensions tunnel on, a trailing extension in the request URI such as ".ttl"
		// selects the media type (text/turtle here) from the mappings above, in place of the
		// Accept header.
		getTunnelService().setExtensionsTunnel(true);
	}

	/**
	 * Constructor that sets a property file prefix to read application properties from.
	 * 
	 * @param context
	 *            The context to use.
	 * @param propertyFilePrefix
	 *            The prefix of all properties in the property files.
	 */
	public OasWebServiceApplicationImpl(Context context, final String propertyFilePrefix) {
		// Delegates first so the protocol, character set and extension setup also happens on this
		// path.
		this(context);

		// With the property util set here, getPropertyUtil never falls back to the "oasproperties"
		// context parameter for this instance.
		this.propertyUtil = new PropertyUtil(propertyFilePrefix);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.github.cyvivel.oas.webservice.OasWebServiceApplication#authenticate(com.github.cyvivel.oas.webservice.OasAction,
	 * org.restlet.Request, org.restlet.Response)
	 */
	@Override
	public boolean authenticate(final OasAction authenticationScope, final Request request, final Response response) {
		// First case: the action needs authentication and the client has none, so a challenge is
		// written to the response and false returned; a missing authenticator is treated as a
		// configuration error and thrown.
		if (authenticationScope.isAuthRequired() && !request.getClientInfo().isAuthenticated()) {
			if (this.getAuthenticator() == null) {
				throw new RuntimeException("Could not find authentication method");
			}

			// The false argument marks the challenge as not caused by stale credentials; the
			// authenticator fills the response with the request for credentials.
			this.getAuthenticator().challenge(response, false);
			return false;
		} else if (authenticationScope.isAuthRequired() && request.getClientInfo().isAuthenticated()
				&& authenticationScope.isRoleRequired()
				&& !authenticationScope.matchesForRoles(request.getClientInfo().getRoles())) {
			// Second case: authenticated, but the action needs roles and the client's roles do not
			// match; only an error is logged and false returned, with no challenge and no status
			// set on the response here.
			log.error("Authenticated user does not have enough privileges to execute the given action");
			return false;
		}

		// Reached whenever neither case applies, including actions with no auth requirement; an
		// authenticated user with an empty role list still passes, only with a warning.
		if (request.getClientInfo().isAuthenticated() && request.getClientInfo().getRoles().isEmpty()) {
			log.warn("Authenticated user did not have any roles: user={}", request.getClientInfo().getUser());
		}

		return true;
	}

	/**
	 * Restlet calls this to get the root of the request chain; the order built here is CORS
	 * filter, then authenticator, then router.
	 */
	@Override
	public Restlet createInboundRoot() {
		// Create CORS filter
		final CrossOriginResourceSharingFilter corsFilter = new CrossOriginResourceSharingFilter();

		// Create authentication filter
		final ChallengeAuthenticator authenticator = this.getAuthenticator();
		// Fails when the root is created if setAuthenticator has not been called first, since
		// every request is meant to pass through the authenticator before reaching the router.
		if (authenticator == null) {
			throw new RuntimeException("Could not find authentication method");
		}

		final Router router = new Router(this.getContext());

		// Each service path is looked up in the property util with its OasProps default as the
		// second argument, logged at debug level, then attached to a resource class; the router
		// creates a new resource instance for each matching request.
		final String annotationCreatePath = getPropertyUtil().get(OasProps.PROP_ANNOTATION_CREATE_PATH,
				OasProps.DEF_ANNOTATIONS_CREATE_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching annotation create service to path=" + annotationCreatePath);
		}
		router.attach(annotationCreatePath, BulkUpdateAnnotationResourceImpl.class);

		final String bulkFetchAnnotationsPath = getPropertyUtil().get(OasProps.PROP_BULK_FETCH_ANNOTATION_PATH,
				OasProps.DEF_BULK_FETCH_ANNOTATION_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching annotation bulk fetch service to path=" + bulkFetchAnnotationsPath);
		}
		router.attach(bulkFetchAnnotationsPath, BulkFetchAnnotationResourceImpl.class);

		final String bulkDeleteAnnotationsPath = getPropertyUtil().get(OasProps.PROP_BULK_DELETE_ANNOTATION_PATH,
				OasProps.DEF_BULK_DELETE_ANNOTATION_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching annotation bulk delete service to path=" + bulkDeleteAnnotationsPath);
		}
		router.attach(bulkDeleteAnnotationsPath, BulkDeleteAnnotationResourceImpl.class);

		final String annotationByIdPath = getPropertyUtil().get(OasProps.PROP_ANNOTATION_PATH,
				OasProps.DEF_ANNOTATION_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching annotation by id service to path=" + annotationByIdPath);
		}
		router.attach(annotationByIdPath, AnnotationByIdResourceImpl.class);

		final String annotationsByObjectTypePath = getPropertyUtil().get(OasProps.PROP_ANNOTATIONS_BY_OBJECT_TYPE_PATH,
				OasProps.DEF_ANNOTATIONS_BY_OBJECT_TYPE_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching annotations by object type service to path=" + annotationsByObjectTypePath);
		}
		router.attach(annotationsByObjectTypePath, AnnotationsByAnnotatedObjectTypeResourceImpl.class);

		final String annotationsByObjectUriPath = getPropertyUtil().get(OasProps.PROP_ANNOTATIONS_BY_OBJECT_URI_PATH,
				OasProps.DEF_ANNOTATIONS_BY_OBJECT_URI_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching annotations by object uri service to path=" + annotationsByObjectUriPath);
		}
		router.attach(annotationsByObjectUriPath, AnnotationsByAnnotatedObjectUriResourceImpl.class);

		final String annotationsByOntologyTermPath = getPropertyUtil().get(OasProps.PROP_ANNOTATIONS_BY_ONTOLOGY_TERM_URI_PATH,
				OasProps.DEF_ANNOTATIONS_BY_ONTOLOGY_TERM_URI_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching annotations by ontology term uri service to path=" + annotationsByOntologyTermPath);
		}
		router.attach(annotationsByOntologyTermPath, AnnotationsByOntologyTermUriResourceImpl.class);

		final String annotationsCountByOntologyTermUriPath = getPropertyUtil().get(OasProps.PROP_ANNOTATION_COUNTS_BY_ONTOLOGY_TERM_URI_PATH,
				OasProps.DEF_ANNOTATION_COUNTS_BY_ONTOLOGY_TERM_URI_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching annotations count by ontology term uri service to path=" + annotationsCountByOntologyTermUriPath);
		}
		router.attach(annotationsCountByOntologyTermUriPath, AnnotationCountsByOntologyTermUriResourceImpl.class);
		
		final String annotationsCountByAnnotatedObjectUriPath = getPropertyUtil().get(OasProps.PROP_ANNOTATION_COUNTS_BY_OBJECT_URI_PATH,
				OasProps.DEF_ANNOTATION_COUNTS_BY_OBJECT_URI_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching annotations count by annotated object uri service to path=" + annotationsCountByAnnotatedObjectUriPath);
		}
		router.attach(annotationsCountByAnnotatedObjectUriPath, AnnotationCountsByAnnotatedObjectUriResourceImpl.class);
		
		final String ontologyManagerUploadPath = getPropertyUtil().get(OasProps.PROP_ONTOLOGY_MANAGER_UPLOAD_PATH,
				OasProps.DEF_ONTOLOGY_MANAGER_UPLOAD_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching HTTP POST upload ontology resource service to path=" + ontologyManagerUploadPath);
		}
		router.attach(ontologyManagerUploadPath, CreateOntologyResourceImpl.class);

		final String ontologyManagerDeletePath = getPropertyUtil().get(OasProps.PROP_ONTOLOGY_MANAGER_DELETE_PATH,
				OasProps.DEF_ONTOLOGY_MANAGER_DELETE_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching HTTP POST delete ontology resource service to path=" + ontologyManagerDeletePath);
		}
		router.attach(ontologyManagerDeletePath, DeleteOntologyResourceImpl.class);

		final String ontologyManager = getPropertyUtil().get(OasProps.PROP_ONTOLOGY_MANAGER_PATH,
				OasProps.DEF_ONTOLOGY_MANAGER_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching restful ontology resource service to path=" + ontologyManager);
		}
		router.attach(ontologyManager, OntologyManagerResourceImpl.class);

		final String setCurrentVersion = getPropertyUtil().get(OasProps.PROP_SET_CURRENT_VERSION_PATH,
				OasProps.DEF_SET_CURRENT_VERSION_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching set current ontology version service to path=" + setCurrentVersion);
		}
		router.attach(setCurrentVersion, SetCurrentOntologyResourceImpl.class);

		final String ontologyBrowser = getPropertyUtil().get(OasProps.PROP_ONTOLOGY_BROWSER_PATH,
				OasProps.DEF_ONTOLOGY_BROWSER_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching restful ontology browser service to path=" + ontologyBrowser);
		}
		router.attach(ontologyBrowser, OntologyBrowserResourceImpl.class);

		final String searchAnnotations = getPropertyUtil().get(OasProps.PROP_SEARCH_ANNOTATION_PATH,
				OasProps.DEF_SEARCH_ANNOTATION_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching search annotations service to path=" + searchAnnotations);
		}
		router.attach(searchAnnotations, SearchAnnotationResourceImpl.class);

		final String searchOntologies = getPropertyUtil().get(OasProps.PROP_SEARCH_ONTOLOGIES_PATH,
				OasProps.DEF_SEARCH_ONTOLOGIES_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching search ontologies service to path=" + searchOntologies);
		}
		router.attach(searchOntologies, SearchOntologyResourceImpl.class);

		final String searchOntologyLabels = getPropertyUtil().get(OasProps.PROP_SEARCH_ONTOLOGY_LABELS_PATH,
				OasProps.DEF_SEARCH_ONTOLOGY_LABELS_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching search labels of ontologies service to path=" + searchOntologyLabels);
		}
		router.attach(searchOntologyLabels, SearchOntologyLabelsResourceImpl.class);

		final String login = getPropertyUtil().get(OasProps.PROP_LOGIN_FORM_PATH,
				OasProps.DEF_LOGIN_FORM_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching login service to path=" + login);
		}
		router.attach(login, CookieLoginResourceImpl.class);

		final String createUser = getPropertyUtil().get(OasProps.PROP_CREATE_USER_PATH,
				OasProps.DEF_CREATE_USER_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching create user service to path=" + createUser);
		}
		router.attach(createUser, CreateUserResourceImpl.class);

		final String deleteUser = getPropertyUtil().get(OasProps.PROP_DELETE_USER_PATH,
				OasProps.DEF_DELETE_USER_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching delete user service to path=" + deleteUser);
		}
		router.attach(deleteUser, DeleteUserResourceImpl.class);

		final String updateUser = getPropertyUtil().get(OasProps.PROP_UPDATE_USER_PATH,
				OasProps.DEF_UPDATE_USER_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching update user service to path=" + updateUser);
		}
		router.attach(updateUser, UpdateUserResourceImpl.class);

		final String editUserRoles = getPropertyUtil().get(OasProps.PROP_EDIT_USER_ROLES_PATH,
				OasProps.DEF_EDIT_USER_ROLES_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching edit user roles service to path=" + editUserRoles);
		}
		router.attach(editUserRoles, EditUserRolesResourceImpl.class);

		final String getUser = getPropertyUtil().get(OasProps.PROP_GET_USER_PATH, OasProps.DEF_GET_USER_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching get user service to path=" + getUser);
		}
		router.attach(getUser, UserResourceImpl.class);

		final String indexPath = getPropertyUtil().get(OasProps.PROP_INDEX_PATH, OasProps.DEF_INDEX_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching index page to path=" + indexPath);
		}
		router.attach(indexPath, IndexResourceImpl.class);

		final String helpSubPagePath = getPropertyUtil().get(OasProps.PROP_HELP_SUBPAGE_PATH,
				OasProps.DEF_HELP_SUBPAGE_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching helpSubPagePath page to path=" + helpSubPagePath);
		}
		// The help resource is attached twice, under a sub-page path here and under the base path
		// below, so both reach the same class.
		router.attach(helpSubPagePath, HelpResourceImpl.class);

		final String helpBasePath = getPropertyUtil().get(OasProps.PROP_HELP_BASE_PATH,
				OasProps.DEF_HELP_BASE_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching helpBasePath page to path=" + helpBasePath);
		}
		router.attach(helpBasePath, HelpResourceImpl.class);

		final String auditlogPath = getPropertyUtil().get(OasProps.PROP_AUDITLOG_PATH,
				OasProps.DEF_AUDITLOG_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching auditlog page to path=" + auditlogPath);
		}
		router.attach(auditlogPath, AuditLogResourceImpl.class);

		final String whoamiPath = getPropertyUtil().get(OasProps.PROP_WHOAMI_PATH,
				OasProps.DEF_WHOAMI_PATH);
		if (log.isDebugEnabled()) {
			log.debug("attaching whoami page to path=" + whoamiPath);
		}
		router.attach(whoamiPath, WhoAmIResourceImpl.class);

		// The two test routes use fixed paths that no property can change.
		final String testAnnotationPath = "testannotations";
		if (log.isDebugEnabled()) {
			log.debug("attaching test annotation page to path=" + testAnnotationPath);
		}
		router.attach(testAnnotationPath, TestAnnotationResource.class);

		final String testAnnotationAlaPath = "testala";
		if (log.isDebugEnabled()) {
			log.debug("attaching test ala page to path=" + testAnnotationAlaPath);
		}
		router.attach(testAnnotationAlaPath, TestAlaResource.class);

		// Logs the whole route list once, at info level, so the configured paths can be checked
		// after startup.
		log.info("routes={}", router.getRoutes().toString());

		// Wires the chain back to front: the authenticator forwards to the router, and the
		// returned CORS filter sees every request before authentication.
		authenticator.setNext(router);
		corsFilter.setNext(authenticator);
		return corsFilter;
	}

	/**
	 * @return the auth
	 */
	public ChallengeAuthenticator getAuthenticator() {
		// Returns null until setAuthenticator is called; authenticate and createInboundRoot both
		// check for that.
		return this.auth;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.github.cyvivel.oas.webservice.OasWebServiceApplication#getDataHandler()
	 */
	@Override
	public DataHandler getDataHandler() {
		// Null until setDataHandler is called; resources reach the data layer only through this
		// getter.
		return this.dataHandler;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.github.cyvivel.oas.webservice.OasWebServiceApplication#getPropertyUtil()
	 */
	@Override
	public PropertyUtil getPropertyUtil() {
		// Double-checked lazy initialisation: the unlocked check is the fast path once set, and
		// the second check inside the lock keeps two threads from both building the instance.
		if (this.propertyUtil == null) {
			synchronized (this) {
				if (this.propertyUtil == null) {

					// Trace-level dump of every context attribute and parameter, showing what
					// configuration the container supplied.
					log.trace("Dumping context attributes...");
					for (final String parameter : this.getContext().getAttributes().keySet()) {
						log.trace("context attribute: <{}> <{}>", parameter, this.getContext().getAttributes()
								.get(parameter));
					}

					log.trace("Dumping context parameters...");
					for (final Parameter parameter : this.getContext().getParameters()) {
						log.trace("context parameter: <{}> <{}>", parameter.getName(), parameter.getValue());
					}

					// Bundle name comes from the "oasproperties" context parameter, matched
					// ignoring case, and is "oas" when the parameter is absent.
					final String propertyBundleName = this.getContext().getParameters()
							.getFirstValue("oasproperties", true, "oas");

					log.info("Setting up property util using: {}", propertyBundleName);

					this.propertyUtil = new PropertyUtil(propertyBundleName);
				}
			}
		}

		return this.propertyUtil;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.github.cyvivel.oas.webservice.OasWebServiceApplication#getRealm()
	 */
	@Override
	public RestletUtilSesameRealm getRealm() {
		return this.realm;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.github.cyvivel.oas.webservice.OasWebServiceApplication#getTemplateConfiguration()
	 */
	@Override
	public Configuration getTemplateConfiguration() {
		return this.freemarkerConfiguration;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.github.cyvivel.oas.webservice.OasWebServiceApplication#setAuthenticator(org.restlet.security.
	 * ChallengeAuthenticator)
	 */
	@Override
	public void setAuthenticator(final ChallengeAuthenticator auth) {
		// The setters replace their fields without locking; because the fields are volatile,
		// request threads see the new value on their next read.
		this.auth = auth;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.github.cyvivel.oas.webservice.OasWebServiceApplication#setDataHandler(com.github.cyvivel.oas.data.DataHandler
	 * )
	 */
	@Override
	public void setDataHandler(final DataHandler nextDataHandler) {
		this.dataHandler = nextDataHandler;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.github.cyvivel.oas.webservice.OasWebServiceApplication#setRealm(com.github.cyvivel.restletutils.
	 * RestletUtilSesameRealm)
	 */
	@Override
	public void setRealm(final RestletUtilSesameRealm nextRealm) {
		this.realm = nextRealm;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.github.cyvivel.oas.webservice.OasWebServiceApplication#setTemplateConfiguration(freemarker.template.
	 * Configuration)
	 */
	@Override
	public void setTemplateConfiguration(final Configuration nextFreemarkerConfiguration) {
		this.freemarkerConfiguration = nextFreemarkerConfiguration;
	}
}
