<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /builderSelectDataDialog.do (BuilderSelectDataDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderSelectDataDialog</title></head>
<body>
<h1>builderSelectDataDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderSelectDataDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>calculatedItemName: <input name="calculatedItemName" value="<bean:write name="builderSelectDataDialogForm" property="calculatedItemName" ignore="true"/>"></p>
<p>calculatedItemExpression: <input name="calculatedItemExpression" value="<bean:write name="builderSelectDataDialogForm" property="calculatedItemExpression" ignore="true"/>"></p>
<p>selectedMeasureName: <input name="selectedMeasureName" value="<bean:write name="builderSelectDataDialogForm" property="selectedMeasureName" ignore="true"/>"></p>
<p>completeVisualElementsChecked: <input name="completeVisualElementsChecked" value="<bean:write name="builderSelectDataDialogForm" property="completeVisualElementsChecked" ignore="true"/>"></p>
<p>_startedOutEmpty: <input name="_startedOutEmpty" value="<bean:write name="builderSelectDataDialogForm" property="_startedOutEmpty" ignore="true"/>"></p>
<p>connectedToVisualElements: <input name="connectedToVisualElements" value="<bean:write name="builderSelectDataDialogForm" property="connectedToVisualElements" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
