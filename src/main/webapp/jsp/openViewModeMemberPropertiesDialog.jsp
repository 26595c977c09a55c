<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openViewModeMemberPropertiesDialog"/>
<%-- Page of /openViewModeMemberPropertiesDialog.do (MemberPropertiesDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>openViewModeMemberPropertiesDialog</title></head>
<body>
<h1>openViewModeMemberPropertiesDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/openViewModeMemberPropertiesDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
