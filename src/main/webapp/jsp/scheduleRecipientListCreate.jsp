<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="scheduleRecipientListCreate"/>
<%-- Page of /scheduleRecipientListCreate.do (ScheduleRecipientListCreateAction; opened with dialogCommand=openDialog
     from the wizard's destination): creates a recipient list of the report's group values in the library, divided on
     the group break of that index; OK (okDialog) commits it to the wizard. --%>
<html><head><title>scheduleRecipientListCreate</title></head>
<body>
<h1>scheduleRecipientListCreate</h1>
<html:errors/>
<logic:present name="scheduleRecipientListCreateDialogForm">
<p>libraryName: <bean:write name="scheduleRecipientListCreateDialogForm" property="libraryName" ignore="true"/></p>
<form method="post" action="<%= request.getContextPath() %>/scheduleRecipientListCreate.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>burstSetName: <input name="burstSetName" value="<bean:write name="scheduleRecipientListCreateDialogForm" property="burstSetName" ignore="true"/>"></p>
<p>sectionIndex: <input name="sectionIndex" value="<bean:write name="scheduleRecipientListCreateDialogForm" property="sectionIndex" ignore="true"/>"></p>
<p><html:checkbox name="scheduleRecipientListCreateDialogForm" property="divideOnGroupBreak"/>divideOnGroupBreak
 groupBreakIndex: <input name="groupBreakIndex" value="<bean:write name="scheduleRecipientListCreateDialogForm" property="groupBreakIndex" ignore="true"/>"></p>
<p>okToOverwrite: <input name="okToOverwrite" value="<bean:write name="scheduleRecipientListCreateDialogForm" property="okToOverwrite" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
</logic:present>
<p><a href="<%= request.getContextPath() %>/scheduleWizardDestination.jsp">scheduleWizardDestination</a>
 | <a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
