<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openESRIIdentifyDialog"/>
<%-- Page of /openESRIIdentifyDialog.do (ESRIIdentifyAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>openESRIIdentifyDialog</title></head>
<body>
<h1>openESRIIdentifyDialog</h1>
<html:errors/>
<%-- The map the identify window was opened on (the session form's map component): the map service it asks and the
     layer of each geographic level, and the features of its data (each region with its measure values). --%>
<% com.ralnoro.apps.citation.view.beans.report.ESRIIdentifyWindowForm idForm =
       (com.ralnoro.apps.citation.view.beans.report.ESRIIdentifyWindowForm) session.getAttribute("eSRIIdentifyWindowForm");
   if (idForm != null && idForm.getMapComponent() != null) {
       com.ralnoro.graphics.components.esrimap.ESRIMapOLAPDataModel dm =
           (com.ralnoro.graphics.components.esrimap.ESRIMapOLAPDataModel) idForm.getMapComponent().getDataModel();
       com.ralnoro.graphics.map.ESRIConnection con = dm.getESRIConnection(); %>
<p>map service: <%= con == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(con.getMapServiceName() + " (" + con.getServer() + ")") %></p>
<p>layers: <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(dm.getLevelToLayerMap())) %></p>
<%     com.ralnoro.storage.olap.OLAPDataSetInterface data = dm.getModel();
       if (data != null) {
           com.ralnoro.storage.olap.AxisInterface columns = data.getResultSetMetadata().getAxis(0);
           com.ralnoro.storage.olap.AxisInterface rows = data.getResultSetMetadata().getAxis(1);
           String[] cells = data.getFormattedCells(0, -1); %>
<table>
<%         for (int r = 0; r < rows.getTupleCount(); r++) { %>
<tr><th><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(rows.getTuple(r).getElement(0).getLabel()) %></th>
<%             for (int c = 0; c < columns.getTupleCount(); c++) { %>
<td><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(columns.getTuple(c).getElement(0).getLabel()) %>: <%= cells[r * columns.getTupleCount() + c] %></td>
<%             } %></tr>
<%         } %>
</table>
<%     }
   } %>
<form method="post" action="<%= request.getContextPath() %>/openESRIIdentifyDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
