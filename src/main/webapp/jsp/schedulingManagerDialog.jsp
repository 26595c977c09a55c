<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /schedulingManagerDialog.do (SchedulingManagerDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>schedulingManagerDialog</title></head>
<body>
<h1>schedulingManagerDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/schedulingManagerDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>applyCommand: <input name="applyCommand" value="<bean:write name="schedulingManagerForm" property="applyCommand" ignore="true"/>"></p>
<p>urlToDelete: <input name="urlToDelete" value="<bean:write name="schedulingManagerForm" property="urlToDelete" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
