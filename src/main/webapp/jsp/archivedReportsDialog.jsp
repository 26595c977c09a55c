<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="archivedReportsDialog"/>
<%-- Page of /archivedReportsDialog.do (ArchivedReportsDialogAction; opened with REPORT_ID = the report's address): shows the
     errors and the report's archived versions (reportNamesList), each with a form that posts applyDialog with selectedReport
     and archiveReportMode view (streams its PDF) or remove; OK closes the dialog. --%>
<html><head><title>archivedReportsDialog</title></head>
<body>
<h1>archivedReportsDialog</h1>
<html:errors/>
<p>reportName: <bean:write name="archivedReportsDialogForm" property="reportName" ignore="true"/></p>
<logic:notEmpty name="archivedReportsDialogForm" property="reportNamesList">
<logic:iterate id="version" name="archivedReportsDialogForm" property="reportNamesList">
<form method="post" action="<%= request.getContextPath() %>/archivedReportsDialog.do">
<input type="hidden" name="dialogCommand" value="applyDialog">
<input type="hidden" name="selectedReport" value="<bean:write name="version"/>">
<bean:write name="version"/>
<button type="submit" name="archiveReportMode" value="view">View</button>
<button type="submit" name="archiveReportMode" value="remove">Remove</button>
</form>
</logic:iterate>
</logic:notEmpty>
<form method="post" action="<%= request.getContextPath() %>/archivedReportsDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
