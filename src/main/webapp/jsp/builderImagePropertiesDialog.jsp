<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderImagePropertiesDialog"/>
<%-- Page of /builderImagePropertiesDialog.do (BuilderImagePropertiesDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderImagePropertiesDialog</title></head>
<body>
<h1>builderImagePropertiesDialog</h1>
<html:errors/>
<%-- The question the upload asks (an image of that name in the folder): Yes posts overwriteImageFileConfirmed=true,
     which replaces it. --%>
<% String overwriteConfirmation = com.ralnoro.apps.citation.view.util.PageErrorProcessor.showConfirmation(pageContext);
   if (overwriteConfirmation != null) { %><form method="post" action="<%= request.getContextPath() %>/builderImagePropertiesDialog.do">
<p><%= overwriteConfirmation %> <input type="hidden" name="dialogCommand" value="okDialog"><input type="hidden" name="overwriteImageFileConfirmed" value="true"><input type="submit" value="Yes"></p>
</form><% } %>
<%-- The form's Browse (builderBrowseImageRespositoryDialog): an image of the repository, or the folder to upload the
     image to; the image or folder chosen there, and the chosen image's thumbnail (as the action's processThumbnailRequest
     gives it to the form). --%>
<% com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderImagePropertiesForm imageForm =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderImagePropertiesForm) session.getAttribute("builderImagePropertiesForm");
   String thumbnail = null;
   if (imageForm != null && "IMAGE_SELECTION_TYPE_REPOSITORY".equals(imageForm.getImageSelectionType()) && imageForm.getImageUrl() != null) {
       try {
           thumbnail = new com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper(com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request))
               .getThumbnailUrlForBrowser(new com.ralnoro.apps.citation.model.repository.adapter.CitationUrl(imageForm.getImageUrl()));
           imageForm.setBrowserUrlForSelectedImageThumbnail(thumbnail);
       } catch (com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException e) {
           // no thumbnail
       }
   } %>
<% if (thumbnail != null) { %><p><img src="<%= thumbnail.indexOf("://") < 0 ? request.getContextPath() + "/" + thumbnail : thumbnail %>" alt=""></p><% } %>
<p><a href="<%= request.getContextPath() %>/builderBrowseImageRespositoryDialog.do?dialogCommand=openDialog&amp;wrsSelectionType=IMAGE_SELECTION_TYPE_REPOSITORY">Browse the image repository</a>
<%= imageForm == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(imageForm.getSelectedImageNameForDisplay()) %></p>
<p><a href="<%= request.getContextPath() %>/builderBrowseImageRespositoryDialog.do?dialogCommand=openDialog&amp;wrsSelectionType=IMAGE_SELECTION_TYPE_UPLOAD">Browse for the folder to upload to</a>
<%= imageForm == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(imageForm.getSelectedLocationForDisplay(request, response)) %></p>
<form method="post" enctype="multipart/form-data" action="<%= request.getContextPath() %>/builderImagePropertiesDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>uploadedImageFile: <input type="file" name="uploadedImageFile"></p>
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
