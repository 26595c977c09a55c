<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /scheduleEditRecipient.do (ScheduleEditRecipientAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>scheduleEditRecipient</title></head>
<body>
<h1>scheduleEditRecipient</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/scheduleEditRecipient.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>recipientListName: <input name="recipientListName" value="<bean:write name="scheduleEditRecipientDialogForm" property="recipientListName" ignore="true"/>"></p>
<p>emailContent: <input name="emailContent" value="<bean:write name="scheduleEditRecipientDialogForm" property="emailContent" ignore="true"/>"></p>
<p>channelContent: <input name="channelContent" value="<bean:write name="scheduleEditRecipientDialogForm" property="channelContent" ignore="true"/>"></p>
<p>addSetting: <input name="addSetting" value="<bean:write name="scheduleEditRecipientDialogForm" property="addSetting" ignore="true"/>"></p>
<p>action: <input name="action" value="<bean:write name="scheduleEditRecipientDialogForm" property="action" ignore="true"/>"></p>
<p>rowKey: <input name="rowKey" value="<bean:write name="scheduleEditRecipientDialogForm" property="rowKey" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
