<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.ralnoro.apps.citation.model.pfs.LogHelper" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="debugLog"/>
<%-- Page of /debugLog.do (DebugLogAction): the levels of the log contexts as they are after the request
     (LogHelper.getPrioDescriptions, with the overrides the action set), and the form that posts a log context
     (LogName) and its new level (LogLevel), or LogAllActions (true/false) to log every action request. --%>
<html><head><title>debugLog</title></head>
<body>
<h1>debugLog</h1>
<html:errors/>
<pre><%= StringEscapeUtils.escapeHtml(LogHelper.getPrioDescriptions()) %></pre>
<form method="post" action="<%= request.getContextPath() %>/debugLog.do">
<p>LogName: <input name="LogName" size="60" value="com.ralnoro.apps.citation"></p>
<p>LogLevel: <select name="LogLevel">
  <option value="DEBUG">DEBUG</option>
  <option value="INFO" selected>INFO</option>
  <option value="WARN">WARN</option>
  <option value="ERROR">ERROR</option>
  <option value="FATAL">FATAL</option>
</select></p>
<input type="submit" value="OK">
</form>
<form method="post" action="<%= request.getContextPath() %>/debugLog.do">
<p>LogAllActions: <select name="LogAllActions">
  <option value="true">true</option>
  <option value="false">false</option>
</select></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/default.do"><bean:message key="welcome.title.txt"/></a>
  <a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
