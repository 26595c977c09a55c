<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager" %>
<%@ page import="com.ralnoro.apps.citation.view.contentgeneration.MenuRibbonContentGenerator" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="welcome"/>
<jsp:useBean id="commonLayoutSessionBean" class="com.ralnoro.apps.citation.view.beans.CommonLayoutSessionBean" scope="session"/>
<%-- Forward "welcome": the user's most recently opened reports (the report history of the session, as
     util.WelcomePageAction lists them), the report chooser of the session form reportChooserForm that
     LogonAction bound to the repository (set up by its own action, selectReportToOpen.do, which starts in the
     user's report folder or the shared reports folder) and the ways to open, manage and create reports. Without a
     logged-on user it goes to the log-on page (checkLogon); it creates the session's layout bean, whose panes the
     commonLayout*.do mappings toggle. --%>
<%
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
    String mruJavascript = MenuRibbonContentGenerator.createFileMenu(request, response).getMostRecentlyUsedReportJavascript();
    String ctx = request.getContextPath();
%>
<html><head><title><bean:message key="welcome.title.txt"/></title>
<script type="text/javascript" src="<%= ctx %>/scripts/citation_fileMenu.js"></script>
<%= mruJavascript == null ? "" : mruJavascript %>
<script type="text/javascript">cwCurrentReportUrl = "<%= openReport == null || openReport.getUrl() == null ? "" : StringEscapeUtils.escapeJavaScript(openReport.getUrl().toUrlStr()) %>";</script>
</head>
<body onload="cwRebuildWelcomePage()">
<h1><bean:message key="welcome.title.txt"/>
  <%= StringEscapeUtils.escapeHtml(smgr.getLogonCredential() == null ? "" : smgr.getLogonCredential().getName()) %></h1>
<html:errors/>
<h2><bean:message key="menubar.file.txt"/></h2>
<div id="cwFileMenu"></div>
<h2><bean:message key="welcome.recentReports.txt"/></h2>
<div id="cwRecentReports"></div>
<p id="cwNoRecentReports" style="display:none"><bean:message key="welcome.noRecentReports.txt"/></p>
<h2><bean:message key="welcome.openReport.txt"/></h2>
<jsp:include page="/selectReportToOpen.do" flush="true"/>
<ul>
  <li><a href="<%= ctx %>/selectReportToOpen.do?dialogCommand=openDialog"><bean:message key="welcome.openReport.txt"/></a></li>
  <li><a href="<%= ctx %>/reportManager.do"><bean:message key="welcome.manageReports.txt"/></a></li>
  <li><a href="<%= ctx %>/openRBNew.do"><bean:message key="welcome.newReport.txt"/></a></li>
</ul>
<p><a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
