<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /customFilter.do (CustomFilterAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>customFilter</title></head>
<body>
<h1>customFilter</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/customFilter.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>createFilter: <input name="createFilter" value="<bean:write name="editFilterForm" property="createFilter" ignore="true"/>"></p>
<p>filteredDataItemId: <input name="filteredDataItemId" value="<bean:write name="editFilterForm" property="filteredDataItemId" ignore="true"/>"></p>
<p>name: <input name="name" value="<bean:write name="editFilterForm" property="name" ignore="true"/>"></p>
<p>description: <input name="description" value="<bean:write name="editFilterForm" property="description" ignore="true"/>"></p>
<p>operator: <input name="operator" value="<bean:write name="editFilterForm" property="operator" ignore="true"/>"></p>
<p>value: <input name="value" value="<bean:write name="editFilterForm" property="value" ignore="true"/>"></p>
<p>minValue: <input name="minValue" value="<bean:write name="editFilterForm" property="minValue" ignore="true"/>"></p>
<p>maxValue: <input name="maxValue" value="<bean:write name="editFilterForm" property="maxValue" ignore="true"/>"></p>
<p>formattedComparison: <input name="formattedComparison" value="<bean:write name="editFilterForm" property="formattedComparison" ignore="true"/>"></p>
<p>ignoreCase: <input name="ignoreCase" value="<bean:write name="editFilterForm" property="ignoreCase" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
