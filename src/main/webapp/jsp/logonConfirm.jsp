<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Forward "confirm" of logon.do: the user is logged on already; logging on again ends the other
     session (the session form keeps the credentials while forcedRelogon is "yes"). --%>
<html><head><title><bean:message key="logon.title.txt"/></title></head>
<body>
<h1><bean:message key="logon.title.txt"/></h1>
<html:errors/>
<p><bean:message key="wrs.util.alreadyLoggedOn.txt"/>
  (<bean:write name="logonForm" property="username" ignore="true"/>)</p>
<form method="post" action="<%= request.getContextPath() %>/logon.do">
<input type="hidden" name="username" value="<bean:write name="logonForm" property="username" ignore="true"/>">
<input type="hidden" name="domain" value="<bean:write name="logonForm" property="domain" ignore="true"/>">
<p><bean:message key="logon.password.txt"/>: <input type="password" name="password"></p>
<input type="hidden" name="forcedRelogon" value="yes">
<input type="hidden" name="offsetInMinutesTZ" value="-1">
<input type="submit" value="<bean:message key="logon.submit.txt"/>">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
