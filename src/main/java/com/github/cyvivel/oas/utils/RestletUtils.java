/*
 * Builds the responses that resources send back: HTML pages rendered from FreeMarker templates,
 * and RDF documents serialised from Sesame models. Every RDF path ends in
 * getRdfRepresentation(Model, MediaType), which picks a Rio writer from the media type and labels
 * the bytes UTF-8. The overloads for annotations, ontologies and counts first turn their object
 * into a Model, while toRDFSerialisation exports whole repository contexts instead. Pages start
 * from getBaseDataModel, add their own keys, and then pass the map to getHtmlRepresentation.
 */
package com.github.cyvivel.oas.utils;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.objects.ResourceCount;
import com.github.cyvivel.restletutils.RestletUtilRoles;

import freemarker.template.Configuration;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.openrdf.model.Model;
import org.openrdf.model.URI;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.impl.LinkedHashModel;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.openrdf.model.vocabulary.OWL;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.rio.helpers.StatementCollector;
import org.openrdf.rio.Rio;
import org.restlet.Request;
import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;
import org.restlet.data.Reference;
import org.restlet.ext.freemarker.TemplateRepresentation;
import org.restlet.representation.ByteArrayRepresentation;
import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.semanticweb.owlapi.profiles.OWLProfile;

/**
 * Static helpers that turn the service's objects into HTML pages and RDF documents.
 */
public final class RestletUtils {

	/**
	 * @return The values every page uses: the base URL, the signed-in user (absent when nobody is
	 *         signed in) and whether that user is an admin.
	 */
	public static Map<String, Object> getBaseDataModel(final Request request) {
		// A mutable HashMap is returned so that each page can add its own keys, such as
		// contentTemplate and pageTitle, before rendering.
		final Map<String, Object> dataModel = new HashMap<>();
		final String baseUrl = request.getRootRef().toString(false, false);
		dataModel.put("baseUrl", baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
		// The "user" key is absent for anonymous requests, so templates must test for it rather
		// than assume it is set.
		if (request.getClientInfo().isAuthenticated()) {
			dataModel.put("user", request.getClientInfo().getUser());
		}
		// Unlike "user", isAdmin is always present, and it is false whenever the client's roles
		// lack the admin role.
		dataModel.put("isAdmin", request.getClientInfo().getRoles().contains(RestletUtilRoles.ADMIN.getRole()));
		return dataModel;
	}

	public static Representation getHtmlRepresentation(final String templateName,
			final Map<String, Object> dataModel, final MediaType mediaType, final Configuration configuration) {
		final TemplateRepresentation result = new TemplateRepresentation(templateName, configuration, dataModel,
				mediaType);
		result.setCharacterSet(CharacterSet.UTF_8);
		return result;
	}

	public static Representation getRdfRepresentation(final Annotation annotation, final MediaType mediaType,
			final Reference reference) throws RepositoryException, RDFHandlerException {
		// Delegates to the Model overload with the annotation's own statements, so the output
		// holds only that annotation.
		return getRdfRepresentation(annotation.toRdf(), mediaType);
	}

	public static Representation getRdfRepresentation(final Model model, final MediaType mediaType)
			throws RDFHandlerException {
		// getRdfFormat reads application/json as RDF/JSON; a type it cannot map gives null, and
		// the document is then written as RDF/XML.
		RDFFormat format = SesameUtils.getRdfFormat(mediaType.getName());
		if (format == null) {
			format = RDFFormat.RDFXML;
		}
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The whole model is serialised into memory before the representation is built, so the
		// response carries the full byte array.
		Rio.write(model, output, format);
		final Representation result = new ByteArrayRepresentation(output.toByteArray(), mediaType);
		result.setCharacterSet(CharacterSet.UTF_8);
		return result;
	}

	/**
	 * Writes the ontology as an owl:Ontology with its version, counts, inferred context and
	 * profiles.
	 */
	public static Representation getRdfRepresentation(final Ontology ontology, final MediaType mediaType,
			final Reference reference) throws RepositoryException, RDFHandlerException {
		return getRdfRepresentation(ontologiesToRdf(Collections.singleton(ontology)), mediaType);
	}

	/**
	 * Writes the count against its resource, or against the requested reference when it has none.
	 */
	public static Representation getRdfRepresentation(final ResourceCount count, final Variant variant,
			final Reference reference) throws RepositoryException, RDFHandlerException {
		final ValueFactory vf = ValueFactoryImpl.getInstance();
		final Model model = new LinkedHashModel();
		// When the count has no resource URI, the requested reference becomes the subject, so a
		// count for the request's own URL is written as that URL annotationCount N.
		final URI subject = count.getResourceURI() != null ? count.getResourceURI()
				: vf.createURI(reference.toString());
		model.add(subject, OasConstants.OAS_ANNOTATION_COUNT, vf.createLiteral(count.getCount()));
		return getRdfRepresentation(model, variant.getMediaType());
	}

	public static Model annotationsToRdf(final Collection<? extends Annotation> annotations) {
		final Model model = new LinkedHashModel();
		// All annotations are merged into one model; a statement shared by several annotations is
		// stored only once, and insertion order is kept.
		for (final Annotation nextAnnotation : annotations) {
			model.addAll(nextAnnotation.toRdf());
		}
		return model;
	}

	public static Model ontologiesToRdf(final Collection<? extends Ontology> ontologies) {
		final ValueFactory vf = ValueFactoryImpl.getInstance();
		final Model model = new LinkedHashModel();
		for (final Ontology next : ontologies) {
			// The counts, inferred context and profiles hang off the version URI, and the ontology
			// URI reaches them through owl:versionIRI.
			final URI version = next.getOntologyVersionUri();
			model.add(next.getOntologyUri(), RDF.TYPE, OWL.ONTOLOGY);
			model.add(next.getOntologyUri(), OasConstants.OWL_VERSIONIRI, version);
			model.add(version, OasConstants.OAS_CONCRETE_AXIOM_COUNT, vf.createLiteral(next.getConcreteAxiomCount()));
			model.add(version, OasConstants.OAS_CONCRETE_LOGICAL_AXIOM_COUNT,
					vf.createLiteral(next.getConcreteLogicalAxiomCount()));
			model.add(version, OasConstants.OAS_INDIVIDUAL_COUNT, vf.createLiteral(next.getIndividualCount()));
			model.add(version, OasConstants.OAS_INFERRED_AXIOM_COUNT, vf.createLiteral(next.getInferredAxiomCount()));
			// The inferred context link is written only when one is set, since a null object
			// cannot form a statement.
			if (next.getInferredOntologyUri() != null) {
				model.add(version, OasConstants.OAS_INFERRED_ONTOLOGY, next.getInferredOntologyUri());
			}
			// Each profile the version meets adds one literal holding the profile's name.
			for (final OWLProfile nextProfile : next.getProfiles()) {
				model.add(version, OasConstants.OAS_PROFILE, vf.createLiteral(nextProfile.getName()));
			}
		}
		return model;
	}

	/**
	 * Writes the statements of the given contexts of the repository.
	 */
	public static Representation toRDFSerialisation(final String mimeType, final Repository repository,
			final URI... contexts) throws RepositoryException, RDFHandlerException {
		// The connection is closed in the finally block, whether export or serialisation succeeds
		// or throws.
		final RepositoryConnection conn = repository.getConnection();
		try {
			final Model model = new LinkedHashModel();
			// Sesame exports every context when the varargs array is empty, and only the named
			// contexts otherwise.
			conn.export(new StatementCollector(model), contexts);
			return getRdfRepresentation(model, MediaType.valueOf(mimeType));
		} finally {
			conn.close();
		}
	}

	private RestletUtils() {
	}
}
