<p>Provides ontology management and annotations services to researchers wishing to link to the Semantic Web.</p>
