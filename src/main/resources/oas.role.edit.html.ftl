<form id="editrolesform" method="post" action="${baseUrl}roles/edit">
<input type="hidden" name="username" value="${editRoleUser.identifier}">
<#list possibleRoles as role>
<label><input type="checkbox" name="activeRoles" value="${role.name}"<#list existingRoles as existingRole><#if existingRole.name == role.name> checked</#if></#list>> ${role.description}</label>
</#list>
<button type="submit">Save</button>
</form>
