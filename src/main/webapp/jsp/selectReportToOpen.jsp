<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="selectReportToOpen"/>
<%-- Page of /selectReportToOpen.do (OpenReportDialogAction): shows the errors and the report chooser of the
     session form reportChooserForm (the folder the action set up, with its reports; its links apply to the action), and
     posts to the action the report selected (reportUrl); the report that OK opened shows in the viewer.
     Included in another page (the welcome page), it writes the chooser only. Its base is the application's root, where
     its relative addresses (LogonAction's script location, its scripts' .do calls) resolve, also at this JSP's own
     address, where a dialog opened from it returns to it as it stands. --%>
<% boolean included = request.getAttribute("javax.servlet.include.servlet_path") != null; %>
<% if (!included && "okDialog".equals(request.getAttribute("dialogCommand"))
       && "success".equals(request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY"))) { %>
<jsp:forward page="/openRV.do?rsAM=curr"/>
<% } %>
<% if (!included) { %>
<html><head><title>selectReportToOpen</title><base href="<%= request.getContextPath() %>/"></head>
<body>
<h1>selectReportToOpen</h1>
<html:errors/>
<% } %>
<% com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm crf =
       (com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm) session.getAttribute("reportChooserForm");
   if (crf != null) {
       com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser chooser =
           crf.getReportChooser(com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request));
       chooser.setPageContext(pageContext);
       chooser.getActionProvider().setImageLocation(com.ralnoro.apps.citation.view.util.ThemeUtils.getImageDir(request));
       if (chooser.getURLTemplate() == null)
           chooser.setURLTemplate(new com.ralnoro.util.SimpleTemplate(request.getContextPath() + "/selectReportToOpen.do?dialogCommand=applyDialog&CMDID=%CMDID&APNAME=%APNAME%DYNAMICATTRS{&%DYNAMICATTRS}", '%', '{', '}'));
       chooser.write();
   } %>
<script type="text/javascript" src="<%= request.getContextPath() %>/scripts/citation_fileOperations.js"></script>
<% if (!included) { %>
<form method="post" action="<%= request.getContextPath() %>/selectReportToOpen.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<input type="hidden" name="reportUrl" value="">
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
<% } %>
