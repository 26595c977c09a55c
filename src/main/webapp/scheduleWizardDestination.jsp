<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="scheduleWizardDestination"/>
<%-- Page of /scheduleWizardDestination.do (ScheduleWizardAction), a distribution's destination: its recipient list
     (made with scheduleRecipientListCreate.do, its recipients set with scheduleRecipientRules.do), the output type
     (1 PDF, 2 HTML) and the mail; it posts to the summary. --%>
<html><head><title>scheduleWizardDestination</title></head>
<body>
<h1>scheduleWizardDestination</h1>
<html:errors/>
<p><bean:write name="scheduleWizardForm" property="errorMessage" ignore="true"/></p>
<p>reportName: <bean:write name="scheduleWizardForm" property="reportName" ignore="true"/></p>
<p>recipientList: <bean:write name="scheduleWizardForm" property="recipientList" ignore="true"/>
 groupBreakName: <bean:write name="scheduleWizardForm" property="groupBreakName" ignore="true"/></p>
<p><a href="<%= request.getContextPath() %>/scheduleRecipientListCreate.do?dialogCommand=openDialog">scheduleRecipientListCreate</a>
 | <a href="<%= request.getContextPath() %>/scheduleRecipientRules.do?dialogCommand=openDialog">scheduleRecipientRules</a></p>
<form method="post" action="<%= request.getContextPath() %>/scheduleWizardSummary.do">
<p>outputType: <input name="outputType" value="<bean:write name="scheduleWizardForm" property="outputType" ignore="true"/>"></p>
<p>subjectLineText: <input name="subjectLineText" value="<bean:write name="scheduleWizardForm" property="subjectLineText" ignore="true"/>"></p>
<p>fromAddress: <input name="fromAddress" value="<bean:write name="scheduleWizardForm" property="fromAddress" ignore="true"/>"></p>
<p>fromDisplayName: <input name="fromDisplayName" value="<bean:write name="scheduleWizardForm" property="fromDisplayName" ignore="true"/>"></p>
<p>burstMessage: <input name="burstMessage" value="<bean:write name="scheduleWizardForm" property="burstMessage" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
