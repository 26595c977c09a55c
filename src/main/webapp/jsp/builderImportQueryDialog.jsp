<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderImportQueryDialog"/>
<%-- Page of /builderImportQueryDialog.do (BuilderImportQueryDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderImportQueryDialog</title></head>
<body>
<h1>builderImportQueryDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderImportQueryDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>queryType: <input name="queryType" value="<bean:write name="builderImportQueryDialogForm" property="queryType" ignore="true"/>"></p>
<p>sharedQuerySelection: <input name="sharedQuerySelection" value="<bean:write name="builderImportQueryDialogForm" property="sharedQuerySelection" ignore="true"/>"></p>
<p>myQuerySelection: <input name="myQuerySelection" value="<bean:write name="builderImportQueryDialogForm" property="myQuerySelection" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
