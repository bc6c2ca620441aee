<%-- Confirms a registration with the code mailed to the user (registrationForceConfirm), or mails
	the code again. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="uk.co.pelreren.gwtdemo.client.ApplicationException, uk.co.pelreren.gwtdemo.server.OrchestrationService, uk.co.pelreren.gwtdemo.server.po.Party, uk.co.pelreren.gwtdemo.server.util.ServiceLocator" %>
<%
	OrchestrationService orchestration = ServiceLocator.getInstance().getOrchestrationService();
	String email = request.getParameter("email");
	if (email == null && request.getUserPrincipal() != null) {
		email = request.getUserPrincipal().getName();
	}
	String regCode = request.getParameter("regCode");
	String message = null;
	Party party = ServiceLocator.getInstance().getPartyService().getUser(email);
	if (request.getParameter("resend") != null) {
		if (party != null && party.getRegCode() == null && ServiceLocator.getInstance().getConfigService().boolValue("registrationForceConfirm")) {
			message = "Your registration is already confirmed. You can <a href='/secure/'>log in</a>.";
		} else {
			try {
				orchestration.sendRegistrationMail(email, request);
				message = "The mail with your registration code has been sent again.";
			} catch (ApplicationException e) {
				message = e.getUserDetails();
			}
		}
	} else if (email != null && regCode != null) {
		if (party != null && regCode.trim().equals(party.getRegCode())) {
			orchestration.confirmUserRegistration(party, request);
			message = "Thank you, your registration is confirmed. You can now <a href='/secure/'>log in</a>.";
		} else {
			message = "The email address and the registration code do not match.";
		}
	}
	String shownEmail = email == null ? "" : email.replace("&", "&amp;").replace("'", "&#39;").replace("<", "&lt;");
%>
<!DOCTYPE html>
<html>
<head>
	<meta http-equiv="content-type" content="text/html; charset=UTF-8">
	<title>Confirm your registration - Design Shop</title>
	<link rel="stylesheet" href="/shop.css">
</head>
<body class="standardText">
	<h3>Confirm your registration</h3>
	<% if (message != null) { %><p class="generalInfo"><%= message %></p><% } %>
	<form method="post" action="/confirmRegistration.jsp">
		<table>
			<tr><td>Email</td><td><input type="text" name="email" value='<%= shownEmail %>'></td></tr>
			<tr><td>Registration code</td><td><input type="text" name="regCode"></td></tr>
			<tr><td></td><td><input type="submit" value="Confirm"></td></tr>
		</table>
	</form>
	<form method="post" action="/confirmRegistration.jsp">
		No mail? <input type="hidden" name="email" value='<%= shownEmail %>'><input type="submit" name="resend" value="Send the code again">
	</form>
</body>
</html>
