<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /builderGroupBreaksDialog.do (BuilderGroupBreaksDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderGroupBreaksDialog</title></head>
<body>
<h1>builderGroupBreaksDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderGroupBreaksDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>unused: <input name="unused" value="<bean:write name="builderGroupBreaksDialogForm" property="unused" ignore="true"/>"></p>
<p>breakDirection: <input name="breakDirection" value="<bean:write name="builderGroupBreaksDialogForm" property="breakDirection" ignore="true"/>"></p>
<p>labelValue: <input name="labelValue" value="<bean:write name="builderGroupBreaksDialogForm" property="labelValue" ignore="true"/>"></p>
<p>fontFamily: <input name="fontFamily" value="<bean:write name="builderGroupBreaksDialogForm" property="fontFamily" ignore="true"/>"></p>
<p>fontSize: <input name="fontSize" value="<bean:write name="builderGroupBreaksDialogForm" property="fontSize" ignore="true"/>"></p>
<p>backgroundColor: <input name="backgroundColor" value="<bean:write name="builderGroupBreaksDialogForm" property="backgroundColor" ignore="true"/>"></p>
<p>fontWeight: <input name="fontWeight" value="<bean:write name="builderGroupBreaksDialogForm" property="fontWeight" ignore="true"/>"></p>
<p>color: <input name="color" value="<bean:write name="builderGroupBreaksDialogForm" property="color" ignore="true"/>"></p>
<p>fontStyle: <input name="fontStyle" value="<bean:write name="builderGroupBreaksDialogForm" property="fontStyle" ignore="true"/>"></p>
<p>textDecoration: <input name="textDecoration" value="<bean:write name="builderGroupBreaksDialogForm" property="textDecoration" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
