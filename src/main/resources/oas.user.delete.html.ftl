<form id="deleteuserform" method="post" action="${baseUrl}user/delete">
<p>Delete the user ${deleteUsername}?</p>
<input type="hidden" name="username" value="${deleteUsername}">
<button type="submit">Delete</button>
</form>
