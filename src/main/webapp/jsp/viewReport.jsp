<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="viewReport"/>
<jsp:useBean id="commonLayoutSessionBean" class="com.ralnoro.apps.citation.view.beans.CommonLayoutSessionBean" scope="session"/>
<%-- Page of /processReportCommand.do (ReportControllerAction) and the viewer forward of openRV.do: shows the
     errors, the current page of the open report as the action generated it (OpenReport.getPageContents: its
     HTML with its style and the table of contents whose page links post the form, or the error of its
     rendering), the menu bar of the viewer (menuBar.jspf) and its side pane (sidePanes.jspf), the form that posts to the action and the action's links that refresh the report's data and, for a prompted report, ask its prompts again, and the link to the report's comments. --%>
<% com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport openReport =
       com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager.getOpenReportManager(
           com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request)).getCurrentOpenReport();
   com.ralnoro.apps.citation.view.contentgeneration.report.PageContentsInterface pageContents =
       openReport == null ? null : openReport.getPageContents(); %>
<html><head><title>viewReport</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/scripts/citation_events.js"></script></head>
<body>
<h1>viewReport</h1>
<% boolean builderPage = false; %>
<%@ include file="/jsp/menuBar.jspf" %>
<html:errors/>
<% if (pageContents != null && pageContents.getPageExecutionError() != null) { %>
<p><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(pageContents.getPageExecutionError().getMessage())) %></p>
<% } else if (pageContents != null && pageContents.getPageContent() != null) { %>
<% if (pageContents.getTableOfContents() != null) { %><%= pageContents.getTableOfContents() %><% } %>
<div id="reportPage"><%= pageContents.getPageContent() %></div>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/processReportCommand.do">
<p>command: <input name="command" value="<bean:write name="displayPageForm" property="command" ignore="true"/>"></p>
<p>requestPage: <input name="requestPage" value="<bean:write name="displayPageForm" property="requestPage" ignore="true"/>"></p>
<p>pageNumber: <input name="pageNumber" value="<bean:write name="displayPageForm" property="pageNumber" ignore="true"/>"></p>
<p>sectionNumber: <input name="sectionNumber" value="<bean:write name="displayPageForm" property="sectionNumber" ignore="true"/>"></p>
<p>tocOpen: <input name="tocOpen" value="<bean:write name="displayPageForm" property="tocOpen" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/<%= com.ralnoro.apps.citation.controller.action.report.ReportControllerAction.createRefreshReportDataLink() %>">Refresh</a></p>
<% if (openReport != null) { %><p><a href="<%= request.getContextPath() %>/openRBCurrent.do">Edit Report</a></p><% } %>
<% if (openReport != null && openReport.isPrompted()) { %><p><a href="<%= request.getContextPath() %>/processReportCommand.do?reportCommand=<%= com.ralnoro.apps.citation.controller.action.report.ReportControllerAction.PROMPTS_COMMAND %>">Prompts</a></p><% } %>
<% if (com.ralnoro.apps.citation.model.wip.CommentManager.allowed(com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request))) { %><p><a href="<%= request.getContextPath() %>/commentManager.do">Comments</a></p><% } %>
<%@ include file="/jsp/sidePanes.jspf" %>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
