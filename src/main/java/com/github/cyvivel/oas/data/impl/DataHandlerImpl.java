/*
 * Stores tagging annotations, ontology versions and audit log entries in one Sesame repository,
 * and answers lookups, counts, searches and downloads over them. Each public method works through
 * the private helpers select, statements and withConnection; each helper call opens and closes its
 * own connection, so results are read fully before the connection goes away. storeOntology parses
 * the upload with Rio, loads it into the OWL API, checks it against the OWL 2 profiles, runs
 * HermiT and writes the asserted and inferred axioms to two contexts. It then records the version
 * in the manager graph, marks it current and can delete older versions. Reads rebuild Ontology
 * objects from the manager graph through loadOntologies, and that graph's current-version and
 * version statements drive most of the ontology queries.
 */
package com.github.cyvivel.oas.data.impl;

import com.github.cyvivel.oas.data.DataHandler;
import com.github.cyvivel.oas.objects.Annotation;
import com.github.cyvivel.oas.objects.Ontology;
import com.github.cyvivel.oas.objects.ResourceCount;
import com.github.cyvivel.oas.objects.SearchResult;
import com.github.cyvivel.oas.objects.impl.AnnotationImpl;
import com.github.cyvivel.oas.objects.impl.OntologyImpl;
import com.github.cyvivel.oas.objects.impl.SearchResultImpl;
import com.github.cyvivel.oas.objects.impl.UriCountImpl;
import com.github.cyvivel.oas.utils.OasConstants;
import com.github.cyvivel.oas.utils.OasProps;
import com.github.cyvivel.oas.utils.OntologyUtils;
import com.github.cyvivel.oas.utils.RestletUtils;
import com.github.cyvivel.oas.utils.SesameUtils;
import com.github.cyvivel.oas.webservice.OasAction;
import com.github.cyvivel.propertyutil.PropertyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.openrdf.model.Model;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.impl.LinkedHashModel;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.model.vocabulary.RDFS;
import org.openrdf.query.MalformedQueryException;
import org.openrdf.query.QueryEvaluationException;
import org.openrdf.query.QueryLanguage;
import org.openrdf.query.TupleQuery;
import org.openrdf.query.TupleQueryResult;
import org.openrdf.query.impl.DatasetImpl;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.rio.RDFParseException;
import org.openrdf.rio.Rio;
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.restlet.security.User;
import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.RDFXMLOntologyFormat;
import org.semanticweb.owlapi.io.StreamDocumentSource;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.MissingImportHandlingStrategy;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLException;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyLoaderConfiguration;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.profiles.OWL2DLProfile;
import org.semanticweb.owlapi.profiles.OWL2ELProfile;
import org.semanticweb.owlapi.profiles.OWL2Profile;
import org.semanticweb.owlapi.profiles.OWL2QLProfile;
import org.semanticweb.owlapi.profiles.OWL2RLProfile;
import org.semanticweb.owlapi.profiles.OWLProfile;
import org.semanticweb.owlapi.reasoner.InferenceType;
import org.semanticweb.owlapi.reasoner.OWLReasoner;
import org.semanticweb.owlapi.util.InferredAxiomGenerator;
import org.semanticweb.owlapi.util.InferredClassAssertionAxiomGenerator;
import org.semanticweb.owlapi.util.InferredEquivalentClassAxiomGenerator;
import org.semanticweb.owlapi.util.InferredOntologyGenerator;
import org.semanticweb.owlapi.util.InferredSubClassAxiomGenerator;

/**
 * Keeps everything in one Sesame repository. Each annotation lives in the context named by its
 * id and is listed in the annotation management graph. Each ontology version lives in the context
 * named by its version URI, its inferred axioms (computed by HermiT) in a context of their own,
 * and the ontology manager graph records its ontology, counts, profiles and which version is
 * current. Audit log entries go to the audit log graph.
 */
public class DataHandlerImpl implements DataHandler {

	/**
	 * Checked in this order when storing and matched in this order when reading; loadOntologies
	 * recognises a stored profile only if its literal equals the getName of one of these
	 * instances.
	 */
	private static final List<OWLProfile> PROFILES = Arrays.asList(new OWL2Profile(), new OWL2DLProfile(),
			new OWL2ELProfile(), new OWL2QLProfile(), new OWL2RLProfile());

	/**
	 * Position i pairs with values[i] in addLogDetailsForRequest, and each name becomes the
	 * property returned by logProperty, so the order here and the order of that array must stay in
	 * step.
	 */
	private static final String[] LOG_FIELDS = { "time", "user", "message", "uri", "address", "action" };

	/**
	 * Work done on one connection of the repository.
	 */
	private interface ConnectionTask<T> {
		/**
		 * May throw RepositoryException; withConnection wraps it in a RuntimeException.
		 */
		T run(RepositoryConnection conn) throws RepositoryException;
	}

	/**
	 * Each helper call opens a fresh connection on this repository and closes it before returning.
	 */
	private final Repository repository;

	/**
	 * Taken from the repository so every URI and literal built here belongs to the same store.
	 */
	private final ValueFactory vf;

	/**
	 * Lists the id of every stored annotation; deleteAnnotation and getAnnotation check membership
	 * here.
	 */
	private final URI annotationGraph;

	/**
	 * Holds the version, current-version and detail statements that loadOntologies turns back into
	 * Ontology objects.
	 */
	private final URI ontologyManagerGraph;

	private final URI auditLogGraph;

	public DataHandlerImpl(final Repository repository, final PropertyUtil propertyUtil) {
		this.repository = repository;
		this.vf = repository.getValueFactory();
		// Each graph URI comes from a property, or from its default when the property is not set,
		// and is fixed for the life of the handler.
		this.annotationGraph = this.vf.createURI(propertyUtil.get(OasProps.PROP_ANNOTATION_MANAGMENT_GRAPH,
				OasProps.DEF_ANNOTATIONS_MANAGMENT_GRAPH));
		this.ontologyManagerGraph = this.vf.createURI(propertyUtil.get(OasProps.PROP_ONTOLOGY_MANAGER_GRAPH,
				OasProps.DEF_ONTOLOGY_MANAGER_GRAPH));
		this.auditLogGraph = this.vf.createURI(propertyUtil.get(OasProps.PROP_AUDIT_LOG_GRAPH,
				OasProps.DEF_AUDIT_LOG_GRAPH));
	}

	@Override
	public void addLogDetailsForRequest(final String message, final String referenceUri, final OasAction action,
			final User currentUser, final String ipAddress) {
		// A random UUID gives every call its own subject, so two identical requests still produce
		// two separate entries.
		final URI entry = this.vf.createURI("urn:uuid:", UUID.randomUUID().toString());
		// The time is the lexical form of a dateTime literal, and a null user is logged as an
		// empty string; action must not be null, since its toString is called here.
		final String[] values = { this.vf.createLiteral(new Date()).stringValue(),
				currentUser == null ? "" : currentUser.getIdentifier(), message, referenceUri, ipAddress,
				action.toString() };
		// All six statements of the entry are added between one begin and commit on the same
		// connection.
		this.withConnection(conn -> {
			conn.begin();
			for (int i = 0; i < LOG_FIELDS.length; i++) {
				// String.valueOf writes a null message, reference uri or address as the text
				// "null".
				conn.add(entry, this.logProperty(LOG_FIELDS[i]), this.vf.createLiteral(String.valueOf(values[i])),
						this.auditLogGraph);
			}
			conn.commit();
			return null;
		});
	}

	@Override
	public URI createURI(final String uri) {
		return this.vf.createURI(uri);
	}

	@Override
	public boolean deleteAnnotation(final URI annotationId) {
		return this.withConnection(conn -> {
			// An id not typed as a tagging in the annotation graph returns false and changes
			// nothing.
			if (!conn.hasStatement(annotationId, RDF.TYPE, OasConstants.TAGGING_TAGGING, false, this.annotationGraph)) {
				return false;
			}
			conn.begin();
			// Clears the annotation's own context first, then drops its listing from the
			// annotation graph, both inside one transaction.
			conn.clear(annotationId);
			conn.remove(annotationId, null, null, this.annotationGraph);
			conn.commit();
			return true;
		});
	}

	@Override
	public boolean deleteOntologyVersion(final Ontology ontology) {
		final URI ontologyUri = ontology.getOntologyUri();
		final URI versionUri = ontology.getOntologyVersionUri();
		// Looks the version up in the manager graph so that the stored context URIs, including the
		// inferred one, are cleared instead of whatever the caller's object holds.
		final Ontology stored = this.getVersionedOntology(ontologyUri, versionUri);
		if (stored == null) {
			return false;
		}
		this.withConnection(conn -> {
			conn.begin();
			conn.clear(stored.getContextUris());
			// Removes every detail statement of this version from the manager graph.
			conn.remove(versionUri, null, null, this.ontologyManagerGraph);
			conn.remove(ontologyUri, OasConstants.OWL_VERSIONIRI, versionUri, this.ontologyManagerGraph);
			conn.remove(ontologyUri, OasConstants.OAS_CURRENT_VERSION, versionUri, this.ontologyManagerGraph);
			// Versions still left after this one's version statement was removed decide what
			// happens to the ontology's own entry.
			final List<Statement> remaining = conn.getStatements(ontologyUri, OasConstants.OWL_VERSIONIRI, null,
					false, this.ontologyManagerGraph).asList();
			// With no versions left, the ontology's whole entry goes; otherwise, if the deleted
			// version was current, the first remaining version statement becomes current, in the
			// order the repository returns them, not sorted order.
			if (remaining.isEmpty()) {
				conn.remove(ontologyUri, null, null, this.ontologyManagerGraph);
			} else if (!conn.hasStatement(ontologyUri, OasConstants.OAS_CURRENT_VERSION, null, false,
					this.ontologyManagerGraph)) {
				conn.add(ontologyUri, OasConstants.OAS_CURRENT_VERSION, remaining.get(0).getObject(),
						this.ontologyManagerGraph);
			}
			conn.commit();
			return null;
		});
		return true;
	}

	@Override
	public void downloadOntologySubset(final Ontology ontology, final OutputStream output, final String mimeType,
			final URI parentUri, final boolean recursive, final boolean addCounts) {
		// With recursive set, every descendant is written as a direct subclass of parentUri, not
		// of its own parent.
		final List<URI> children = this.getChildren(ontology, parentUri, recursive);
		final Model model = new LinkedHashModel();
		for (final URI nextChild : children) {
			model.add(nextChild, RDFS.SUBCLASSOF, parentUri);
			// Labels are taken from both the asserted and the inferred context of the version.
			for (final Statement nextLabel : this.statements(nextChild, RDFS.LABEL, ontology.getContextUris())) {
				model.add(nextChild, RDFS.LABEL, nextLabel.getObject());
			}
		}
		if (addCounts) {
			// Counts are always of direct children, whatever recursive is, and a child with none
			// gets an explicit zero.
			for (final ResourceCount nextCount : this.getChildrenCount(ontology, children, false).values()) {
				model.add(nextCount.getResourceURI(), OasConstants.OAS_CHILD_COUNT,
						this.vf.createLiteral(nextCount.getCount()));
			}
		}
		this.write(model, output, mimeType);
	}

	@Override
	public void downloadOntologyWithInferences(final Ontology ontology, final OutputStream output,
			final String mimeType) {
		// Written without contexts, so a statement both asserted and inferred appears once
		final Model model = new LinkedHashModel();
		// The contexts are the version's asserted context followed by its inferred one.
		for (final Statement next : this.statements(null, null, ontology.getContextUris())) {
			model.add(next.getSubject(), next.getPredicate(), next.getObject());
		}
		this.write(model, output, mimeType);
	}

	@Override
	public Annotation getAnnotation(final URI annotationId) {
		// Any rdf:type statement for the id in the annotation graph counts as present; the
		// annotation itself is then built from every statement in the context named by its id.
		if (this.statements(annotationId, RDF.TYPE, this.annotationGraph).isEmpty()) {
			return null;
		}
		return new AnnotationImpl(new LinkedHashModel(this.statements(null, null, annotationId)), annotationId);
	}

	@Override
	public ResourceCount getAnnotationCountsByAnnotatedObjectUri(final URI annotatedObjectUri) {
		// The count is the number of distinct annotation ids whose own context tags this object.
		return this.count(annotatedObjectUri,
				this.findAnnotationIds(this.objectPattern(), "object", annotatedObjectUri));
	}

	@Override
	public ResourceCount getAnnotationCountsByOntologyTermUri(final URI ontologyTermUri, final Ontology ontology,
			final boolean recursive) {
		// Ordered sets keep the term once, even when it also turns up among its own subclasses.
		final Set<URI> terms = new LinkedHashSet<>();
		terms.add(ontologyTermUri);
		if (recursive && ontology != null) {
			terms.addAll(this.getChildren(ontology, ontologyTermUri, true));
		}
		// An annotation matched through several terms is counted once; for example, one tagged
		// with both term T and its subclass A adds 1, not 2, to T's recursive count.
		final Set<URI> annotationIds = new LinkedHashSet<>();
		for (final URI nextTerm : terms) {
			annotationIds.addAll(this.findAnnotationIds(this.termPattern(), "term", nextTerm));
		}
		return this.count(ontologyTermUri, annotationIds);
	}

	@Override
	public Collection<Annotation> getAnnotationsByAnnotatedObjectType(final URI annotatedObjectType) {
		// The type statement for the object must sit in the annotation's own context, since the
		// whole pattern runs inside its GRAPH clause.
		return this.findAnnotations(this.objectPattern() + "?object a ?type . ", "type", annotatedObjectType);
	}

	@Override
	public Collection<Annotation> getAnnotationsByAnnotatedObjectUri(final URI annotatedObjectUri) {
		return this.findAnnotations(this.objectPattern(), "object", annotatedObjectUri);
	}

	@Override
	public Collection<Annotation> getAnnotationsByOntologyTermUri(final URI ontologyTermUri) {
		return this.findAnnotations(this.termPattern(), "term", ontologyTermUri);
	}

	@Override
	public List<Map<String, String>> getAuditLog() {
		final List<Map<String, String>> result = new ArrayList<>();
		// Each subject with a log_time statement becomes one entry; if a field has several values,
		// the last one read wins in the map.
		for (final Statement nextEntry : this.statements(null, this.logProperty("time"), this.auditLogGraph)) {
			final Map<String, String> entry = new TreeMap<>();
			for (final String nextField : LOG_FIELDS) {
				for (final Statement next : this.statements(nextEntry.getSubject(), this.logProperty(nextField),
						this.auditLogGraph)) {
					entry.put(nextField, next.getObject().stringValue());
				}
			}
			result.add(entry);
		}
		// Orders entries by comparing their time strings as text.
		result.sort((first, second) -> first.get("time").compareTo(second.get("time")));
		return result;
	}

	@Override
	public ConcurrentMap<URI, ResourceCount> getChildrenCount(final Ontology ontology, final List<URI> parentUris,
			final boolean recursive) {
		// A parent listed twice is counted once, as a map key holds one count.
		final ConcurrentMap<URI, ResourceCount> result = new ConcurrentHashMap<>();
		for (final URI nextParent : parentUris) {
			result.put(nextParent, this.count(nextParent, this.getChildren(ontology, nextParent, recursive)));
		}
		return result;
	}

	@Override
	public List<String> getLabels(final URI uri) {
		final List<String> result = new ArrayList<>();
		// Searches every context; because stringValue drops language tags and datatypes, labels
		// with the same text in several languages collapse into one entry, kept in first-seen
		// order.
		for (final Statement next : this.statements(uri, RDFS.LABEL)) {
			if (!result.contains(next.getObject().stringValue())) {
				result.add(next.getObject().stringValue());
			}
		}
		return result;
	}

	@Override
	public Ontology getLatestOntology(final URI ontologyUri) {
		// Candidates are sorted before the first is taken, so if the manager graph held several
		// current-version statements the lowest one in Ontology order is returned.
		final List<Ontology> result = this.loadOntologies(ontologyUri, OasConstants.OAS_CURRENT_VERSION);
		return result.isEmpty() ? null : result.get(0);
	}

	@Override
	public List<Ontology> getOntologies() {
		return this.loadOntologies(null, OasConstants.OWL_VERSIONIRI);
	}

	@Override
	public List<Ontology> getOntologiesByUri(final URI ontologyUri) {
		return this.loadOntologies(ontologyUri, OasConstants.OWL_VERSIONIRI);
	}

	@Override
	public Ontology getVersionedOntology(final URI ontologyUri, final URI ontologyVersionUri) {
		// Scans every version of the ontology; a null version URI matches none and gives null.
		for (final Ontology next : this.getOntologiesByUri(ontologyUri)) {
			if (next.getOntologyVersionUri().equals(ontologyVersionUri)) {
				return next;
			}
		}
		return null;
	}

	@Override
	public Collection<Annotation> searchAnnotations(final String searchTerm) {
		// The term is bound as a literal and both sides are lowercased, so the match is a
		// case-insensitive substring of the tag name.
		return this.findAnnotations("?annotation <" + OasConstants.TAGGING_NAME + "> ?name . "
				+ "FILTER(CONTAINS(LCASE(STR(?name)), LCASE(?searchTerm))) ", "searchTerm",
				this.vf.createLiteral(searchTerm));
	}

	@Override
	public List<Ontology> searchOntologyLabels(final String searchTerm) {
		final List<Ontology> result = new ArrayList<>();
		// Only current versions are searched, and only the ontology's own label in that version's
		// contexts; an ontology with several matching labels is added once.
		for (final Ontology next : this.loadOntologies(null, OasConstants.OAS_CURRENT_VERSION)) {
			for (final Statement nextLabel : this.statements(next.getOntologyUri(), RDFS.LABEL,
					next.getContextUris())) {
				if (nextLabel.getObject().stringValue().toLowerCase().contains(searchTerm.toLowerCase())
						&& !result.contains(next)) {
					result.add(next);
				}
			}
		}
		return result;
	}

	@Override
	public List<SearchResult> searchOntologyTerms(final String searchTerm) {
		final List<SearchResult> result = new ArrayList<>();
		for (final Ontology next : this.loadOntologies(null, OasConstants.OAS_CURRENT_VERSION)) {
			// The dataset limits the query to the version's two contexts, merged, so the class
			// type and the label may come from either; blank-node classes are dropped by isIRI.
			for (final URI nextClass : this.select("SELECT DISTINCT ?class WHERE { ?class a <"
					+ OasConstants.OWL_NAMESPACE + "Class> ; <" + RDFS.LABEL + "> ?label . "
					+ "FILTER(isIRI(?class) && CONTAINS(LCASE(STR(?label)), LCASE(?searchTerm))) }", "class",
					"searchTerm", this.vf.createLiteral(searchTerm), next.getContextUris())) {
				final List<String> labels = new ArrayList<>();
				// Every label of the matching class is returned, not only the ones that matched.
				for (final Statement nextLabel : this.statements(nextClass, RDFS.LABEL, next.getContextUris())) {
					labels.add(nextLabel.getObject().stringValue());
				}
				result.add(new SearchResultImpl(next, nextClass, labels));
			}
		}
		return result;
	}

	@Override
	public void setCurrentVersion(final Ontology ontology) {
		this.withConnection(conn -> {
			conn.begin();
			// Replaces every current-version statement of the ontology with one for this version;
			// it does not check that the version is stored.
			conn.remove(ontology.getOntologyUri(), OasConstants.OAS_CURRENT_VERSION, null, this.ontologyManagerGraph);
			conn.add(ontology.getOntologyUri(), OasConstants.OAS_CURRENT_VERSION, ontology.getOntologyVersionUri(),
					this.ontologyManagerGraph);
			conn.commit();
			return null;
		});
	}

	@Override
	public void storeAnnotation(final Annotation annotation) {
		try {
			// Converting and writing the annotation is left to SesameUtils; a repository failure
			// becomes unchecked.
			SesameUtils.toRDFRepository(annotation, this.repository, this.annotationGraph);
		} catch (final RepositoryException e) {
			throw new RuntimeException("Could not store the annotation", e);
		}
	}

	@Override
	public Ontology storeOntology(final Ontology ontology, final InputStream input, final String baseUri,
			final String mimeType, final boolean deleteOldVersions)
			throws RepositoryException, RDFHandlerException, ResourceException {
		final RDFFormat format = SesameUtils.getRdfFormat(mimeType);
		final OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		final OWLOntology owlOntology;
		final OWLOntology inferred;
		try {
			// Rio reads every RDF syntax; the OWL API is given the statements as RDF/XML
			final Model document = Rio.parse(input, baseUri, format == null ? RDFFormat.RDFXML : format);
			final ByteArrayOutputStream rdfXml = new ByteArrayOutputStream();
			Rio.write(document, rdfXml, RDFFormat.RDFXML);
			// Imports that cannot be resolved are skipped silently instead of failing the load.
			owlOntology = manager.loadOntologyFromOntologyDocument(
					new StreamDocumentSource(new ByteArrayInputStream(rdfXml.toByteArray())),
					new OWLOntologyLoaderConfiguration()
							.setMissingImportHandlingStrategy(MissingImportHandlingStrategy.SILENT));

			// A new version URI is made only when the caller gave none, checked against the
			// manager graph.
			if (ontology.getOntologyVersionUri() == null) {
				ontology.ensureVersionUriUniqueness(this.repository, true, false, this.ontologyManagerGraph);
			}
			OntologyUtils.replaceOWLOntologyID(ontology, manager, owlOntology);
			// The inferred context is the version URI with ":inferred" appended, so version urn:v1
			// gets inferred context urn:v1:inferred.
			ontology.setInferredOntologyUri(this.vf.createURI(ontology.getOntologyVersionUri() + ":inferred"));

			final List<OWLProfile> profiles = new ArrayList<>();
			for (final OWLProfile nextProfile : PROFILES) {
				// Profiles are checked against the asserted ontology only, before any inferred
				// axiom exists.
				if (nextProfile.checkOntology(owlOntology).isInProfile()) {
					profiles.add(nextProfile);
				}
			}
			ontology.setProfiles(profiles);

			final OWLReasoner reasoner = new Reasoner.ReasonerFactory().createReasoner(owlOntology);
			// Only subclass, equivalent-class and class-assertion inferences are generated, and
			// they go into a separate ontology so the asserted axioms are not copied into it.
			reasoner.precomputeInferences(InferenceType.CLASS_HIERARCHY, InferenceType.CLASS_ASSERTIONS);
			final List<InferredAxiomGenerator<? extends OWLAxiom>> generators = Arrays.asList(
					new InferredSubClassAxiomGenerator(), new InferredEquivalentClassAxiomGenerator(),
					new InferredClassAssertionAxiomGenerator());
			inferred = manager.createOntology(IRI.create(ontology.getInferredOntologyUri().stringValue()));
			new InferredOntologyGenerator(reasoner, generators).fillOntology(manager, inferred);
			reasoner.dispose();
		} catch (RDFParseException | IOException | OWLException | RuntimeException e) {
			throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, e);
		}

		// Counts are set before the manager-graph statements are built from the ontology, so they
		// are stored with it.
		ontology.setConcreteAxiomCount(owlOntology.getAxiomCount());
		ontology.setConcreteLogicalAxiomCount(owlOntology.getLogicalAxiomCount());
		ontology.setIndividualCount(owlOntology.getIndividualsInSignature().size());
		ontology.setInferredAxiomCount(inferred.getAxiomCount());

		// Uses its own connection rather than withConnection, so repository failures surface as
		// the declared checked exception.
		final RepositoryConnection conn = this.repository.getConnection();
		try {
			conn.begin();
			// Clearing the contexts and the old details first makes storing an existing version
			// URI replace its earlier contents.
			conn.clear(ontology.getContextUris());
			conn.remove(ontology.getOntologyVersionUri(), null, null, this.ontologyManagerGraph);
			// toStatements throws unchecked on failure; this is outside the try above, so that
			// failure is not turned into a 400 and the transaction is left uncommitted.
			conn.add(this.toStatements(manager, owlOntology), ontology.getOntologyVersionUri());
			conn.add(this.toStatements(manager, inferred), ontology.getInferredOntologyUri());
			conn.add(RestletUtils.ontologiesToRdf(Collections.singleton(ontology)), this.ontologyManagerGraph);
			conn.commit();
		} finally {
			conn.close();
		}
		// Marking the version current runs in its own transaction after the store has committed.
		this.setCurrentVersion(ontology);

		if (deleteOldVersions) {
			for (final Ontology next : this.getOntologiesByUri(ontology.getOntologyUri())) {
				// Every other version with the same ontology URI is deleted, compared with the
				// stored copies by equals.
				if (!next.equals(ontology)) {
					this.deleteOntologyVersion(next);
				}
			}
		}
		return ontology;
	}

	private ResourceCount count(final URI resource, final Collection<URI> found) {
		// Only the size of the collection is kept; the found URIs are dropped.
		final UriCountImpl result = new UriCountImpl(found.size());
		result.setResourceURI(resource);
		return result;
	}

	private List<URI> findAnnotationIds(final String pattern, final String variable, final Value value) {
		// The GRAPH clause requires the tagging type and the pattern to sit in the context named
		// by the annotation itself; no contexts are passed, so the query can reach every
		// annotation's context.
		return this.select("SELECT DISTINCT ?annotation WHERE { GRAPH ?annotation { ?annotation a <"
				+ OasConstants.TAGGING_TAGGING + "> . " + pattern + "} }", "annotation", variable, value);
	}

	private List<Annotation> findAnnotations(final String pattern, final String variable, final Value value) {
		final List<Annotation> result = new ArrayList<>();
		// An id that getAnnotation no longer finds is skipped.
		for (final URI nextId : this.findAnnotationIds(pattern, variable, value)) {
			final Annotation next = this.getAnnotation(nextId);
			if (next != null) {
				result.add(next);
			}
		}
		return result;
	}

	private List<URI> getChildren(final Ontology ontology, final URI parentUri, final boolean recursive) {
		// The ontology supplies the pattern linking ?parent to ?child, parentUri is bound to
		// ?parent, and both contexts are queried, so inferred subclass statements count too.
		return this.select("SELECT DISTINCT ?child WHERE { "
				+ (recursive ? ontology.getRecursiveChildQuery() : ontology.getDirectChildQuery()) + " }", "child",
				"parent", parentUri, ontology.getContextUris());
	}

	/**
	 * @return The versions that the manager graph links to the ontology, or to any ontology when
	 *         it is null, with the given property, in order.
	 */
	private List<Ontology> loadOntologies(final URI ontologyUri, final URI versionProperty) {
		final List<Ontology> result = new ArrayList<>();
		for (final Statement next : this.statements(ontologyUri, versionProperty, this.ontologyManagerGraph)) {
			// Objects of these properties are assumed to be URIs; any other value fails the cast.
			final URI versionUri = (URI) next.getObject();
			final Model details = new LinkedHashModel(this.statements(versionUri, null, this.ontologyManagerGraph));
			final Ontology ontology = new OntologyImpl((URI) next.getSubject(), versionUri);
			ontology.setOntologyDetails(details);
			// The inferred context is read back from the details stored for the version.
			ontology.setInferredOntologyUri(
					details.filter(versionUri, OasConstants.OAS_INFERRED_ONTOLOGY, null).objectURI());
			final List<OWLProfile> profiles = new ArrayList<>();
			for (final OWLProfile nextProfile : PROFILES) {
				if (details.contains(versionUri, OasConstants.OAS_PROFILE,
						this.vf.createLiteral(nextProfile.getName()))) {
					profiles.add(nextProfile);
				}
			}
			ontology.setProfiles(profiles);
			result.add(ontology);
		}
		// Sorted with the Ontology's own compareTo.
		Collections.sort(result);
		return result;
	}

	private URI logProperty(final String field) {
		// For example, the field "time" gives the property log_time in the OAS namespace.
		return this.vf.createURI(OasConstants.OAS_NAMESPACE, "log_" + field);
	}

	private String objectPattern() {
		return "?annotation <" + OasConstants.TAGGING_TAGGED_RESOURCE + "> ?object . ";
	}

	/**
	 * Runs a SPARQL query with the value bound to the variable, over the given contexts as its
	 * default graph (the whole repository when none are given).
	 */
	private List<URI> select(final String query, final String resultVariable, final String variable,
			final Value value, final URI... contexts) {
		return this.withConnection(conn -> {
			final List<URI> result = new ArrayList<>();
			try {
				final TupleQuery tupleQuery = conn.prepareTupleQuery(QueryLanguage.SPARQL, query);
				// The value is bound before evaluation, so callers pass it as a literal or URI
				// instead of pasting it into the query text.
				tupleQuery.setBinding(variable, value);
				if (contexts.length > 0) {
					final DatasetImpl dataset = new DatasetImpl();
					for (final URI nextContext : contexts) {
						dataset.addDefaultGraph(nextContext);
					}
					tupleQuery.setDataset(dataset);
				}
				final TupleQueryResult queryResult = tupleQuery.evaluate();
				try {
					while (queryResult.hasNext()) {
						final Value next = queryResult.next().getValue(resultVariable);
						// Blank nodes, literals and unbound results are left out.
						if (next instanceof URI) {
							result.add((URI) next);
						}
					}
				} finally {
					queryResult.close();
				}
			} catch (MalformedQueryException | QueryEvaluationException e) {
				// Wrapped as a RepositoryException so the task may throw it; withConnection then
				// turns it into a RuntimeException.
				throw new RepositoryException(e);
			}
			return result;
		});
	}

	private List<Statement> statements(final Resource subject, final URI predicate, final URI... contexts) {
		// asList reads every statement before withConnection closes the connection; with no
		// contexts given, every context is searched.
		return this.withConnection(conn -> conn.getStatements(subject, predicate, null, false, contexts).asList());
	}

	private String termPattern() {
		return "?annotation <" + OasConstants.MOAT_TAG_MEANING + "> ?term . ";
	}

	private Model toStatements(final OWLOntologyManager manager, final OWLOntology owlOntology) {
		try {
			final ByteArrayOutputStream output = new ByteArrayOutputStream();
			// Round-trips the ontology through RDF/XML so the OWL API's triples can be added with
			// Sesame; the empty base URI relies on the saved RDF/XML using absolute URIs.
			manager.saveOntology(owlOntology, new RDFXMLOntologyFormat(), output);
			return Rio.parse(new ByteArrayInputStream(output.toByteArray()), "", RDFFormat.RDFXML);
		} catch (OWLException | RDFParseException | IOException e) {
			throw new RuntimeException("Could not convert the ontology to RDF", e);
		}
	}

	/**
	 * The connection is closed in finally even when the task fails, and any RepositoryException
	 * from opening, running or closing becomes a RuntimeException; results must be fully read
	 * inside the task.
	 */
	private <T> T withConnection(final ConnectionTask<T> task) {
		try {
			final RepositoryConnection conn = this.repository.getConnection();
			try {
				return task.run(conn);
			} finally {
				conn.close();
			}
		} catch (final RepositoryException e) {
			throw new RuntimeException("Could not use the repository", e);
		}
	}

	private void write(final Model model, final OutputStream output, final String mimeType) {
		final RDFFormat format = SesameUtils.getRdfFormat(mimeType);
		try {
			// An unknown or missing mime type falls back to RDF/XML, and a write failure becomes a
			// 500, unlike parse failures in storeOntology, which become a 400.
			Rio.write(model, output, format == null ? RDFFormat.RDFXML : format);
		} catch (final RDFHandlerException e) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, e);
		}
	}
}
