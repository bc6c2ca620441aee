<%-- After the login (email) changed: ends the session, so the user logs in again with the new one. --%>
<%
	session.invalidate();
	response.sendRedirect("/secure/");
%>
