<%-- The container's login form; with a wrong login it shows again with error=1. It also mails a
	forgotten password. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%
	String remind = request.getParameter("remind");
	if (remind != null && remind.trim().length() > 0) {
		uk.co.pelreren.gwtdemo.server.util.ServiceLocator.getInstance().getOrchestrationService().remindPassword(request, remind.trim());
	}
%>
<!DOCTYPE html>
<html>
<head>
	<meta http-equiv="content-type" content="text/html; charset=UTF-8">
	<title>Log in - Design Shop</title>
	<link rel="stylesheet" href="/shop.css">
</head>
<body class="standardText">
	<h3>Log in</h3>
	<% if (request.getParameter("error") != null) { %><p class="generalError">The email address or password is wrong.</p><% } %>
	<% if (remind != null) { %><p class="generalInfo">If the address is registered, its password has been mailed to it.</p><% } %>
	<form method="post" action="/j_security_check">
		<table>
			<tr><td>Email</td><td><input type="text" name="j_username"></td></tr>
			<tr><td>Password</td><td><input type="password" name="j_password"></td></tr>
			<tr><td></td><td><input type="submit" value="Log in"></td></tr>
		</table>
	</form>
	<p>New here? <a href="/index.jsp?screen=7">Register</a>.</p>
	<form method="post" action="/login.jsp">
		Forgotten your password? Email <input type="text" name="remind"> <input type="submit" value="Send it to me">
	</form>
</body>
</html>
