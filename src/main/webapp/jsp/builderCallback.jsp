<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Answer of the builder's callbacks (the pane toggles of /commonLayout*.do, a layout change without a page redraw):
     the builder page, as it stands after the change. --%>
<jsp:forward page="/jsp/reportBuilder.jsp"/>
