/*
 * Builds small RDF documents for tests, written in the RDF format that SesameUtils maps the given
 * MIME type to. Both builders fill a LinkedHashModel and pass it to write. write turns Sesame's
 * checked writer exception into an IllegalStateException, so tests need not declare it.
 */
package com.github.cyvivel.oas.test;

import com.github.cyvivel.oas.utils.OasConstants;
import com.github.cyvivel.oas.utils.SesameUtils;

import java.io.StringWriter;

import org.openrdf.model.Model;
import org.openrdf.model.Resource;
import org.openrdf.model.URI;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.impl.LinkedHashModel;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.openrdf.model.vocabulary.OWL;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.model.vocabulary.RDFS;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.rio.Rio;

public class TestUtils extends AbstractTestUtils {

	/**
	 * Shared by all the builders; the URIs and literals it makes are not tied to any repository.
	 */
	private static final ValueFactory VF = ValueFactoryImpl.getInstance();

	/**
	 * @return A document holding one tagging, with a blank node subject when annotationUri is null
	 *         and no object type when taggedResourceType is null.
	 */
	public static String createTestAnnotationDocument(final String mimeType, final String annotationUri,
			final String taggedResourceUri, final String taggedResourceType, final String ontologyTermUri,
			final String tagName, final String authorUri) {
		// Every tagging statement below hangs off this one subject, so a blank node keeps the
		// tagging together without a URI.
		final Resource subject = annotationUri == null ? VF.createBNode() : VF.createURI(annotationUri);
		final URI taggedResource = VF.createURI(taggedResourceUri);
		final Model model = new LinkedHashModel();
		model.add(subject, RDF.TYPE, OasConstants.TAGGING_TAGGING);
		model.add(subject, OasConstants.TAGGING_TAGGED_RESOURCE, taggedResource);
		model.add(subject, OasConstants.MOAT_TAG_MEANING, VF.createURI(ontologyTermUri));
		model.add(subject, OasConstants.TAGGING_NAME, VF.createLiteral(tagName));
		// With both optional arguments null, the document holds four statements; each one that is
		// given adds one more, up to six.
		if (authorUri != null) {
			model.add(subject, OasConstants.FOAF_MAKER, VF.createURI(authorUri));
		}
		if (taggedResourceType != null) {
			model.add(taggedResource, RDF.TYPE, VF.createURI(taggedResourceType));
		}
		return write(model, mimeType);
	}

	/**
	 * @return An ontology in which A is a subclass of B and C is equivalent to B, so that only a
	 *         reasoner finds A to be a subclass of C.
	 */
	public static String createTestOntologyDocument(final String mimeType, final String ontologyUri,
			final String ontologyVersionUri) {
		final Model model = new LinkedHashModel();
		model.add(VF.createURI(ontologyUri), RDF.TYPE, OWL.ONTOLOGY);
		model.add(VF.createURI(ontologyUri), OWL.VERSIONIRI, VF.createURI(ontologyVersionUri));
		for (final String next : new String[] { "A", "B", "C" }) {
			// Class URIs are ontologyUri with the letter appended directly, so the caller's URI
			// should end in a separator such as # or /.
			model.add(VF.createURI(ontologyUri + next), RDF.TYPE, OWL.CLASS);
		}
		model.add(VF.createURI(ontologyUri + "A"), RDFS.SUBCLASSOF, VF.createURI(ontologyUri + "B"));
		model.add(VF.createURI(ontologyUri + "C"), OWL.EQUIVALENTCLASS, VF.createURI(ontologyUri + "B"));
		return write(model, mimeType);
	}

	private static String write(final Model model, final String mimeType) {
		final StringWriter writer = new StringWriter();
		try {
			// The format comes from the MIME type alone, and the writer is in memory, so an
			// RDFHandlerException is the only checked failure.
			Rio.write(model, writer, SesameUtils.getRdfFormat(mimeType));
		} catch (final RDFHandlerException e) {
			throw new IllegalStateException(e);
		}
		return writer.toString();
	}
}
