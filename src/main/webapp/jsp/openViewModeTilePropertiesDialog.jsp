<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openViewModeTilePropertiesDialog"/>
<%-- Page of /openViewModeTilePropertiesDialog.do (BuilderTilePropertiesDialogAction): shows the errors and the form of the
     tile chart's properties (title, size in pixels, layout Flow or Toggle, levels shown, the color ramp's low, medium
     and high colors, border, labels, legend), and posts to the action; OK sets them on the tile (a width or height of
     0 is refused). --%>
<html><head><title>openViewModeTilePropertiesDialog</title></head>
<body>
<h1>openViewModeTilePropertiesDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/openViewModeTilePropertiesDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>title: <input name="title" value="<bean:write name="builderTilePropertiesDialogForm" property="title" ignore="true"/>"></p>
<p>titleFontName: <input name="titleFontName" value="<bean:write name="builderTilePropertiesDialogForm" property="titleFontName" ignore="true"/>"></p>
<p>titleFontSize: <input name="titleFontSize" value="<bean:write name="builderTilePropertiesDialogForm" property="titleFontSize" ignore="true"/>"></p>
<p>titleFontStyle: <input name="titleFontStyle" value="<bean:write name="builderTilePropertiesDialogForm" property="titleFontStyle" ignore="true"/>"></p>
<p>titleFontWeight: <input name="titleFontWeight" value="<bean:write name="builderTilePropertiesDialogForm" property="titleFontWeight" ignore="true"/>"></p>
<p>titleTextAlign: <input name="titleTextAlign" value="<bean:write name="builderTilePropertiesDialogForm" property="titleTextAlign" ignore="true"/>"></p>
<p>titleTextColor: <input name="titleTextColor" value="<bean:write name="builderTilePropertiesDialogForm" property="titleTextColor" ignore="true"/>"></p>
<p>titleTextDecoration: <input name="titleTextDecoration" value="<bean:write name="builderTilePropertiesDialogForm" property="titleTextDecoration" ignore="true"/>"></p>
<p>fixedSize: <input name="fixedSize" value="<bean:write name="builderTilePropertiesDialogForm" property="fixedSize" ignore="true"/>"></p>
<p>fixedSizeType: <input name="fixedSizeType" value="<bean:write name="builderTilePropertiesDialogForm" property="fixedSizeType" ignore="true"/>"></p>
<p>width: <input name="width" value="<bean:write name="builderTilePropertiesDialogForm" property="width" ignore="true"/>"></p>
<p>height: <input name="height" value="<bean:write name="builderTilePropertiesDialogForm" property="height" ignore="true"/>"></p>
<p>borderColor: <input name="borderColor" value="<bean:write name="builderTilePropertiesDialogForm" property="borderColor" ignore="true"/>"></p>
<p>layoutType: <input name="layoutType" value="<bean:write name="builderTilePropertiesDialogForm" property="layoutType" ignore="true"/>"></p>
<p>levelsOfDataShown: <input name="levelsOfDataShown" value="<bean:write name="builderTilePropertiesDialogForm" property="levelsOfDataShown" ignore="true"/>"></p>
<p>lowColor: <input name="lowColor" value="<bean:write name="builderTilePropertiesDialogForm" property="lowColor" ignore="true"/>"></p>
<p>mediumColor: <input name="mediumColor" value="<bean:write name="builderTilePropertiesDialogForm" property="mediumColor" ignore="true"/>"></p>
<p>highColor: <input name="highColor" value="<bean:write name="builderTilePropertiesDialogForm" property="highColor" ignore="true"/>"></p>
<p>labelTextColor: <input name="labelTextColor" value="<bean:write name="builderTilePropertiesDialogForm" property="labelTextColor" ignore="true"/>"></p>
<p>legendPosition: <input name="legendPosition" value="<bean:write name="builderTilePropertiesDialogForm" property="legendPosition" ignore="true"/>"></p>
<p>borderChecked: <input type="checkbox" name="borderChecked" value="true"<% com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTilePropertiesDialogFormBean tf =
    (com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTilePropertiesDialogFormBean) session.getAttribute("builderTilePropertiesDialogForm");
    if (tf != null && tf.getBorderChecked()) { %> checked<% } %>></p>
<p>applyAllFormattingChecked: <input type="checkbox" name="applyAllFormattingChecked" value="true"<% if (tf != null && tf.isApplyAllFormattingChecked()) { %> checked<% } %>></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
