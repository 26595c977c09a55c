<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openViewModeTilePropertiesDialog"/>
<%-- Page of /openViewModeTilePropertiesDialog.do (BuilderTilePropertiesDialogAction): shows the errors and the form, and posts to the action. --%>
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
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
