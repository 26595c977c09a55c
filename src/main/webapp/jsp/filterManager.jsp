<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /filterManager.do (FilterManagerAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>filterManager</title></head>
<body>
<h1>filterManager</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/filterManager.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>lastEditedFilterId: <input name="lastEditedFilterId" value="<bean:write name="filterManagerForm" property="lastEditedFilterId" ignore="true"/>"></p>
<p>lastSelectedInfoMapFilterId: <input name="lastSelectedInfoMapFilterId" value="<bean:write name="filterManagerForm" property="lastSelectedInfoMapFilterId" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
