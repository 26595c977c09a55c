<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.apps.citation.controller.action.export.ExportDataBaseAction, com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelector" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /exportPreviewData.do (ExportPreviewDataAction): shows the errors and posts okDialog to /exportPreviewData.do with the
     command of the export selector the action keeps in the session (CMDID) and the output type (HTML or CSV);
     the answer is the exported rows. --%>
<% BaseDataSelector selector = (BaseDataSelector) session.getAttribute(ExportDataBaseAction.EXPORT_SELECTOR_KEY); %>
<html><head><title>exportPreviewData</title></head>
<body>
<h1>exportPreviewData</h1>
<html:errors/>
<% if (selector != null) { %>
<form method="post" action="<%= request.getContextPath() %>/exportPreviewData.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<input type="hidden" name="CMDID" value="<%= selector.getCommandId() %>">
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
