<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="applyCopyMoveDialog"/>
<%-- Page of /copyFileDialog.do and /moveFileDialog.do (FileOperationInputAction, COPY and MOVE), /applyCopyMoveDialog.do
     (its chooser's navigation) and /moveCopyFile.do (FileOperationAction, session moveCopyFileForm): the destination
     folder chooser, whose folder is the destination; OK copies or moves the files there (overwriteExisting=true once
     the page asks to replace an existing one), and the page then shows the result. --%>
<% Object rc = request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY");
   String ctx = request.getContextPath();
   String confirmation = com.ralnoro.apps.citation.view.util.PageErrorProcessor.showConfirmation(pageContext);
   com.ralnoro.apps.citation.view.beans.fileoperation.MoveCopyFileFormBean mcForm =
       (com.ralnoro.apps.citation.view.beans.fileoperation.MoveCopyFileFormBean) session.getAttribute("moveCopyFileForm"); %>
<html><head><title>applyCopyMoveDialog</title></head>
<body>
<h1>applyCopyMoveDialog</h1>
<html:errors/>
<% if (rc != null) { %><p>result: <%= rc %></p><% } %>
<% if (confirmation != null) { %><p><%= confirmation %></p><% } %>
<% String destination = null;
   if (mcForm != null) {
       com.ralnoro.apps.citation.model.user.SessionScopeManager smgr =
           com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request);
       com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportDestinationFolderChooser chooser =
           mcForm.getReportDestinationFolderChooser(smgr);
       if (!chooser.isInitialized())
           mcForm.initializeFolderChooser(request, response);
       if (chooser.getURLTemplate() == null)
           chooser.setURLTemplate(new com.ralnoro.util.SimpleTemplate(ctx + "/applyCopyMoveDialog.do?CMDID=%CMDID&APNAME=%APNAME%DYNAMICATTRS{&%DYNAMICATTRS}", '%', '{', '}'));
       mcForm.preRenderActivities(chooser, mcForm, pageContext);
       chooser.setPageContext(pageContext);
       chooser.write();
       mcForm.postRenderActivities(chooser, mcForm, pageContext, smgr.getLog(mcForm)); %>
<script type="text/javascript" src="<%= ctx %>/scripts/citation_fileOperations.js"></script>
<%
       destination = mcForm.getDestinationUrl() != null ? mcForm.getDestinationUrl()
           : chooser.getFileChooserModel() == null ? null : chooser.getFileChooserModel().getLocation(); %>
<form method="post" action="<%= ctx %>/moveCopyFile.do">
<% String[] urls = mcForm.getFileUrls();
   for (int i = 0; i < urls.length; i++) { %>
<p>fileUrls: <input name="fileUrls" value="<%= org.apache.struts.taglib.TagUtils.getInstance().filter(urls[i]) %>"></p>
<% } %>
<p>folder: <input name="folder" value="<bean:write name="moveCopyFileForm" property="folder" ignore="true"/>"></p>
<p>operationMove: <input name="operationMove" value="<bean:write name="moveCopyFileForm" property="operationMove" ignore="true"/>"></p>
<p>destinationUrl: <input name="destinationUrl" value="<%= destination == null ? "" : org.apache.struts.taglib.TagUtils.getInstance().filter(destination) %>"></p>
<p>overwriteExisting: <input name="overwriteExisting" value="<%= confirmation != null %>"></p>
<input type="submit" value="OK">
</form>
<% } %>
<p><a href="<%= ctx %>/reportManager.do"><bean:message key="reportManager.title.txt"/></a>
 | <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
