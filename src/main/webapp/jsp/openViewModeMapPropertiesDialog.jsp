<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openViewModeMapPropertiesDialog"/>
<%-- Page of /openViewModeMapPropertiesDialog.do (BuilderMapPropertiesDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>openViewModeMapPropertiesDialog</title></head>
<body>
<h1>openViewModeMapPropertiesDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/openViewModeMapPropertiesDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<%-- The map's layers as the map service names them (checked: drawn as the service decides). --%>
<logic:present name="builderMapPropertiesDialogForm"><logic:iterate id="layer" name="builderMapPropertiesDialogForm" property="mapLayers" indexId="i">
<p>layer <bean:write name="layer" property="layerText"/>: <input type="checkbox" name="mapLayer[<%= i %>].layerChecked" value="true"<logic:equal name="layer" property="layerChecked" value="true"> checked</logic:equal>></p>
</logic:iterate></logic:present>
<p>title: <input name="title" value="<bean:write name="builderMapPropertiesDialogForm" property="title" ignore="true"/>"></p>
<p>titleFontName: <input name="titleFontName" value="<bean:write name="builderMapPropertiesDialogForm" property="titleFontName" ignore="true"/>"></p>
<p>titleFontSize: <input name="titleFontSize" value="<bean:write name="builderMapPropertiesDialogForm" property="titleFontSize" ignore="true"/>"></p>
<p>titleFontStyle: <input name="titleFontStyle" value="<bean:write name="builderMapPropertiesDialogForm" property="titleFontStyle" ignore="true"/>"></p>
<p>titleFontWeight: <input name="titleFontWeight" value="<bean:write name="builderMapPropertiesDialogForm" property="titleFontWeight" ignore="true"/>"></p>
<p>titleTextAlign: <input name="titleTextAlign" value="<bean:write name="builderMapPropertiesDialogForm" property="titleTextAlign" ignore="true"/>"></p>
<p>titleTextColor: <input name="titleTextColor" value="<bean:write name="builderMapPropertiesDialogForm" property="titleTextColor" ignore="true"/>"></p>
<p>titleTextDecoration: <input name="titleTextDecoration" value="<bean:write name="builderMapPropertiesDialogForm" property="titleTextDecoration" ignore="true"/>"></p>
<p>fixedSize: <input name="fixedSize" value="<bean:write name="builderMapPropertiesDialogForm" property="fixedSize" ignore="true"/>"></p>
<p>fixedSizeType: <input name="fixedSizeType" value="<bean:write name="builderMapPropertiesDialogForm" property="fixedSizeType" ignore="true"/>"></p>
<p>width: <input name="width" value="<bean:write name="builderMapPropertiesDialogForm" property="width" ignore="true"/>"></p>
<p>height: <input name="height" value="<bean:write name="builderMapPropertiesDialogForm" property="height" ignore="true"/>"></p>
<p>numberOfColors: <input name="numberOfColors" value="<bean:write name="builderMapPropertiesDialogForm" property="numberOfColors" ignore="true"/>"></p>
<p>colorRegionsUsing: <input name="colorRegionsUsing" value="<bean:write name="builderMapPropertiesDialogForm" property="colorRegionsUsing" ignore="true"/>"></p>
<p>selectedRegionColor: <input name="selectedRegionColor" value="<bean:write name="builderMapPropertiesDialogForm" property="selectedRegionColor" ignore="true"/>"></p>
<p>borderChecked: <input name="borderChecked" value="<bean:write name="builderMapPropertiesDialogForm" property="borderChecked" ignore="true"/>"></p>
<p>borderColor: <input name="borderColor" value="<bean:write name="builderMapPropertiesDialogForm" property="borderColor" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
