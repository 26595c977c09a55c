<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="saveReport"/>
<%-- Page of /saveReport.do (SaveReportAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>saveReport</title></head>
<body>
<h1>saveReport</h1>
<html:errors/>
<%-- A confirmation the save asks for (an existing report): OK with saveReportConfirmed=true replaces it. --%>
<% String saveConfirmation = com.ralnoro.apps.citation.view.util.PageErrorProcessor.showConfirmation(pageContext);
   if (saveConfirmation != null) { %><p><%= saveConfirmation %></p><% } %>
<%-- After a save that leaves no page to return to (no opener), what was saved or published and the way back to the
     report; the dialog is done (its form is dropped), so it shows no form to post again. --%>
<% if (com.ralnoro.apps.citation.controller.action.CitationAction.RC_SUCCESS.equals(request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY"))) {
       com.ralnoro.apps.citation.view.beans.report.SaveOptionFormBean saved =
           (com.ralnoro.apps.citation.view.beans.report.SaveOptionFormBean) request.getAttribute("saveOptionForm"); %>
<p><%= saved != null && "REFRESH_STATIC".equals(saved.getRefreshOption()) ? "Published" : "Saved" %>: <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml((String) request.getAttribute("wrsReportName")) %></p>
<p><a href="<%= org.apache.struts.util.ResponseUtils.filter(com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler.createLinkToOpenCurrentReportInCurrentMode(request)) %>">report</a></p>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
<% return; } %>
<%-- The destination folder chooser of the session form: its links navigate (applyDialog); the report is saved
     into the folder it shows. --%>
<script>function cwSubmitSaveDialog(query) { location.href = '<%= request.getContextPath() %>/saveReport.do' + query; }</script>
<% com.ralnoro.apps.citation.view.beans.report.SaveOptionFormBean saveForm =
       (com.ralnoro.apps.citation.view.beans.report.SaveOptionFormBean) session.getAttribute("saveOptionForm");
   if (saveForm != null) {
       com.ralnoro.apps.citation.model.user.SessionScopeManager smgr =
           com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request);
       com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportDestinationFolderChooser chooser =
           saveForm.getReportDestinationFolderChooser(smgr);
       if (!chooser.isInitialized())
           saveForm.initializeFolderChooser(request, response);
       saveForm.preRenderActivities(chooser, saveForm, pageContext);
       chooser.setPageContext(pageContext);
       chooser.write();
       saveForm.postRenderActivities(chooser, saveForm, pageContext, smgr.getLog(saveForm));
   } %>
<script type="text/javascript" src="<%= request.getContextPath() %>/scripts/citation_fileOperations.js"></script>
<form method="post" action="<%= request.getContextPath() %>/saveReport.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>parentFolderUrl: <input name="parentFolderUrl" value="<bean:write name="saveOptionForm" property="parentFolderUrl" ignore="true"/>"></p>
<p>folderSelectionArea: <input name="folderSelectionArea" value="<bean:write name="saveOptionForm" property="folderSelectionArea" ignore="true"/>"></p>
<p>saveReportConfirmed: <input name="saveReportConfirmed" value="<bean:write name="saveOptionForm" property="saveReportConfirmed" ignore="true"/>"></p>
<p>autoReplaceExistingReport: <input name="autoReplaceExistingReport" value="<bean:write name="saveOptionForm" property="autoReplaceExistingReport" ignore="true"/>"></p>
<p>readOnly: <input name="readOnly" value="<bean:write name="saveOptionForm" property="readOnly" ignore="true"/>"></p>
<p>reportName: <input name="reportName" value="<bean:write name="saveOptionForm" property="reportName" ignore="true"/>"></p>
<p>reportDescription: <input name="reportDescription" value="<bean:write name="saveOptionForm" property="reportDescription" ignore="true"/>"></p>
<p>keywords: <input name="keywords" value="<bean:write name="saveOptionForm" property="keywords" ignore="true"/>"></p>
<p>refreshOption: <select name="refreshOption"><% com.ralnoro.apps.citation.view.beans.report.SaveOptionFormBean sof = (com.ralnoro.apps.citation.view.beans.report.SaveOptionFormBean) session.getAttribute("saveOptionForm");
   String ro = sof == null ? null : sof.getRefreshOption();
   for (String o : new String[] {"REFRESH_AUTOMATIC", "REFRESH_MANUAL", "REFRESH_NOT_ALLOWED", "REFRESH_STATIC", "REFRESH_TEMPLATE"}) { %>
<option value="<%= o %>"<%= o.equals(ro) ? " selected" : "" %>><%= o %></option><% } %></select></p>
<p>noManualRefresh: <input name="noManualRefresh" value="<bean:write name="saveOptionForm" property="noManualRefresh" ignore="true"/>"></p>
<p>archiveAllowed: <input name="archiveAllowed" value="<bean:write name="saveOptionForm" property="archiveAllowed" ignore="true"/>"></p>
<%-- Publish (refresh option REFRESH_STATIC): the channel, one of the form's channel names, and the days to keep it. --%>
<p>portalChannel: <select name="portalChannel"><logic:present name="saveOptionForm" property="channelNames"><logic:iterate id="channel" name="saveOptionForm" property="channelNames"><option><bean:write name="channel"/></option></logic:iterate></logic:present></select></p>
<p>expirationLength: <input name="expirationLength" value="<bean:write name="saveOptionForm" property="expirationLength" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
