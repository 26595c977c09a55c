<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /repairReportDialog.do (RepairReportDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>repairReportDialog</title></head>
<body>
<h1>repairReportDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/repairReportDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>urlToConvert: <input name="urlToConvert" value="<bean:write name="repairReportForm" property="urlToConvert" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
