<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openViewModeTablePropertiesDialog"/>
<%-- Page of /openViewModeTablePropertiesDialog.do (BuilderTablePropertiesDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>openViewModeTablePropertiesDialog</title></head>
<body>
<h1>openViewModeTablePropertiesDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/openViewModeTablePropertiesDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>title: <input name="title" value="<bean:write name="builderTablePropertiesDialogForm" property="title" ignore="true"/>"></p>
<p>visibleRowsSetting: <input name="visibleRowsSetting" value="<bean:write name="builderTablePropertiesDialogForm" property="visibleRowsSetting" ignore="true"/>"></p>
<p>visibleColumnsSetting: <input name="visibleColumnsSetting" value="<bean:write name="builderTablePropertiesDialogForm" property="visibleColumnsSetting" ignore="true"/>"></p>
<p>visibleRows: <input name="visibleRows" value="<bean:write name="builderTablePropertiesDialogForm" property="visibleRows" ignore="true"/>"></p>
<p>visibleColumns: <input name="visibleColumns" value="<bean:write name="builderTablePropertiesDialogForm" property="visibleColumns" ignore="true"/>"></p>
<p>columnFixedWidth: <input name="columnFixedWidth" value="<bean:write name="builderTablePropertiesDialogForm" property="columnFixedWidth" ignore="true"/>"></p>
<p>columnFixedWidthUnit: <input name="columnFixedWidthUnit" value="<bean:write name="builderTablePropertiesDialogForm" property="columnFixedWidthUnit" ignore="true"/>"></p>
<p>columnWrapping: <input name="columnWrapping" value="<bean:write name="builderTablePropertiesDialogForm" property="columnWrapping" ignore="true"/>"></p>
<p>rowWrapping: <input name="rowWrapping" value="<bean:write name="builderTablePropertiesDialogForm" property="rowWrapping" ignore="true"/>"></p>
<p>cellWrapping: <input name="cellWrapping" value="<bean:write name="builderTablePropertiesDialogForm" property="cellWrapping" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
