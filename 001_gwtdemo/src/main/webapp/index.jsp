<%@ include file="/WEB-INF/confirmed.jspf" %>
<jsp:include page="/WEB-INF/host.jsp"><jsp:param name="module" value="shop"/></jsp:include>
