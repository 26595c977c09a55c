<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager" %>
<%@ page import="com.ralnoro.apps.citation.util.progress.ProgressInquiryInterface" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="progressQueryResults"/>
<%-- Page of /progressQuery.do (ProgressQueryAction) and /progressCancel.do (ProgressCancelAction): the progress report
     of the session's transaction that the parameter sas_wrs_targetUniqueProgressID names (the request that carried
     it in the cookie sas_wrs_currentUniqueProgressID, running or recently ended), and whether a cancel is under way;
     the forms ask again and cancel. --%>
<%
    String targetID = request.getParameter("sas_wrs_targetUniqueProgressID");
    ProgressInquiryInterface progress = SessionScopeManager.getSessionScopeManager(request).getProgressInquiryInterface();
    String ctx = request.getContextPath();
%>
<html><head><title>progressQueryResults</title></head>
<body>
<h1>progressQueryResults</h1>
<html:errors/>
<% if (targetID != null && targetID.length() > 0) { %>
<p><%= StringEscapeUtils.escapeHtml(targetID) %>: <%= StringEscapeUtils.escapeHtml(String.valueOf(progress.getProgressReport(targetID))) %></p>
<% } %>
<p>GUI cancel in progress: <%= progress.isGUICancelInProgress() %></p>
<form method="post" action="<%= ctx %>/progressQuery.do">
<p>sas_wrs_targetUniqueProgressID: <input name="sas_wrs_targetUniqueProgressID" value="<%= targetID == null ? "" : StringEscapeUtils.escapeHtml(targetID) %>"></p>
<input type="submit" value="OK">
</form>
<form method="post" action="<%= ctx %>/progressCancel.do">
<input type="hidden" name="sas_wrs_targetUniqueProgressID" value="<%= targetID == null ? "" : StringEscapeUtils.escapeHtml(targetID) %>">
<input type="submit" value="Cancel">
</form>
<p><a href="<%= ctx %>/cancelTransactionRecovery.do">Cancel and recover</a></p>
<p><a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
