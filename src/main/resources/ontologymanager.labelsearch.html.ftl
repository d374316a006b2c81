<ul id="results">
<#list ontologies as ontology>
<li>${labelutil.label(ontology.ontologyUri)}: <a href="${baseUrl}ontologybrowser/?ontologyUri=${ontology.ontologyUri.stringValue()?url}">${ontology.ontologyUri.stringValue()}</a></li>
</#list>
</ul>
