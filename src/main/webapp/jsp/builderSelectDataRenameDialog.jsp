<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderSelectDataRenameDialog"/>
<%-- Page of /builderSelectDataRenameDialog.do (BuilderSelectDataRenameDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderSelectDataRenameDialog</title></head>
<body>
<h1>builderSelectDataRenameDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderSelectDataRenameDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>currentName: <input name="currentName" value="<bean:write name="builderSelectDataRenameDialogForm" property="currentName" ignore="true"/>"></p>
<p>newName: <input name="newName" value="<bean:write name="builderSelectDataRenameDialogForm" property="newName" ignore="true"/>"></p>
<p>nodeID: <input name="nodeID" value="<bean:write name="builderSelectDataRenameDialogForm" property="nodeID" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
