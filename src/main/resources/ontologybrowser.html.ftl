<!-- OAS-testwebsite test Ajaxified Ontology Browser template -->
<p>Ontology: ${ontology.ontologyUri.stringValue()} [${ontology.ontologyVersionUri.stringValue()}]</p>
<p>Class: ${labelutil.label(parentUri)} (${parentUri.stringValue()})</p>
<ul>
<li>Direct subclasses: ${childrenCount}</li>
<li>All subclasses: ${allChildrenCount}</li>
<li>Annotations: ${annotationCounts}</li>
</ul>
