<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${pageTitle}</title>
</head>
<body>
<div id="navigation">
<a href="${baseUrl}">Home</a>
<a href="${baseUrl}ontologymanager/">Ontologies</a>
<a href="${baseUrl}help/">Help</a>
<#if user??>
<a href="${baseUrl}user">${user.identifier}</a>
<#if isAdmin>
<a href="${baseUrl}ontologymanager/upload">Upload</a>
<a href="${baseUrl}auditlog">Audit log</a>
</#if>
<a href="${baseUrl}dologout">Logout</a>
<#else>
<a href="${baseUrl}login">Login</a>
</#if>
</div>
<h1>${pageTitle}</h1>
<#include contentTemplate>
</body>
</html>
