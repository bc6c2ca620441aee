<%-- The new-design dialog of an artist: the pictures of the artist's own design uid. --%>
<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%
	int uid = Integer.parseInt(request.getParameter("uid"));
	String owner = uk.co.pelreren.gwtdemo.server.util.ServiceLocator.getInstance().getDesignService().getDesign(uid).getParty().getLogin();
	if (!owner.equalsIgnoreCase(request.getUserPrincipal().getName())) {
		out.print("You may only upload pictures of your own designs.");
	} else {
		out.print(uk.co.pelreren.gwtdemo.server.web.ImageStore.storeDesign(request, uid));
	}
%>
