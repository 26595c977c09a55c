<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /scheduleRecipientRules.do (ScheduleRecipientRulesAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>scheduleRecipientRules</title></head>
<body>
<h1>scheduleRecipientRules</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/scheduleRecipientRules.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>currentRecipientKey: <input name="currentRecipientKey" value="<bean:write name="recipientRulesDialogForm" property="currentRecipientKey" ignore="true"/>"></p>
<p>applying: <input name="applying" value="<bean:write name="recipientRulesDialogForm" property="applying" ignore="true"/>"></p>
<p>applyCommand: <input name="applyCommand" value="<bean:write name="recipientRulesDialogForm" property="applyCommand" ignore="true"/>"></p>
<p>burstSetGood: <input name="burstSetGood" value="<bean:write name="recipientRulesDialogForm" property="burstSetGood" ignore="true"/>"></p>
<p>burstSection: <input name="burstSection" value="<bean:write name="recipientRulesDialogForm" property="burstSection" ignore="true"/>"></p>
<p>expirationLength: <input name="expirationLength" value="<bean:write name="recipientRulesDialogForm" property="expirationLength" ignore="true"/>"></p>
<p>includeAllSections: <input name="includeAllSections" value="<bean:write name="recipientRulesDialogForm" property="includeAllSections" ignore="true"/>"></p>
<p>divideOnGroupBreak: <input name="divideOnGroupBreak" value="<bean:write name="recipientRulesDialogForm" property="divideOnGroupBreak" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
