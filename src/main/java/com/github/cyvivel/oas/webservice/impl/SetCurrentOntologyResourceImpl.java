/*
 * Changes which stored version of an ontology is current, for callers holding ONTOLOGY_CREATE, and
 * answers 204 No Content. Both parameters are read ignoring case, turned into URIs and looked up
 * as a pair. A missing parameter, or a pair that matches no stored version, gives 400 and leaves
 * the current version as it was.
 */
package com.github.cyvivel.oas.webservice.impl;

import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.webservice.BaseOasActions;

import org.restlet.data.Form;
import org.restlet.data.Status;
import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;

/**
 * Makes the version named by the ontologyUri and ontologyVersionUri query parameters the current
 * version of its ontology.
 */
public class SetCurrentOntologyResourceImpl extends AbstractOasResourceImpl {

	@Post
	public void setCurrentVersion() throws ResourceException {
		this.checkAuthentication(BaseOasActions.ONTOLOGY_CREATE);

		final Form query = this.getQuery();
		final String ontologyUri = query.getFirstValue("ontologyUri", true);
		final String ontologyVersionUri = query.getFirstValue("ontologyVersionUri", true);
		if (ontologyUri == null || ontologyVersionUri == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST,
					"ontologyUri and ontologyVersionUri parameters must not be empty");
		}
		final Ontology ontology = this.getDataHandler().getVersionedOntology(
				this.getDataHandler().createURI(ontologyUri), this.getDataHandler().createURI(ontologyVersionUri));
		if (ontology == null) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Could not find the specified ontology");
		}
		// Runs only after the lookup succeeds, so the data handler is always given a stored
		// ontology.
		this.getDataHandler().setCurrentVersion(ontology);
		this.getResponse().setStatus(Status.SUCCESS_NO_CONTENT);
	}
}
