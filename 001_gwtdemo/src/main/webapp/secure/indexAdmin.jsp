<%@ include file="/WEB-INF/confirmed.jspf" %>
<jsp:include page="/WEB-INF/host.jsp"><jsp:param name="module" value="admin"/></jsp:include>
