<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.ralnoro.apps.citation.model.user.UserManagementAssistant" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.systemmgmt.UserManagementFormBean" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="userManagement"/>
<%-- Page of /userManagement.do (UserManagementAction, the administrator's console): the results of the last
     submit (resultMessages) and the number of logged-on users the action leaves in the session form
     userManagementForm, the logged-on sessions (getAllUsers, whose check boxes sessionIndexChecked[i] the form
     sets up with establishTableCheckboxes) and the directives, posted to the action. --%>
<%!
    private static String checkbox(String name, boolean checked) {
        return "<input type=\"checkbox\" name=\"" + name + "\" value=\"true\"" + (checked ? " checked" : "") + ">";
    }
%>
<%
    UserManagementFormBean userForm = (UserManagementFormBean) session.getAttribute("userManagementForm");
    if (userForm == null) userForm = new UserManagementFormBean();
    UserManagementAssistant.UserInfo[] users = userForm.getAllUsers();
    userForm.establishTableCheckboxes(users);
    String ctx = request.getContextPath();
%>
<html><head><title>userManagement</title></head>
<body>
<h1>userManagement</h1>
<html:errors/>
<pre><%= StringEscapeUtils.escapeHtml(userForm.getResultMessages()) %></pre>
<p>numUsers: <%= userForm.getNumUsers() %></p>
<form method="post" action="<%= ctx %>/userManagement.do">
<table>
<% for (int i = 0; i < users.length; i++) { %>
<tr><td><%= checkbox("sessionIndexChecked[" + i + "]", false) %></td><td><%= StringEscapeUtils.escapeHtml(users[i].toString()) %></td></tr>
<% } %>
</table>
<p>allUsersChecked: <%= checkbox("allUsersChecked", userForm.isAllUsersChecked()) %></p>
<p>userDetailsChecked: <%= checkbox("userDetailsChecked", userForm.isUserDetailsChecked()) %></p>
<p>logoffUsersChecked: <%= checkbox("logoffUsersChecked", userForm.isLogoffUsersChecked()) %></p>
<p>userProductOverrideToWRSChecked: <%= checkbox("userProductOverrideToWRSChecked", userForm.isUserProductOverrideToWRSChecked()) %></p>
<p>userProductOverrideToWRVChecked: <%= checkbox("userProductOverrideToWRVChecked", userForm.isUserProductOverrideToWRVChecked()) %></p>
<p>otherDebugStatsChecked: <%= checkbox("otherDebugStatsChecked", userForm.isOtherDebugStatsChecked()) %></p>
<p>emergencyMemoryReductionChecked: <%= checkbox("emergencyMemoryReductionChecked", userForm.isEmergencyMemoryReductionChecked()) %></p>
<p>queryOptimizerActiveChecked: <%= checkbox("queryOptimizerActiveChecked", userForm.isQueryOptimizerActiveChecked()) %>
  queryOptimizerShouldChange: <%= checkbox("queryOptimizerShouldChange", userForm.isQueryOptimizerShouldChange()) %></p>
<p>forceToLogChecked: <%= checkbox("forceToLogChecked", userForm.isForceToLogChecked()) %></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= ctx %>/default.do"><bean:message key="welcome.title.txt"/></a>
  <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
