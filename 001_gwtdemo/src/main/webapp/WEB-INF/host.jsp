<%-- The page that hosts a GWT module: param module is "shop" or "admin". --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
	<meta http-equiv="content-type" content="text/html; charset=UTF-8">
	<title>Design Shop</title>
	<link rel="stylesheet" href="/shop.css">
	<script src="/${param.module}/${param.module}.nocache.js"></script>
</head>
<body class="standardText">
	<div style="float: right">
		<% if (request.getUserPrincipal() == null) { %><a href="/secure/">Log in</a>
		<% } else { %><%= request.getUserPrincipal().getName().replace("<", "&lt;") %> | <a href="/logout.jsp">Log out</a><% } %>
	</div>
	<div id="startupWait"><img src="/images/wait.gif" alt=""> Loading...</div>
	<div id="gwtRoot"></div>
</body>
</html>
