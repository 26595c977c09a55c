<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /openPrintOptions.do (PrintPreviewAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>openPrintOptions</title></head>
<body>
<h1>openPrintOptions</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/openPrintOptions.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>printRange: <input name="printRange" value="<bean:write name="printOptionForm" property="printRange" ignore="true"/>"></p>
<p>breakBetweenSections: <input name="breakBetweenSections" value="<bean:write name="printOptionForm" property="breakBetweenSections" ignore="true"/>"></p>
<p>pageSetupRestartBetweenSections: <input name="pageSetupRestartBetweenSections" value="<bean:write name="printOptionForm" property="pageSetupRestartBetweenSections" ignore="true"/>"></p>
<p>printRequest: <input name="printRequest" value="<bean:write name="printOptionForm" property="printRequest" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
