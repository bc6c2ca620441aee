<%-- The picture of artist uid: the back office for any artist, an artist for their own profile,
	posted without uid. --%>
<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%
	int ownUid = uk.co.pelreren.gwtdemo.server.util.ServiceLocator.getInstance().getPartyService()
			.getLoggedinUser(request.getUserPrincipal()).getUid();
	int uid = request.getParameter("uid") == null ? ownUid : Integer.parseInt(request.getParameter("uid"));
	if (!request.isUserInRole("backoffice") && uid != ownUid) {
		out.print("You may only upload your own picture.");
	} else {
		out.print(uk.co.pelreren.gwtdemo.server.web.ImageStore.storeArtist(request, uid));
	}
%>
