<%-- Super admin tools: the configuration and its reload, database statistics, banning a user. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.Map, java.util.TreeMap, uk.co.pelreren.gwtdemo.client.to.User, uk.co.pelreren.gwtdemo.server.ConfigService, uk.co.pelreren.gwtdemo.server.OrchestrationService, uk.co.pelreren.gwtdemo.server.util.ServiceLocator" %>
<%
	ConfigService configService = ServiceLocator.getInstance().getConfigService();
	OrchestrationService orchestration = ServiceLocator.getInstance().getOrchestrationService();
	String action = request.getParameter("action");
	String message = null;
	if ("reload".equals(action)) {
		configService.reload();
		message = "The configuration has been reloaded.";
	} else if ("ban".equals(action) || "unban".equals(action)) {
		User user = new User();
		user.setUid(Integer.valueOf(request.getParameter("uid").trim()));
		if ("ban".equals(action)) {
			orchestration.banUser(user);
		} else {
			orchestration.unbanUser(user);
		}
		message = "User " + user.getUid() + (("ban".equals(action)) ? " is banned." : " is no longer banned.");
	}
%>
<!DOCTYPE html>
<html>
<head>
	<meta http-equiv="content-type" content="text/html; charset=UTF-8">
	<title>Tools - Design Shop</title>
	<link rel="stylesheet" href="/shop.css">
</head>
<body class="standardText">
	<p><a href="/secure/indexAdmin.jsp">Admin</a> | <a href="/index.jsp">Shop</a></p>
	<% if (message != null) { %><p class="generalInfo"><%= message %></p><% } %>
	<h3>Configuration</h3>
	<table border="1">
	<% for (Map.Entry<String, String> e : new TreeMap<String, String>(configService.getNames()).entrySet()) { %>
		<tr><td><%= e.getKey() %></td><td><%= e.getValue().replace("&", "&amp;").replace("<", "&lt;") %></td></tr>
	<% } %>
	</table>
	<form method="post"><input type="hidden" name="action" value="reload"><input type="submit" value="Reload the configuration"></form>
	<h3>Ban a user</h3>
	<form method="post">
		User ID <input type="text" name="uid">
		<button type="submit" name="action" value="ban">Ban</button>
		<button type="submit" name="action" value="unban">Unban</button>
	</form>
	<h3>Database statistics</h3>
	<%= orchestration.logDbStats() %>
</body>
</html>
