<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /userManagement.do (UserManagementAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>userManagement</title></head>
<body>
<h1>userManagement</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/userManagement.do">
<p>allUsersChecked: <input name="allUsersChecked" value="<bean:write name="userManagementForm" property="allUsersChecked" ignore="true"/>"></p>
<p>forceToLogChecked: <input name="forceToLogChecked" value="<bean:write name="userManagementForm" property="forceToLogChecked" ignore="true"/>"></p>
<p>userDetailsChecked: <input name="userDetailsChecked" value="<bean:write name="userManagementForm" property="userDetailsChecked" ignore="true"/>"></p>
<p>logoffUsersChecked: <input name="logoffUsersChecked" value="<bean:write name="userManagementForm" property="logoffUsersChecked" ignore="true"/>"></p>
<p>userProductOverrideToWRSChecked: <input name="userProductOverrideToWRSChecked" value="<bean:write name="userManagementForm" property="userProductOverrideToWRSChecked" ignore="true"/>"></p>
<p>userProductOverrideToWRVChecked: <input name="userProductOverrideToWRVChecked" value="<bean:write name="userManagementForm" property="userProductOverrideToWRVChecked" ignore="true"/>"></p>
<p>otherDebugStatsChecked: <input name="otherDebugStatsChecked" value="<bean:write name="userManagementForm" property="otherDebugStatsChecked" ignore="true"/>"></p>
<p>emergencyMemoryReductionChecked: <input name="emergencyMemoryReductionChecked" value="<bean:write name="userManagementForm" property="emergencyMemoryReductionChecked" ignore="true"/>"></p>
<p>queryOptimizerActiveChecked: <input name="queryOptimizerActiveChecked" value="<bean:write name="userManagementForm" property="queryOptimizerActiveChecked" ignore="true"/>"></p>
<p>queryOptimizerShouldChange: <input name="queryOptimizerShouldChange" value="<bean:write name="userManagementForm" property="queryOptimizerShouldChange" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
