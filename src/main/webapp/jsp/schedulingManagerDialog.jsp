<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="schedulingManagerDialog"/>
<%-- Page of /schedulingManagerDialog.do (SchedulingManagerDialogAction; opened with dialogCommand=openDialog): the
     scheduled reports and the history of their runs (session schedulingManagerForm, filled here); Refresh and each
     Delete post an apply command (APPLY_COMMAND_REFRESH, APPLY_COMMAND_DELETE with the urlToDelete). --%>
<% com.ralnoro.apps.citation.view.beans.SchedulingManagerFormBean manager =
       (com.ralnoro.apps.citation.view.beans.SchedulingManagerFormBean) session.getAttribute("schedulingManagerForm");
   if (manager != null) manager.getScheduledReportEntries(); %>
<html><head><title>schedulingManagerDialog</title></head>
<body>
<h1>schedulingManagerDialog</h1>
<html:errors/>
<p><bean:write name="schedulingManagerForm" property="errorMessage" ignore="true"/></p>
<p>updateTime: <bean:write name="schedulingManagerForm" property="updateTime" ignore="true"/></p>
<form method="post" action="<%= request.getContextPath() %>/schedulingManagerDialog.do">
<input type="hidden" name="dialogCommand" value="applyDialog">
<input type="hidden" name="applyCommand" value="APPLY_COMMAND_REFRESH">
<input type="submit" value="APPLY_COMMAND_REFRESH">
</form>
<h2>scheduled</h2>
<table>
<% for (int i = 0; manager != null && i < manager.getNumberofScheduled(); i++) { %>
<tr><td><%= manager.getScheduledName(i) %></td><td><%= manager.getScheduledTimestamp(i) %></td><td><%= manager.getReportUrl(i) %></td>
<td><form method="post" action="<%= request.getContextPath() %>/schedulingManagerDialog.do">
<input type="hidden" name="dialogCommand" value="applyDialog">
<input type="hidden" name="applyCommand" value="APPLY_COMMAND_DELETE">
<input type="hidden" name="urlToDelete" value="<%= manager.getUrl(i).toUrlStr() %>">
<input type="submit" value="APPLY_COMMAND_DELETE">
</form></td></tr>
<% } %>
</table>
<h2>history</h2>
<table>
<% for (int i = 0; manager != null && i < manager.getNumberofHistory(); i++) { %>
<tr><td><%= manager.getHistoryName(i) %></td><td><%= manager.getHistoryTimestamp(i) %></td><td><%= manager.getStatus(i) %></td></tr>
<% } %>
</table>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
