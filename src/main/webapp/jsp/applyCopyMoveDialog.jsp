<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /applyCopyMoveDialog.do (FileOperationInputAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>applyCopyMoveDialog</title></head>
<body>
<h1>applyCopyMoveDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/applyCopyMoveDialog.do">
<p>operationMove: <input name="operationMove" value="<bean:write name="moveCopyFileForm" property="operationMove" ignore="true"/>"></p>
<p>destinationUrl: <input name="destinationUrl" value="<bean:write name="moveCopyFileForm" property="destinationUrl" ignore="true"/>"></p>
<p>overwriteExisting: <input name="overwriteExisting" value="<bean:write name="moveCopyFileForm" property="overwriteExisting" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
