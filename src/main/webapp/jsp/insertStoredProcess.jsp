<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="insertStoredProcess"/>
<%-- Page of /insertStoredProcess.do (InsertStoredProcessAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>insertStoredProcess</title></head>
<body>
<h1>insertStoredProcess</h1>
<html:errors/>
<%-- The stored process chooser of the session form (folders and stored processes): its links post back here
     (applyDialog) to navigate; OK puts the stored process whose address storedProcessUrl holds into the element. --%>
<% com.ralnoro.apps.citation.view.beans.storedprocess.StoredProcessContainerEditorForm editorForm =
       (com.ralnoro.apps.citation.view.beans.storedprocess.StoredProcessContainerEditorForm) session.getAttribute("storedProcessContainerEditorForm");
   if (editorForm != null) {
       com.ralnoro.apps.citation.model.user.SessionScopeManager smgr =
           com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request);
       com.ralnoro.apps.citation.view.tbeans.html.filechooser.storedprocess.StoredProcessChooser chooser =
           editorForm.getStoredProcessSelectionForm().getStoredProcessChooser(smgr);
       if (chooser.getFileChooserModel() != null) {
           if (chooser.getURLTemplate() == null) {
               chooser.setURLTemplate(new com.ralnoro.util.SimpleTemplate("?CMDID=%CMDID&APNAME=%APNAME%DYNAMICATTRS{&%DYNAMICATTRS}", '%', '{', '}'));
               chooser.getActionProvider().addExternalRequestParameter(null, "dialogCommand", "applyDialog");
           }
           if (!chooser.hasBeenRendered()) chooser.postConstructionSetup();
           chooser.setPageContext(pageContext);
           chooser.write();
       }
   } %>
<form method="post" action="<%= request.getContextPath() %>/insertStoredProcess.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>storedProcessUrl: <input name="storedProcessSelectionForm.storedProcessUrl" value="<bean:write name="storedProcessContainerEditorForm" property="storedProcessSelectionForm.storedProcessUrl" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
