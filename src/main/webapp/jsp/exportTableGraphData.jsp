<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.apps.citation.controller.action.export.ExportDataBaseAction, com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelector" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /exportTableGraphData.do (ExportDetailDataAction; from an element's menu, or for the detail data shown last): shows
     the errors and posts okDialog to /okExportTableGraphData.do with the command of the export selector the action keeps in
     the session (CMDID), the element it was opened for and the output type (HTML or CSV); the answer is the exported rows. --%>
<% BaseDataSelector selector = (BaseDataSelector) session.getAttribute(ExportDataBaseAction.EXPORT_SELECTOR_KEY); %>
<html><head><title>exportTableGraphData</title></head>
<body>
<h1>exportTableGraphData</h1>
<html:errors/>
<% if (selector != null) { %>
<form method="post" action="<%= request.getContextPath() %>/okExportTableGraphData.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<input type="hidden" name="CMDID" value="<%= selector.getCommandId() %>">
<% if (request.getParameter("DRAW_ELEMENT_ID_PARM") != null) { %><input type="hidden" name="DRAW_ELEMENT_ID_PARM" value="<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(request.getParameter("DRAW_ELEMENT_ID_PARM")) %>"><% } %>
<p>outputType: <select name="outputType">
  <option value="HTML">HTML</option>
  <option value="CSV">CSV</option>
</select></p>
<input type="submit" value="OK">
</form>
<% } %>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
