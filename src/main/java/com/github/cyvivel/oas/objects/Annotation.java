package com.github.cyvivel.oas.objects;

import org.openrdf.model.Literal;
import org.openrdf.model.Model;
import org.openrdf.model.URI;

/**
 * A tagging annotation: a tag and the ontology term it means, attached to a tagged object by an
 * annotator.
 */
public interface Annotation {

	URI getAnnotatedObjectType();

	URI getAnnotatedObjectUri();

	URI getAnnotationUniqueId();

	URI getAnnotator();

	URI getOntologyTermUri();

	URI getOntologyUri();

	Literal getTag();

	void setAnnotatedObjectType(URI nextAnnotatedObjectType);

	void setAnnotatedObjectUri(URI nextAnnotatedObjectUri);

	void setAnnotator(URI nextAnnotator);

	void setOntologyTermUri(URI nextOntologyUri);

	void setOntologyUri(URI ontologyUri);

	void setTag(Literal nextTag);

	/**
	 * @return The RDF statements that describe this annotation, in the context of its unique id.
	 */
	Model toRdf();
}
