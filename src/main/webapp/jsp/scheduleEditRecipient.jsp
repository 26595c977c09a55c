<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="scheduleEditRecipient"/>
<%-- Page of /scheduleEditRecipient.do (ScheduleEditRecipientAction; opened with dialogCommand=openDialog and the
     recipientKey of a row of the recipient rules): the row's group values, its e-mail address and channels; OK
     (okDialog) commits them to the recipient list of the recipient rules. --%>
<% com.ralnoro.apps.citation.view.beans.report.ScheduleEditRecipientDialogFormBean edit =
       (com.ralnoro.apps.citation.view.beans.report.ScheduleEditRecipientDialogFormBean) session.getAttribute("scheduleEditRecipientDialogForm"); %>
<html><head><title>scheduleEditRecipient</title></head>
<body>
<h1>scheduleEditRecipient</h1>
<html:errors/>
<logic:present name="scheduleEditRecipientDialogForm">
<p>recipientListName: <bean:write name="scheduleEditRecipientDialogForm" property="recipientListName" ignore="true"/></p>
<% for (int i = 0; edit != null && i < edit.getGroupBreakListSize(); i++) { %><p><%= edit.getGroupBreakDataItemAt(i) %>: <%= edit.getGroupBreakValueAt(i) %></p>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/scheduleEditRecipient.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>emailContent: <input name="emailContent" value="<bean:write name="scheduleEditRecipientDialogForm" property="emailContent" ignore="true"/>"></p>
<p>channelContent: <input name="channelContent" value="<bean:write name="scheduleEditRecipientDialogForm" property="channelContent" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
</logic:present>
<p><a href="<%= request.getContextPath() %>/jsp/scheduleRecipientRules.jsp">scheduleRecipientRules</a>
 | <a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
