<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="dataItemProperties"/>
<%-- Page of /dataItemPaneProperty.do and /dataItemTreeProperty.do (DataItemPanePropertyAction,
     DataItemTreePropertyAction): the properties of the data item they put in the request as mapItemForm. --%>
<% Object mapItem = request.getAttribute("mapItemForm"); %>
<html><head><title>dataItemProperties</title></head>
<body>
<h1>dataItemProperties</h1>
<html:errors/>
<% if (mapItem instanceof com.ralnoro.iquery.metadata.business.BusinessItem) { %>
<p>label: <bean:write name="mapItemForm" property="label" ignore="true"/></p>
<% } %>
<% if (mapItem instanceof com.ralnoro.iquery.metadata.business.DataItem) {
       com.ralnoro.iquery.metadata.business.DataItem di = (com.ralnoro.iquery.metadata.business.DataItem) mapItem; %>
<p>description: <%= di.getDescription() == null ? "" : di.getDescription() %></p>
<p>format: <%= di.getFormat() == null ? "" : di.getFormat() %></p>
<p>usage: <%= di.getUsage() %></p>
<p>aggregation: <%= di.getAggregationType() == null ? "" : di.getAggregationType().getNameID() %></p>
<% } %>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
