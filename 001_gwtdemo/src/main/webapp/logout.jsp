<%-- Ends the session (a basket left in it becomes a discarded order) and goes back to the shop. --%>
<%
	session.invalidate();
	response.sendRedirect("/index.jsp");
%>
