<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /scheduleRecipientListCreate.do (ScheduleRecipientListCreateAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>scheduleRecipientListCreate</title></head>
<body>
<h1>scheduleRecipientListCreate</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/scheduleRecipientListCreate.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>applying: <input name="applying" value="<bean:write name="scheduleRecipientListCreateDialogForm" property="applying" ignore="true"/>"></p>
<p>burstSetName: <input name="burstSetName" value="<bean:write name="scheduleRecipientListCreateDialogForm" property="burstSetName" ignore="true"/>"></p>
<p>burstSection: <input name="burstSection" value="<bean:write name="scheduleRecipientListCreateDialogForm" property="burstSection" ignore="true"/>"></p>
<p>libraryName: <input name="libraryName" value="<bean:write name="scheduleRecipientListCreateDialogForm" property="libraryName" ignore="true"/>"></p>
<p>divideOnGroupBreak: <input name="divideOnGroupBreak" value="<bean:write name="scheduleRecipientListCreateDialogForm" property="divideOnGroupBreak" ignore="true"/>"></p>
<p>okToOverwrite: <input name="okToOverwrite" value="<bean:write name="scheduleRecipientListCreateDialogForm" property="okToOverwrite" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
