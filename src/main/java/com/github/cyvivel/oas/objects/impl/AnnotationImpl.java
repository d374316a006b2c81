package com.github.cyvivel.oas.objects.impl;

import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.utils.OasConstants;

import java.util.Collection;

import org.openrdf.model.Literal;
import org.openrdf.model.Model;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.impl.LinkedHashModel;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.model.vocabulary.RDFS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one tagging annotation. The constructors read it from RDF statements and toRdf writes it
 * back. The annotatorLabel is never read from or written to RDF.
 */
public class AnnotationImpl implements Annotation {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	private URI annotatedObjectType;

	private URI annotatedObjectUri;

	private URI annotationUniqueId;

	private URI annotator;

	private String annotatorLabel;

	private URI ontologyTermUri;

	private Literal tag;

	private URI ontologyUri;

	public AnnotationImpl() {
		// Void constructor sets no default state
	}

	/**
	 * Statements may come in any order, and a later statement for the same predicate overwrites an
	 * earlier one. Throws if any subject is not a URI, or if no statement types a subject as
	 * TAGGING_TAGGING.
	 */
	public AnnotationImpl(Collection<Statement> annotationStatements) {
		// Must contain TAGGING_TAGGING.
		boolean isValid = false;
		for (Statement nextAnnotationStatement : annotationStatements) {
			// Checked on every statement, so one blank-node subject anywhere rejects the whole
			// collection.
			if (!(nextAnnotationStatement.getSubject() instanceof URI)) {
				// Cannot create an annotation with a BNode annotationUniqueId
				// (at least for now)
				throw new IllegalArgumentException(
						"Cannot use this constructor if the relevant triples do not have URIs as subjects");
			}
			// This test must come before the generic RDF.TYPE branch, otherwise the annotation's
			// own type would be stored as the annotated object's type.
			if (nextAnnotationStatement.getPredicate().equals(RDF.TYPE)
					&& nextAnnotationStatement.getObject().equals(OasConstants.TAGGING_TAGGING)) {
				isValid = true;
				// With several annotation subjects, the last one seen becomes the id.
				setAnnotationUniqueId((URI) nextAnnotationStatement.getSubject());				
			}
			else if (nextAnnotationStatement.getPredicate().equals(OasConstants.FOAF_MAKER)) {
				// These casts throw ClassCastException when the object has the wrong kind, for
				// example a literal where a URI is expected.
				setAnnotator((URI) nextAnnotationStatement.getObject());
			}
			else if (nextAnnotationStatement.getPredicate().equals(OasConstants.TAGGING_NAME)) {
				setTag((Literal) nextAnnotationStatement.getObject());
			}
			else if (nextAnnotationStatement.getPredicate().equals(OasConstants.MOAT_TAG_MEANING)) {
				setOntologyTermUri((URI) nextAnnotationStatement.getObject());
			}
			else if (nextAnnotationStatement.getPredicate().equals(OasConstants.TAGGING_TAGGED_RESOURCE)) {
				setAnnotatedObjectUri((URI) nextAnnotationStatement.getObject());
			}
			else if (nextAnnotationStatement.getPredicate().equals(RDF.TYPE)) {
				// Any other rdf:type statement is taken as the annotated object's type, whatever
				// its subject.
				setAnnotatedObjectType((URI) nextAnnotationStatement.getObject());
			}
		}

		if (!isValid) {
			throw new IllegalArgumentException("The list of statements did not contain an instance of an annotation");
		}
	}

	/**
	 * Only statements about nextSubject are read. replacementSubjectUri changes just the stored
	 * id, not which statements are looked up.
	 */
	public AnnotationImpl(Model annotationStatements, Resource nextSubject, URI replacementSubjectUri) {
		Model statements;
		if (annotationStatements instanceof Model) {
			// No copy needed
			statements = annotationStatements;
		}
		else {
			// Copy into a new Model
			statements = new LinkedHashModel(annotationStatements);
		}
		
		// nextSubject must be typed TAGGING_TAGGING in the model.
		if (!statements.contains(nextSubject, RDF.TYPE, OasConstants.TAGGING_TAGGING)) {
			throw new IllegalArgumentException("Could not find a unique annotation target in the given statements.");
		}
		
		// Only replace the subject when a replacement URI was given
		if (replacementSubjectUri != null) {
			this.setAnnotationUniqueId(replacementSubjectUri);
		}
		else {
			// This cast throws ClassCastException when nextSubject is a blank node and no
			// replacement was given.
			this.setAnnotationUniqueId((URI)nextSubject);
		}

		// A property missing from the model leaves its field null.
		this.setAnnotator(statements.filter(nextSubject, OasConstants.FOAF_MAKER, null).objectURI());
		this.setTag(statements.filter(nextSubject, OasConstants.TAGGING_NAME, null).objectLiteral());
		this.setOntologyTermUri(statements.filter(nextSubject, OasConstants.MOAT_TAG_MEANING, null).objectURI());
		this.setAnnotatedObjectUri(statements.filter(nextSubject, OasConstants.TAGGING_TAGGED_RESOURCE, null).objectURI());
		
		// Looked up only when a term was found, since contains() treats a null subject as a
		// wildcard that any isDefinedBy statement in the model would match.
		if (this.getOntologyTermUri() != null && statements.contains(this.getOntologyTermUri(), RDFS.ISDEFINEDBY, null)) {
			this.setOntologyUri(statements.filter(this.getOntologyTermUri(), RDFS.ISDEFINEDBY, null).objectURI());
			log.debug("Found RDFS.ISDEFINEDBY relation for term: {}, {}", this.getOntologyTermUri(),
					this.getOntologyUri());
		}
		else {
			log.debug("Did not find RDFS.ISDEFINEDBY relation for term: {}", this.getOntologyTermUri());
		}
		// Likewise only for a tagged resource, else the annotation's own type would match.
		if (this.getAnnotatedObjectUri() != null && statements.contains(this.getAnnotatedObjectUri(), RDF.TYPE, null)) {
			this.setAnnotatedObjectType(statements.filter(getAnnotatedObjectUri(), RDF.TYPE, null).objectURI());
		}
	}

	/**
	 * Reads the annotation under its own subject, keeping it as the id.
	 */
	public AnnotationImpl(Model annotationStatements, URI nextSubject) {
		this(annotationStatements, nextSubject, null);
	}

	public URI getAnnotatedObjectType() {
		return annotatedObjectType;
	}

	public URI getAnnotatedObjectUri() {
		return annotatedObjectUri;
	}

	/**
	 * @return the annotationUniqueId
	 */
	@Override
	public URI getAnnotationUniqueId() {
		return annotationUniqueId;
	}

	/**
	 * @return the annotator
	 */
	@Override
	public URI getAnnotator() {
		return annotator;
	}

	/**
	 * @return the annotatorLabel
	 */
	public String getAnnotatorLabel() {
		return annotatorLabel;
	}

	public URI getOntologyTermUri() {
		return ontologyTermUri;
	}

	public URI getOntologyUri() {
		return ontologyUri;
	}

	/**
	 * @return the tag
	 */
	public Literal getTag() {
		return tag;
	}

	public void setAnnotatedObjectType(URI nextAnnotatedObjectType) {
		this.annotatedObjectType = nextAnnotatedObjectType;
	}

	public void setAnnotatedObjectUri(URI nextAnnotatedObjectUri) {
		this.annotatedObjectUri = nextAnnotatedObjectUri;
	}

	/**
	 * @param nextAnnotationUniqueId
	 *            the annotationUniqueId to set
	 */
	public void setAnnotationUniqueId(URI nextAnnotationUniqueId) {
		this.annotationUniqueId = nextAnnotationUniqueId;
	}

	/**
	 * @param nextAnnotator
	 *            the annotator to set
	 */
	@Override
	public void setAnnotator(URI nextAnnotator) {
		this.annotator = nextAnnotator;
	}

	/**
	 * @param annotatorLabel
	 *            the annotatorLabel to set
	 */
	public void setAnnotatorLabel(String annotatorLabel) {
		this.annotatorLabel = annotatorLabel;
	}

	public void setOntologyTermUri(URI nextOntologyTermUri) {
		this.ontologyTermUri = nextOntologyTermUri;
	}

	public void setOntologyUri(URI ontologyUri) {
		this.ontologyUri = ontologyUri;
	}

	/**
	 * @param nextTag
	 *            the tag to set
	 */
	public void setTag(Literal nextTag) {
		this.tag = nextTag;
	}

	/**
	 * Method which will output the set of RDF statements that will likely
	 * provide this annotation state
	 * 
	 * @return A Model containing RDF statements that describe this annotation
	 *         object
	 */
	@Override
	public Model toRdf() {
		// Every statement goes into the context named by the annotation id, so the whole
		// annotation forms one named graph.
		Model result = new LinkedHashModel();

		// Always written, so the Model constructor can find this annotation again when reading the
		// result back.
		result.add(getAnnotationUniqueId(), RDF.TYPE, OasConstants.TAGGING_TAGGING, getAnnotationUniqueId());

		if (this.getTag() != null) {
			result.add(getAnnotationUniqueId(), OasConstants.TAGGING_NAME, this.getTag(), getAnnotationUniqueId());
		}

		if (this.getOntologyTermUri() != null) {
			result.add(getAnnotationUniqueId(), OasConstants.MOAT_TAG_MEANING, this.getOntologyTermUri(),
					getAnnotationUniqueId());
			// isDefinedBy is written only together with a term, so an ontology URI without a term
			// is dropped.
			if (this.getOntologyUri() != null) {
				// Only add this statement when the defining ontology is known
				result.add(this.getOntologyTermUri(), RDFS.ISDEFINEDBY, this.getOntologyUri(),
						getAnnotationUniqueId());
			}
		}

		if (this.getAnnotatedObjectUri() != null) {
			result.add(getAnnotationUniqueId(), OasConstants.TAGGING_TAGGED_RESOURCE, this.getAnnotatedObjectUri(),
					getAnnotationUniqueId());
		}

		if (this.getAnnotator() != null) {
			result.add(getAnnotationUniqueId(), OasConstants.FOAF_MAKER, this.getAnnotator(), getAnnotationUniqueId());
		}

		// A type is written only when there is a tagged resource to attach it to.
		if (this.getAnnotatedObjectUri() != null && this.getAnnotatedObjectType() != null) {
			result.add(this.getAnnotatedObjectUri(), RDF.TYPE, this.getAnnotatedObjectType(),
					getAnnotationUniqueId());
		}

		return result;
	}
}
