package com.github.cyvivel.oas.data;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.objects.ResourceCount;
import com.github.cyvivel.oas.objects.SearchResult;
import com.github.cyvivel.oas.webservice.OasAction;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.openrdf.model.URI;
import org.openrdf.repository.RepositoryException;
import org.openrdf.rio.RDFHandlerException;
import org.restlet.resource.ResourceException;
import org.restlet.security.User;

/**
 * Keeps the annotations, the ontologies and the audit log of the service.
 */
public interface DataHandler {

	/**
	 * Writes a request for an action that needs authentication to the audit log.
	 */
	void addLogDetailsForRequest(String message, String referenceUri, OasAction action, User currentUser,
			String ipAddress);

	/**
	 * @throws IllegalArgumentException
	 *             If the text is not an absolute URI.
	 */
	URI createURI(String uri);

	/**
	 * @return True if the annotation was found and deleted.
	 */
	boolean deleteAnnotation(URI annotationId);

	/**
	 * @return True if the version was found and deleted.
	 */
	boolean deleteOntologyVersion(Ontology ontology);

	/**
	 * Writes the subclasses of the parent, with their labels and, if asked, their own child counts.
	 */
	void downloadOntologySubset(Ontology ontology, OutputStream output, String mimeType, URI parentUri,
			boolean recursive, boolean addCounts);

	/**
	 * Writes the asserted and the inferred statements of the ontology version.
	 */
	void downloadOntologyWithInferences(Ontology ontology, OutputStream output, String mimeType);

	/**
	 * @return The annotation, or null if there is none with that id.
	 */
	Annotation getAnnotation(URI annotationId);

	ResourceCount getAnnotationCountsByAnnotatedObjectUri(URI annotatedObjectUri);

	/**
	 * Counts the annotations on the term and, when recursive and an ontology is given, on its
	 * subclasses in that ontology.
	 */
	ResourceCount getAnnotationCountsByOntologyTermUri(URI ontologyTermUri, Ontology ontology, boolean recursive);

	Collection<Annotation> getAnnotationsByAnnotatedObjectType(URI annotatedObjectType);

	Collection<Annotation> getAnnotationsByAnnotatedObjectUri(URI annotatedObjectUri);

	Collection<Annotation> getAnnotationsByOntologyTermUri(URI ontologyTermUri);

	/**
	 * @return The logged requests, oldest first, each with its time, user, message, uri and
	 *         address.
	 */
	List<Map<String, String>> getAuditLog();

	/**
	 * @return For each parent, the number of its direct or of all its subclasses in the ontology.
	 */
	ConcurrentMap<URI, ResourceCount> getChildrenCount(Ontology ontology, List<URI> parentUris, boolean recursive);

	List<String> getLabels(URI uri);

	/**
	 * @return The current version of the ontology, or null if none is stored.
	 */
	Ontology getLatestOntology(URI ontologyUri);

	/**
	 * @return Every stored version of every ontology.
	 */
	List<Ontology> getOntologies();

	List<Ontology> getOntologiesByUri(URI ontologyUri);

	/**
	 * @return The stored version, or null if there is none.
	 */
	Ontology getVersionedOntology(URI ontologyUri, URI ontologyVersionUri);

	/**
	 * @return The annotations whose tag contains the text, in any case.
	 */
	Collection<Annotation> searchAnnotations(String searchTerm);

	/**
	 * @return The current versions of the ontologies whose own label contains the text, in any
	 *         case.
	 */
	List<Ontology> searchOntologyLabels(String searchTerm);

	/**
	 * @return The classes of the current ontology versions whose label contains the text, in any
	 *         case.
	 */
	List<SearchResult> searchOntologyTerms(String searchTerm);

	/**
	 * Makes the stored version the one that getLatestOntology gives.
	 */
	void setCurrentVersion(Ontology ontology);

	/**
	 * Stores the annotation under its id, replacing what was stored for that id before.
	 */
	void storeAnnotation(Annotation annotation);

	/**
	 * Parses the ontology document, gives it the ids of the given ontology (a new version URI when
	 * it has none), and stores it with its inferred axioms, counts and profiles as the current
	 * version.
	 * 
	 * @throws ResourceException
	 *             400 if the document is not an ontology in the given format.
	 */
	Ontology storeOntology(Ontology ontology, InputStream input, String baseUri, String mimeType,
			boolean deleteOldVersions) throws RepositoryException, RDFHandlerException, ResourceException;
}
