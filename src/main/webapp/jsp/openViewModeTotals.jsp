<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openViewModeTotals"/>
<%-- Page of /openViewModeTotals.do (BuilderTableTotalsDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>openViewModeTotals</title></head>
<body>
<h1>openViewModeTotals</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/openViewModeTotals.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>rowTotalsChecked: <input name="rowTotalsChecked" value="<bean:write name="builderTableTotalsDialogForm" property="rowTotalsChecked" ignore="true"/>"></p>
<p>rowSubtotalsChecked: <input name="rowSubtotalsChecked" value="<bean:write name="builderTableTotalsDialogForm" property="rowSubtotalsChecked" ignore="true"/>"></p>
<p>columnTotalsChecked: <input name="columnTotalsChecked" value="<bean:write name="builderTableTotalsDialogForm" property="columnTotalsChecked" ignore="true"/>"></p>
<p>columnSubtotalsChecked: <input name="columnSubtotalsChecked" value="<bean:write name="builderTableTotalsDialogForm" property="columnSubtotalsChecked" ignore="true"/>"></p>
<p>topLeft: <input name="topLeft" value="<bean:write name="builderTableTotalsDialogForm" property="topLeft" ignore="true"/>"></p>
<p>cubeValues: <input name="cubeValues" value="<bean:write name="builderTableTotalsDialogForm" property="cubeValues" ignore="true"/>"></p>
<p>expanded: <input name="expanded" value="<bean:write name="builderTableTotalsDialogForm" property="expanded" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
