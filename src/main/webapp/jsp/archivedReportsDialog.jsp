<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /archivedReportsDialog.do (ArchivedReportsDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>archivedReportsDialog</title></head>
<body>
<h1>archivedReportsDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/archivedReportsDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>url: <input name="url" value="<bean:write name="archivedReportsDialogForm" property="url" ignore="true"/>"></p>
<p>reportName: <input name="reportName" value="<bean:write name="archivedReportsDialogForm" property="reportName" ignore="true"/>"></p>
<p>selectedReport: <input name="selectedReport" value="<bean:write name="archivedReportsDialogForm" property="selectedReport" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
