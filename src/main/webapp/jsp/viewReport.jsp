<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /processReportCommand.do (ReportControllerAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>viewReport</title></head>
<body>
<h1>viewReport</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/processReportCommand.do">
<p>command: <input name="command" value="<bean:write name="displayPageForm" property="command" ignore="true"/>"></p>
<p>requestPage: <input name="requestPage" value="<bean:write name="displayPageForm" property="requestPage" ignore="true"/>"></p>
<p>pageNumber: <input name="pageNumber" value="<bean:write name="displayPageForm" property="pageNumber" ignore="true"/>"></p>
<p>sectionNumber: <input name="sectionNumber" value="<bean:write name="displayPageForm" property="sectionNumber" ignore="true"/>"></p>
<p>tocOpen: <input name="tocOpen" value="<bean:write name="displayPageForm" property="tocOpen" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
