<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /managePasswords.do (ManagePasswordsAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>managePasswords</title></head>
<body>
<h1>managePasswords</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/managePasswords.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>selectedDomain: <input name="selectedDomain" value="<bean:write name="managePasswordsForm" property="selectedDomain" ignore="true"/>"></p>
<p>selectedUsername: <input name="selectedUsername" value="<bean:write name="managePasswordsForm" property="selectedUsername" ignore="true"/>"></p>
<p>selectedPasswordConfirm: <input name="selectedPasswordConfirm" value="<bean:write name="managePasswordsForm" property="selectedPasswordConfirm" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
