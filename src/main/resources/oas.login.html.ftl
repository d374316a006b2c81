<form id="loginform" method="post" action="${baseUrl}${loginPath}?${redirectField}=${baseUrl?url}">
<label for="oaslogin">Username</label> <input type="text" id="oaslogin" name="login">
<label for="oaspassword">Password</label> <input type="password" id="oaspassword" name="password">
<button type="submit">Login</button>
</form>
