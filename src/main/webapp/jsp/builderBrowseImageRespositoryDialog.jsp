<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderBrowseImageRespositoryDialog"/>
<%-- Page of /builderBrowseImageRespositoryDialog.do (BuilderBrowseImageRespositoryDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderBrowseImageRespositoryDialog</title></head>
<body>
<h1>builderBrowseImageRespositoryDialog</h1>
<html:errors/>
<%-- The image chooser of the session form: its links post back here (applyDialog) to navigate; the image properties
     dialog uploads into the folder it shows, or takes the image chosen in it. --%>
<% com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderImagePropertiesForm imageForm =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderImagePropertiesForm) session.getAttribute("builderImagePropertiesForm");
   if (imageForm != null) {
       com.ralnoro.apps.citation.model.user.SessionScopeManager smgr =
           com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request);
       com.ralnoro.apps.citation.view.tbeans.html.filechooser.image.ImageChooser chooser = imageForm.getImageChooser(smgr);
       if (chooser.getFileChooserModel() != null) {
           if (chooser.getURLTemplate() == null) {
               chooser.setURLTemplate(new com.ralnoro.util.SimpleTemplate("?CMDID=%CMDID&APNAME=%APNAME%DYNAMICATTRS{&%DYNAMICATTRS}", '%', '{', '}'));
               chooser.getActionProvider().addExternalRequestParameter(null, "dialogCommand", "applyDialog");
           }
           imageForm.preRenderActivities(chooser, imageForm, pageContext, smgr.getLog(imageForm));
           chooser.setPageContext(pageContext);
           chooser.write();
           imageForm.postRenderActivities(chooser, imageForm, pageContext, smgr.getLog(imageForm));
       }
   } %>
<form method="post" action="<%= request.getContextPath() %>/builderBrowseImageRespositoryDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>imageSelectionType: <input name="imageSelectionType" value="<bean:write name="builderImagePropertiesForm" property="imageSelectionType" ignore="true"/>"></p>
<p>browserUrlForSelectedImageThumbnail: <input name="browserUrlForSelectedImageThumbnail" value="<bean:write name="builderImagePropertiesForm" property="browserUrlForSelectedImageThumbnail" ignore="true"/>"></p>
<p>overwriteImageFileConfirmed: <input name="overwriteImageFileConfirmed" value="<bean:write name="builderImagePropertiesForm" property="overwriteImageFileConfirmed" ignore="true"/>"></p>
<p>imageHeight: <input name="imageHeight" value="<bean:write name="builderImagePropertiesForm" property="imageHeight" ignore="true"/>"></p>
<p>imageNameText: <input name="imageNameText" value="<bean:write name="builderImagePropertiesForm" property="imageNameText" ignore="true"/>"></p>
<p>imageTooltip: <input name="imageTooltip" value="<bean:write name="builderImagePropertiesForm" property="imageTooltip" ignore="true"/>"></p>
<p>imageWidth: <input name="imageWidth" value="<bean:write name="builderImagePropertiesForm" property="imageWidth" ignore="true"/>"></p>
<p>selectionConfirmed: <input name="selectionConfirmed" value="<bean:write name="builderImagePropertiesForm" property="selectionConfirmed" ignore="true"/>"></p>
<p>imageUrl: <input name="imageUrl" value="<bean:write name="builderImagePropertiesForm" property="imageUrl" ignore="true"/>"></p>
<p>parentFolderUrl: <input name="parentFolderUrl" value="<bean:write name="builderImagePropertiesForm" property="parentFolderUrl" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
