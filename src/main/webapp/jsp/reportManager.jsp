<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="reportManager"/>
<%-- Input page of reportManager.do: the report management form (session reportManagementForm) and its
     report chooser (the folder the action set up, with its reports); a report location typed here opens
     in the viewer (openRV.do). --%>
<html><head><title><bean:message key="reportManager.title.txt"/></title></head>
<body>
<h1><bean:message key="reportManager.title.txt"/></h1>
<html:errors/>
<% com.ralnoro.apps.citation.view.beans.reportmanagement.ReportManagementForm rmf =
       (com.ralnoro.apps.citation.view.beans.reportmanagement.ReportManagementForm) session.getAttribute("reportManagementForm");
   com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser chooser = rmf == null ? null
       : rmf.getReportChooser(com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request)); %>
<p>Folder: <%= chooser == null || chooser.getFileChooserModel() == null ? "" : org.apache.struts.taglib.TagUtils.getInstance().filter(chooser.getFileChooserModel().getLocation()) %></p>
<p>Unsaved report: <bean:write name="reportManagementForm" property="hasUnsavedReport" ignore="true"/></p>
<% if (chooser != null) {
       chooser.setPageContext(pageContext);
       chooser.getActionProvider().setImageLocation(com.ralnoro.apps.citation.view.util.ThemeUtils.getImageDir(request));
       if (chooser.getURLTemplate() == null)
           chooser.setURLTemplate(new com.ralnoro.util.SimpleTemplate(request.getContextPath() + "/reportManagerApplyDialog.do?CMDID=%CMDID&APNAME=%APNAME%DYNAMICATTRS{&%DYNAMICATTRS}", '%', '{', '}'));
       chooser.write();
   } %>
<script type="text/javascript" src="<%= request.getContextPath() %>/scripts/citation_fileOperations.js"></script>
<form method="get" action="<%= request.getContextPath() %>/openRV.do">
<p>Report: <input name="rsRID" value="<bean:write name="reportManagementForm" property="reportUrl" ignore="true"/>"></p>
<input type="hidden" name="rsAM" value="url">
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/default.do"><bean:message key="welcome.title.txt"/></a>
 | <a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
