<#if ontologies?has_content>
<ul id="ontologyList">
<#list ontologies as ontology>
<li><a href="${baseUrl}ontologybrowser/?ontologyUri=${ontology.ontologyUri.stringValue()?url}&amp;ontologyVersionUri=${ontology.ontologyVersionUri.stringValue()?url}">${ontology.ontologyUri.stringValue()}</a>
version ${ontology.ontologyVersionUri.stringValue()}: ${ontology.concreteAxiomCount} axioms, ${ontology.concreteLogicalAxiomCount} logical axioms, ${ontology.individualCount} individuals, ${ontology.inferredAxiomCount} inferred axioms
<#if isAdmin>
<form method="get" action="${baseUrl}ontologymanager/delete">
<input type="hidden" name="ontologyUri" value="${ontology.ontologyUri.stringValue()}">
<input type="hidden" name="ontologyVersionUri" value="${ontology.ontologyVersionUri.stringValue()}">
<button type="submit">Delete</button>
</form>
</#if>
</li>
</#list>
</ul>
<#else>
<p>No ontologies are stored.</p>
</#if>
