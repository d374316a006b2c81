<table id="annotations">
<tr><th>Tag</th><th>Term</th><th>Object</th><th>Object type</th><th>Maker</th><th>Annotation</th></tr>
<#list annotations as annotation>
<tr>
<td>${(annotation.tag.stringValue())!}</td>
<td><#if annotation.ontologyTermUri??>${labelutil.label(annotation.ontologyTermUri)}</#if></td>
<td>${(annotation.annotatedObjectUri.stringValue())!}</td>
<td>${(annotation.annotatedObjectType.stringValue())!}</td>
<td><#if annotation.annotator??>${userutil.username(annotation.annotator)}</#if></td>
<td><a href="${baseUrl}annotation/id/?annotationId=${annotation.annotationUniqueId.stringValue()?url}">${annotation.annotationUniqueId.stringValue()}</a></td>
</tr>
</#list>
</table>
