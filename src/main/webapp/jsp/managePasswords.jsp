<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager" %>
<%@ page import="java.util.List" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="managePasswords"/>
<%-- Page of /managePasswords.do (ManagePasswordsAction; opened with dialogCommand=openDialog): the data-source
     credentials the session's challenge handler stores (domain, user), each with a form that removes it
     (APPLY_CMD_TYPE REMOVE_CREDENTIAL_CMD_TYPE, REMOVED_TOKEN), the form that adds one (ADD_CREDENTIAL_CMD_TYPE:
     selectedDomain, selectedUsername, selectedPassword, selectedPasswordConfirm) and the errors of the last one. --%>
<%
    List stored = SessionScopeManager.getSessionScopeManager(request).getChallengeHandler().getStoredCredentials();
    List domains = null;
    try {
        domains = com.ralnoro.services.webapp.ServicesFacade.getAuthenticationService().getDomains();
    } catch (Exception e) {
        // the platform services are not up: the domain is typed in
    }
    String ctx = request.getContextPath();
%>
<html><head><title>managePasswords</title></head>
<body>
<h1>managePasswords</h1>
<html:errors/>
<table>
<tr><th>selectedDomain</th><th>selectedUsername</th><th></th></tr>
<% for (int i = 0; i < stored.size(); i++) { String[] credential = (String[]) stored.get(i); %>
<tr><td><%= StringEscapeUtils.escapeHtml(credential[1]) %></td><td><%= StringEscapeUtils.escapeHtml(credential[2]) %></td>
<td><form method="post" action="<%= ctx %>/managePasswords.do">
<input type="hidden" name="dialogCommand" value="applyDialog">
<input type="hidden" name="APPLY_CMD_TYPE" value="REMOVE_CREDENTIAL_CMD_TYPE">
<input type="hidden" name="REMOVED_TOKEN" value="<%= StringEscapeUtils.escapeHtml(credential[0]) %>">
<input type="submit" value="Remove">
</form></td></tr>
<% } %>
</table>
<form method="post" action="<%= ctx %>/managePasswords.do">
<input type="hidden" name="dialogCommand" value="applyDialog">
<input type="hidden" name="APPLY_CMD_TYPE" value="ADD_CREDENTIAL_CMD_TYPE">
<% if (domains == null || domains.isEmpty()) { %>
<p>selectedDomain: <input name="selectedDomain" value="<bean:write name="managePasswordsForm" property="selectedDomain" ignore="true"/>"></p>
<% } else { %>
<p>selectedDomain: <select name="selectedDomain">
<% for (int i = 0; i < domains.size(); i++) { String d = StringEscapeUtils.escapeHtml(String.valueOf(domains.get(i))); %>
  <option value="<%= d %>"><%= d %></option>
<% } %>
</select></p>
<% } %>
<p>selectedUsername: <input name="selectedUsername" value="<bean:write name="managePasswordsForm" property="selectedUsername" ignore="true"/>"></p>
<p>selectedPassword: <input type="password" name="selectedPassword"></p>
<p>selectedPasswordConfirm: <input type="password" name="selectedPasswordConfirm"></p>
<input type="submit" value="Add">
</form>
<form method="post" action="<%= ctx %>/managePasswords.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<input type="submit" value="OK">
</form>
<p><a href="<%= ctx %>/default.do"><bean:message key="welcome.title.txt"/></a>
  <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
