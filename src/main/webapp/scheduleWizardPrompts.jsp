<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="scheduleWizardPrompts"/>
<%-- Page of /scheduleWizardPromptControl.do (ScheduleWizardAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>scheduleWizardPrompts</title></head>
<body>
<h1>scheduleWizardPrompts</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/scheduleWizardPromptControl.do">
<p>storedProcessSchedule: <input name="storedProcessSchedule" value="<bean:write name="scheduleWizardForm" property="storedProcessSchedule" ignore="true"/>"></p>
<p>errorSet: <input name="errorSet" value="<bean:write name="scheduleWizardForm" property="errorSet" ignore="true"/>"></p>
<p>errorMessage: <input name="errorMessage" value="<bean:write name="scheduleWizardForm" property="errorMessage" ignore="true"/>"></p>
<p>scheduleAuthor: <input name="scheduleAuthor" value="<bean:write name="scheduleWizardForm" property="scheduleAuthor" ignore="true"/>"></p>
<p>interval: <input name="interval" value="<bean:write name="scheduleWizardForm" property="interval" ignore="true"/>"></p>
<p>hour: <input name="hour" value="<bean:write name="scheduleWizardForm" property="hour" ignore="true"/>"></p>
<p>minute: <input name="minute" value="<bean:write name="scheduleWizardForm" property="minute" ignore="true"/>"></p>
<p>endDateSpecified: <input name="endDateSpecified" value="<bean:write name="scheduleWizardForm" property="endDateSpecified" ignore="true"/>"></p>
<p>endDateSetting: <input name="endDateSetting" value="<bean:write name="scheduleWizardForm" property="endDateSetting" ignore="true"/>"></p>
<p>dailyInterval: <input name="dailyInterval" value="<bean:write name="scheduleWizardForm" property="dailyInterval" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
