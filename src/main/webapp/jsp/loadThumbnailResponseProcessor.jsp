<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="loadThumbnailResponseProcessor"/>
<%-- Page of /builderBrowseImageRespositoryDialog.do (BuilderBrowseImageRespositoryDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>loadThumbnailResponseProcessor</title></head>
<body>
<h1>loadThumbnailResponseProcessor</h1>
<html:errors/>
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
