<table id="userlist">
<tr><th>Username</th><th>First name</th><th>Last name</th><th>Email</th><th>Details</th><th>Roles</th><th>User page</th></tr>
<#list requestedUsers as requestedUser>
<#assign name = requestedUser.identifier?url>
<tr><td>${requestedUser.identifier}</td><td>${requestedUser.firstName!}</td><td>${requestedUser.lastName!}</td><td>${requestedUser.email!}</td>
<td><a href="${baseUrl}user/update?username=${name}">Update</a> <a href="${baseUrl}user/delete?username=${name}">Delete</a></td>
<td><a href="${baseUrl}roles/edit?username=${name}">Roles</a></td>
<td><a href="${baseUrl}user?username=${name}">${requestedUser.identifier}</a></td></tr>
</#list>
</table>
<#if isAdmin><p><a href="${baseUrl}user/create">Create a user</a></p></#if>
