<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openViewModeGraphPropertiesDialog"/>
<%-- Page of /openViewModeGraphPropertiesDialog.do (BuilderGraphPropertiesDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>openViewModeGraphPropertiesDialog</title></head>
<body>
<h1>openViewModeGraphPropertiesDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/openViewModeGraphPropertiesDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>title: <input name="title" value="<bean:write name="builderGraphPropertiesDialogForm" property="title" ignore="true"/>"></p>
<p>titleFontName: <input name="titleFontName" value="<bean:write name="builderGraphPropertiesDialogForm" property="titleFontName" ignore="true"/>"></p>
<p>titleFontSize: <input name="titleFontSize" value="<bean:write name="builderGraphPropertiesDialogForm" property="titleFontSize" ignore="true"/>"></p>
<p>titleFontWeight: <input name="titleFontWeight" value="<bean:write name="builderGraphPropertiesDialogForm" property="titleFontWeight" ignore="true"/>"></p>
<p>titleFontStyle: <input name="titleFontStyle" value="<bean:write name="builderGraphPropertiesDialogForm" property="titleFontStyle" ignore="true"/>"></p>
<p>titleTextDecoration: <input name="titleTextDecoration" value="<bean:write name="builderGraphPropertiesDialogForm" property="titleTextDecoration" ignore="true"/>"></p>
<p>titleTextAlign: <input name="titleTextAlign" value="<bean:write name="builderGraphPropertiesDialogForm" property="titleTextAlign" ignore="true"/>"></p>
<p>titleTextColor: <input name="titleTextColor" value="<bean:write name="builderGraphPropertiesDialogForm" property="titleTextColor" ignore="true"/>"></p>
<p>fixedSize: <input name="fixedSize" value="<bean:write name="builderGraphPropertiesDialogForm" property="fixedSize" ignore="true"/>"></p>
<p>fixedSizeType: <input name="fixedSizeType" value="<bean:write name="builderGraphPropertiesDialogForm" property="fixedSizeType" ignore="true"/>"></p>
<p>width: <input name="width" value="<bean:write name="builderGraphPropertiesDialogForm" property="width" ignore="true"/>"></p>
<p>height: <input name="height" value="<bean:write name="builderGraphPropertiesDialogForm" property="height" ignore="true"/>"></p>
<p>borderColor: <input name="borderColor" value="<bean:write name="builderGraphPropertiesDialogForm" property="borderColor" ignore="true"/>"></p>
<p>backgroundColor: <input name="backgroundColor" value="<bean:write name="builderGraphPropertiesDialogForm" property="backgroundColor" ignore="true"/>"></p>
<% com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphPropertiesDialogFormBean gf =
    (com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphPropertiesDialogFormBean) session.getAttribute("builderGraphPropertiesDialogForm"); %>
<p>borderChecked: <input type="checkbox" name="borderChecked" value="true"<% if (gf != null && gf.getBorderChecked()) { %> checked<% } %>></p>
<p>gridLines: <input type="checkbox" name="gridLines" value="true"<% if (gf != null && gf.getGridLines()) { %> checked<% } %>></p>
<p>dataLabels: <input type="checkbox" name="dataLabels" value="true"<% if (gf != null && gf.getDataLabels()) { %> checked<% } %>></p>
<p>applyAllFormattingChecked: <input type="checkbox" name="applyAllFormattingChecked" value="true"<% if (gf != null && gf.isApplyAllFormattingChecked()) { %> checked<% } %>></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
