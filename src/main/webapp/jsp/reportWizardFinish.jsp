<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /reportWizardStep1.do (ReportWizardAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>reportWizardFinish</title></head>
<body>
<h1>reportWizardFinish</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/reportWizardStep1.do">
<p>showTableChecked: <input name="showTableChecked" value="<bean:write name="reportWizardForm" property="showTableChecked" ignore="true"/>"></p>
<p>tableType: <input name="tableType" value="<bean:write name="reportWizardForm" property="tableType" ignore="true"/>"></p>
<p>showGraphChecked: <input name="showGraphChecked" value="<bean:write name="reportWizardForm" property="showGraphChecked" ignore="true"/>"></p>
<p>graphLayoutType: <input name="graphLayoutType" value="<bean:write name="reportWizardForm" property="graphLayoutType" ignore="true"/>"></p>
<p>graphVerticalAxis: <input name="graphVerticalAxis" value="<bean:write name="reportWizardForm" property="graphVerticalAxis" ignore="true"/>"></p>
<p>graphHorizontalAxis: <input name="graphHorizontalAxis" value="<bean:write name="reportWizardForm" property="graphHorizontalAxis" ignore="true"/>"></p>
<p>graphGroup: <input name="graphGroup" value="<bean:write name="reportWizardForm" property="graphGroup" ignore="true"/>"></p>
<p>headerBanner: <input name="headerBanner" value="<bean:write name="reportWizardForm" property="headerBanner" ignore="true"/>"></p>
<p>headerText: <input name="headerText" value="<bean:write name="reportWizardForm" property="headerText" ignore="true"/>"></p>
<p>includeHeaderDate: <input name="includeHeaderDate" value="<bean:write name="reportWizardForm" property="includeHeaderDate" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
