<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="scheduleWizardSummary"/>
<%-- Page of /scheduleWizardSummary.do and /scheduleWizardFinish.do (ScheduleWizardAction): when and how the report
     runs; it posts to /scheduleWizardFinish.do, which schedules it (then this page says so, or shows the error). --%>
<html><head><title>scheduleWizardSummary</title></head>
<body>
<h1>scheduleWizardSummary</h1>
<html:errors/>
<p><bean:write name="scheduleWizardForm" property="errorMessage" ignore="true"/></p>
<p>reportName: <bean:write name="scheduleWizardForm" property="reportName" ignore="true"/></p>
<p>interval: <bean:write name="scheduleWizardForm" property="interval" ignore="true"/></p>
<p>executionDate: <bean:write name="scheduleWizardForm" property="executionDate" ignore="true"/></p>
<p>executionTime: <bean:write name="scheduleWizardForm" property="executionTime" ignore="true"/></p>
<p>runType: <bean:write name="scheduleWizardForm" property="runType" ignore="true"/></p>
<logic:equal name="scheduleWizardForm" property="reportScheduled" value="true">
<p>reportScheduled: true</p>
</logic:equal>
<logic:notEqual name="scheduleWizardForm" property="reportScheduled" value="true">
<form method="post" action="<%= request.getContextPath() %>/scheduleWizardFinish.do">
<p><html:checkbox name="scheduleWizardForm" property="archiveAllowed"/>archiveAllowed
 archiveMaximum: <input name="archiveMaximum" value="<bean:write name="scheduleWizardForm" property="archiveMaximum" ignore="true"/>"></p>
<p><html:checkbox name="scheduleWizardForm" property="publishToPortal"/>publishToPortal
 portalChannel: <input name="portalChannel" value="<bean:write name="scheduleWizardForm" property="portalChannel" ignore="true"/>">
 expirationLength: <input name="expirationLength" value="<bean:write name="scheduleWizardForm" property="expirationLength" ignore="true"/>"></p>
<p><html:checkbox name="scheduleWizardForm" property="sendProductionDistribution"/>sendProductionDistribution</p>
<input type="submit" value="OK">
</form>
</logic:notEqual>
<p><a href="<%= request.getContextPath() %>/schedulingManagerDialog.do?dialogCommand=openDialog">schedulingManagerDialog</a>
 | <a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
