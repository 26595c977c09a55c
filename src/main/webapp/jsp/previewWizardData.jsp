<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="previewWizardData"/>
<%-- Page of /previewWizardData.do (PreviewDataAction): the rows of the current open report's data as its data
     previewer generated them (or the error of their rendering), with the link to their export (/exportPreviewData.do). --%>
<% com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport openReport =
       com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager.getOpenReportManager(
           com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request)).getCurrentOpenReport();
   com.ralnoro.apps.citation.view.contentgeneration.report.PageContentsInterface pageContents =
       openReport == null ? null : openReport.getDataPreviewer().getPageContents(); %>
<html><head><title>previewWizardData</title></head>
<body>
<h1>previewWizardData</h1>
<html:errors/>
<% if (pageContents != null && pageContents.getPageExecutionError() != null) { %>
<p><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(pageContents.getPageExecutionError().getMessage())) %></p>
<% } else if (pageContents != null && pageContents.getPageContent() != null) { %>
<div id="previewPage"><%= pageContents.getPageContent() %></div>
<% } %>
<p><a href="<%= request.getContextPath() %>/exportPreviewData.do?dialogCommand=openDialog"><bean:message key="menubar.file.export.txt"/></a>
 | <a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
