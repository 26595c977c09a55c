<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="scheduleRecipientRules"/>
<%-- Page of /scheduleRecipientRules.do (ScheduleRecipientRulesAction; opened with dialogCommand=openDialog from the
     wizard's destination): the recipient lists (the one of burstSetIndex is selected with APPLY_COMMAND_SELECT), its
     rows (KEY first; for a user who may edit the list, a click on a row selects it and its recipient is edited with
     scheduleEditRecipient.do), and OK (okDialog) commits the list
     and its group break to the wizard. --%>
<% com.ralnoro.apps.citation.view.beans.report.ScheduleRecipientRulesDialogFormBean rules =
       (com.ralnoro.apps.citation.view.beans.report.ScheduleRecipientRulesDialogFormBean) session.getAttribute("recipientRulesDialogForm"); %>
<html><head><title>scheduleRecipientRules</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/scripts/citation_recipientRules.js"></script></head>
<body>
<h1>scheduleRecipientRules</h1>
<html:errors/>
<logic:present name="recipientRulesDialogForm">
<ol start="0">
<% for (int i = 0; rules != null && i < rules.getBurstSetNamesSize(); i++) { %><li><%= rules.getBurstSetEntry(i) %></li>
<% } %></ol>
<form method="post" action="<%= request.getContextPath() %>/scheduleRecipientRules.do">
<input type="hidden" name="dialogCommand" value="applyDialog">
<input type="hidden" name="applyCommand" value="APPLY_COMMAND_SELECT">
<p>burstSetIndex: <input name="burstSetIndex" value="<bean:write name="recipientRulesDialogForm" property="burstSetIndex" ignore="true"/>">
<input type="submit" value="APPLY_COMMAND_SELECT"></p>
</form>
<p>selectedBurstSetName: <bean:write name="recipientRulesDialogForm" property="selectedBurstSetName" ignore="true"/></p>
<%= rules == null ? "" : rules.getTableString() %>
<% if (rules != null && rules.canEditRecipientList()) { %>
<form method="post" action="<%= request.getContextPath() %>/scheduleEditRecipient.do">
<input type="hidden" name="dialogCommand" value="openDialog">
<input type="hidden" name="recipientAction" value="RECIPIENT_UPDATE">
<p>recipientKey: <input name="recipientKey" value=""> <input type="submit" value="scheduleEditRecipient"></p>
</form>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/scheduleRecipientRules.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>sectionIndex: <input name="sectionIndex" value="<bean:write name="recipientRulesDialogForm" property="sectionIndex" ignore="true"/>">
 <html:checkbox name="recipientRulesDialogForm" property="includeAllSections"/>includeAllSections</p>
<p><html:checkbox name="recipientRulesDialogForm" property="divideOnGroupBreak"/>divideOnGroupBreak
 groupBreakIndex: <input name="groupBreakIndex" value="<bean:write name="recipientRulesDialogForm" property="groupBreakIndex" ignore="true"/>"></p>
<p>selectedColumnNames: <% for (int i = 0; rules != null && rules.getSelectedColumnNames() != null && i < rules.getSelectedColumnNames().length; i++) { %><input name="selectedColumnNames" value="<%= rules.getSelectedColumnName(i) == null ? "" : rules.getSelectedColumnName(i) %>"> <% } %></p>
<p>expirationLength: <input name="expirationLength" value="<bean:write name="recipientRulesDialogForm" property="expirationLength" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
</logic:present>
<p><a href="<%= request.getContextPath() %>/scheduleWizardDestination.jsp">scheduleWizardDestination</a>
 | <a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
