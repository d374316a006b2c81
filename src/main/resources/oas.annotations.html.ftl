<#if annotation??>
<#assign annotations = [annotation]>
<#include "oas.annotations.list.html.ftl">
<#else>
<p>No annotation was stored.</p>
</#if>
