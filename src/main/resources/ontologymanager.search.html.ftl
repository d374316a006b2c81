<ul id="results">
<#list results as result>
<li>${result.labels?join(", ")}: ${result.resultUri.stringValue()} (${result.ontology.ontologyUri.stringValue()})</li>
</#list>
</ul>
