<%-- The picture of artist uid: the back office for any artist, an artist for their own profile. --%>
<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%
	int uid = Integer.parseInt(request.getParameter("uid"));
	if (!request.isUserInRole("backoffice") && uid != uk.co.pelreren.gwtdemo.server.util.ServiceLocator.getInstance()
			.getPartyService().getLoggedinUser(request.getUserPrincipal()).getUid()) {
		out.print("You may only upload your own picture.");
	} else {
		out.print(uk.co.pelreren.gwtdemo.server.web.ImageStore.storeArtist(request, uid));
	}
%>
