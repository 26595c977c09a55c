<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /preferences.do (PreferencesAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>preferences</title></head>
<body>
<h1>preferences</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/preferences.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>activeTab: <input name="activeTab" value="<bean:write name="preferencesForm" property="activeTab" ignore="true"/>"></p>
<p>startUpInViewer: <input name="startUpInViewer" value="<bean:write name="preferencesForm" property="startUpInViewer" ignore="true"/>"></p>
<p>reportStyle: <input name="reportStyle" value="<bean:write name="preferencesForm" property="reportStyle" ignore="true"/>"></p>
<p>dataSourceChoice: <input name="dataSourceChoice" value="<bean:write name="preferencesForm" property="dataSourceChoice" ignore="true"/>"></p>
<p>dataSource: <input name="dataSource" value="<bean:write name="preferencesForm" property="dataSource" ignore="true"/>"></p>
<p>headerBanner: <input name="headerBanner" value="<bean:write name="preferencesForm" property="headerBanner" ignore="true"/>"></p>
<p>headerText: <input name="headerText" value="<bean:write name="preferencesForm" property="headerText" ignore="true"/>"></p>
<p>includeHeaderDate: <input name="includeHeaderDate" value="<bean:write name="preferencesForm" property="includeHeaderDate" ignore="true"/>"></p>
<p>footerBanner: <input name="footerBanner" value="<bean:write name="preferencesForm" property="footerBanner" ignore="true"/>"></p>
<p>footerText: <input name="footerText" value="<bean:write name="preferencesForm" property="footerText" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
