<form id="updateuserform" method="post" action="${baseUrl}user/update">
<input type="hidden" name="username" value="${updateUser.identifier}">
<label>Password (at least 6 characters) <input type="password" name="password"></label>
<label>Email <input type="text" name="email" value="${updateUser.email!}"></label>
<label>First name <input type="text" name="firstname" value="${updateUser.firstName!}"></label>
<label>Last name <input type="text" name="lastname" value="${updateUser.lastName!}"></label>
<button type="submit">Update</button>
</form>
