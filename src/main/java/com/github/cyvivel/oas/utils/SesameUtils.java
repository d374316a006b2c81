package com.github.cyvivel.oas.utils;

import com.github.cyvivel.oas.data.DataHandler;
import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.objects.impl.AnnotationImpl;
import com.github.cyvivel.oas.objects.impl.OntologyImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.openrdf.model.Model;
import org.openrdf.model.Resource;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.openrdf.model.vocabulary.OWL;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFParseException;
import org.openrdf.rio.Rio;
import org.openrdf.rio.UnsupportedRDFormatException;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

/**
 * Static helpers that move annotations and ontologies between RDF documents, models and
 * repositories.
 */
public final class SesameUtils {

	/**
	 * Lists the stored annotations: each is typed tags:Tagging here, while its own statements live
	 * in the context named by its id.
	 */
	public static final URI ANNOTATION_MANAGEMENT_GRAPH = ValueFactoryImpl.getInstance().createURI(
			OasProps.DEF_ANNOTATIONS_MANAGMENT_GRAPH);

	/**
	 * @return The given version URI if no statement in the given contexts uses it yet, otherwise
	 *         the first unused URI of the form ontologyUri/version:N.
	 */
	public static URI generateNewOntologyVersionUri(final URI ontologyUri, final URI ontologyVersionUri,
			final Repository repository, final URI... contexts) throws RepositoryException {
		final RepositoryConnection conn = repository.getConnection();
		try {
			if (ontologyVersionUri != null && !isUsed(conn, ontologyVersionUri, contexts)) {
				return ontologyVersionUri;
			}
			final String base = (ontologyUri != null ? ontologyUri : ontologyVersionUri).stringValue();
			final String prefix = base.endsWith("/") || base.endsWith("#") ? base : base + "/";
			for (int i = 1;; i++) {
				final URI candidate = repository.getValueFactory().createURI(prefix + "version:" + i);
				if (!isUsed(conn, candidate, contexts)) {
					return candidate;
				}
			}
		} finally {
			conn.close();
		}
	}

	/**
	 * @return The RDF format for the MIME type, reading application/json as RDF/JSON, or null.
	 */
	public static RDFFormat getRdfFormat(final String mimeType) {
		if (MediaType.APPLICATION_JSON.getName().equals(mimeType)) {
			return RDFFormat.RDFJSON;
		}
		return Rio.getParserFormatForMIMEType(mimeType);
	}

	/**
	 * Reads every tags:Tagging with a URI subject from the document.
	 */
	public static Map<URI, Annotation> parseAnnotations(final Reader reader, final String baseUri,
			final String mimeType) throws RDFParseException, UnsupportedRDFormatException, IOException {
		final Model model = Rio.parse(reader, baseUri, getRdfFormat(mimeType));
		final Map<URI, Annotation> result = new LinkedHashMap<>();
		for (final Resource nextSubject : model.filter(null, RDF.TYPE, OasConstants.TAGGING_TAGGING).subjects()) {
			if (nextSubject instanceof URI) {
				result.put((URI) nextSubject, new AnnotationImpl(model, (URI) nextSubject));
			}
		}
		return result;
	}

	/**
	 * Stores every tags:Tagging in the entity under a new unique id below the base URI. A tagging
	 * without a maker is made by the given user.
	 * 
	 * @throws ResourceException
	 *             400 if the entity is missing or not RDF.
	 */
	public static Map<URI, Annotation> parseAndStoreAnnotations(final Representation entity,
			final DataHandler dataHandler, final URI currentUserUri, final String baseUri) throws ResourceException {
		final RDFFormat format = entity == null ? null : getRdfFormat(entity.getMediaType().getName());
		if (format == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Did not find an RDF document to parse");
		}
		final Model model;
		try {
			model = Rio.parse(entity.getStream(), baseUri, format);
		} catch (RDFParseException | IOException e) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, e);
		}
		final Map<URI, Annotation> result = new LinkedHashMap<>();
		for (final Resource nextSubject : model.filter(null, RDF.TYPE, OasConstants.TAGGING_TAGGING).subjects()) {
			final URI annotationId = dataHandler.createURI(baseUri + "annotation/" + UUID.randomUUID());
			final Annotation annotation = new AnnotationImpl(model, nextSubject, annotationId);
			if (annotation.getAnnotator() == null) {
				annotation.setAnnotator(currentUserUri);
			}
			dataHandler.storeAnnotation(annotation);
			result.put(annotationId, annotation);
		}
		return result;
	}

	/**
	 * Reads every owl:Ontology with a URI subject from the document, one Ontology for each of its
	 * version URIs.
	 */
	public static Map<URI, List<Ontology>> parseOntologies(final InputStream input, final String baseUri,
			final String mimeType) throws RDFParseException, UnsupportedRDFormatException, IOException {
		final Model model = Rio.parse(input, baseUri, getRdfFormat(mimeType));
		final Map<URI, List<Ontology>> result = new LinkedHashMap<>();
		for (final Resource nextSubject : model.filter(null, RDF.TYPE, OWL.ONTOLOGY).subjects()) {
			if (nextSubject instanceof URI) {
				final List<Ontology> versions = new ArrayList<>();
				for (final Value nextVersion : model.filter(nextSubject, OasConstants.OWL_VERSIONIRI, null).objects()) {
					final Ontology ontology = new OntologyImpl((URI) nextSubject, (URI) nextVersion);
					ontology.setOntologyDetails(model);
					versions.add(ontology);
				}
				result.put((URI) nextSubject, versions);
			}
		}
		return result;
	}

	/**
	 * Adds the annotation's statements, in the context of its id, to the repository, and lists
	 * the annotation in the given contexts, replacing what was stored for that id before.
	 */
	public static void toRDFRepository(final Annotation annotation, final Repository repository,
			final URI... contexts) throws RepositoryException {
		final RepositoryConnection conn = repository.getConnection();
		try {
			conn.begin();
			conn.clear(annotation.getAnnotationUniqueId());
			conn.add(annotation.toRdf());
			conn.add(annotation.getAnnotationUniqueId(), RDF.TYPE, OasConstants.TAGGING_TAGGING, contexts);
			conn.commit();
		} finally {
			conn.close();
		}
	}

	private static boolean isUsed(final RepositoryConnection conn, final URI uri, final URI... contexts)
			throws RepositoryException {
		return conn.hasStatement(uri, null, null, false, contexts)
				|| conn.hasStatement(null, null, uri, false, contexts);
	}

	private SesameUtils() {
	}
}
