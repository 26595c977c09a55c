<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="assignGroupBreaksToStoredProcess"/>
<%-- Page of /assignGroupBreaksToStoredProcess.do (AssignGroupBreaksToStoredProcessAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>assignGroupBreaksToStoredProcess</title></head>
<body>
<h1>assignGroupBreaksToStoredProcess</h1>
<html:errors/>
<%-- For each parameter (prompt) of the stored process, the group break of the section that gives its value
     (assignedGroupBreak[parameter] = the group break's index, -1 for none). --%>
<form method="post" action="<%= request.getContextPath() %>/assignGroupBreaksToStoredProcess.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<% com.ralnoro.apps.citation.view.beans.storedprocess.AssignGroupBreaksToStoredProcessForm assignForm =
       (com.ralnoro.apps.citation.view.beans.storedprocess.AssignGroupBreaksToStoredProcessForm) session.getAttribute("assignGroupBreaksToStoredProcessForm");
   for (int p = 0; assignForm != null && p < assignForm.getParameterCount(); p++) { %>
<p><%= org.apache.struts.util.ResponseUtils.filter(assignForm.getParameterLabel(p)) %>: <select name="assignedGroupBreak[<%= p %>]">
<option value="-1"<%= assignForm.getAssignedGroupBreak(p) < 0 ? " selected" : "" %>>-</option>
<% for (int g = 0; g < assignForm.getGroupBreakCount(); g++) { %><option value="<%= g %>"<%= assignForm.getAssignedGroupBreak(p) == g ? " selected" : "" %>><%= org.apache.struts.util.ResponseUtils.filter(assignForm.getGroupBreakLabel(g)) %></option><% } %>
</select></p>
<% } %>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
