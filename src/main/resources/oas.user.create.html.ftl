<form id="createuserform" method="post" action="${baseUrl}user/create" enctype="multipart/form-data">
<label>Username <input type="text" name="username"></label>
<label>Password <input type="password" name="password"></label>
<label>Email <input type="text" name="email"></label>
<label>First name <input type="text" name="firstName"></label>
<label>Last name <input type="text" name="lastName"></label>
<button type="submit">Create</button>
</form>
