<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Log-on page (forward "logonFailure"; the page the logon check sends to): posts the user name,
     password and domain to logon.do and shows the errors of the last attempt. --%>
<%
    java.util.List domains = null;
    try {
        domains = com.ralnoro.apps.citation.model.user.CitationLogonManager.getPossibleLogonDomains();
    } catch (RuntimeException e) {
        // the platform services are not up yet: the domain is typed in
    }
%>
<html><head><title><bean:message key="logon.title.txt"/></title></head>
<body>
<h1><bean:message key="logon.title.txt"/></h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/logon.do">
<p><bean:message key="logon.username.txt"/>:
  <input name="username" value="<bean:write name="logonForm" property="username" ignore="true"/>"></p>
<p><bean:message key="logon.password.txt"/>: <input type="password" name="password"></p>
<% if (domains == null || domains.isEmpty()) { %>
<p>Domain: <input name="domain"></p>
<% } else if (domains.size() == 1) { %>
<input type="hidden" name="domain" value="<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(domains.get(0))) %>">
<% } else { %>
<p>Domain: <select name="domain">
<% for (int i = 0; i < domains.size(); i++) { String d = org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(domains.get(i))); %>
  <option value="<%= d %>"><%= d %></option>
<% } %>
</select></p>
<% } %>
<input type="hidden" name="offsetInMinutesTZ" value="-1">
<input type="submit" value="<bean:message key="logon.submit.txt"/>">
</form>
</body></html>
