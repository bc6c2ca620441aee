<%-- Design admin (back office): the pictures of design designUid, from the uploaded .jpg in data. --%>
<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%= uk.co.pelreren.gwtdemo.server.web.ImageStore.storeDesign(request, Integer.parseInt(request.getParameter("designUid"))) %>
