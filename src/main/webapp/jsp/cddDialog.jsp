<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.ralnoro.actionprovider.HttpActionProvider, com.ralnoro.apps.citation.controller.action.CDDDialogAction, org.apache.commons.lang.StringEscapeUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /cddDialog.do (CDDDialogAction): shows the errors and posts the command (CMDID) to run on
     the report's action provider, which the session keeps under its name (APNAME), with the other parameters the dialog was
     opened with (DRAW_ELEMENT_ID_PARM, a column command's column...); /cddCommandExecutor.do runs it and returns to the open report. --%>
<% HttpActionProvider ap = (HttpActionProvider) request.getAttribute(CDDDialogAction.ACTIONPROVIDER_REQUEST_KEY);
   // the page keeps the action provider in the session under its name, where the command executor looks it up
   if (ap != null) session.setAttribute(ap.getName(), ap);
   String cmdId = request.getParameter("CMDID"); %>
<html><head><title>cddDialog</title></head>
<body>
<h1>cddDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/cddCommandExecutor.do">
<input type="hidden" name="APNAME" value="<%= StringEscapeUtils.escapeHtml(ap != null ? ap.getName() : request.getParameter("APNAME") == null ? "" : request.getParameter("APNAME")) %>">
<p>CMDID: <input name="CMDID" value="<%= cmdId == null ? "" : StringEscapeUtils.escapeHtml(cmdId) %>"></p>
<% // the other parameters of the link that opened the dialog (the element, a column's index...) go with the command
   for (java.util.Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
       String name = (String) names.nextElement();
       if (!"APNAME".equals(name) && !"CMDID".equals(name)) { %>
<p><%= StringEscapeUtils.escapeHtml(name) %>: <input name="<%= StringEscapeUtils.escapeHtml(name) %>" value="<%= StringEscapeUtils.escapeHtml(request.getParameter(name)) %>"></p>
<% } } %>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
