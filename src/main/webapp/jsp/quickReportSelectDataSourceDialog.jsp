<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="quickReportSelectDataSourceDialog"/>
<%-- Page of /quickReportSelectDataSourceDialog.do (QuickReportSelectDataSourceDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>quickReportSelectDataSourceDialog</title></head>
<body>
<h1>quickReportSelectDataSourceDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/quickReportSelectDataSourceDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>dataSourceLocation: <input name="dataSourceLocation" value="<bean:write name="changeDataSourcePropertiesForm" property="dataSourceLocation" ignore="true"/>"></p>
<p>dataSourceInUse: <input name="dataSourceInUse" value="<bean:write name="changeDataSourcePropertiesForm" property="dataSourceInUse" ignore="true"/>"></p>
<p>currentRepositoryRootKey: <input name="currentRepositoryRootKey" value="<bean:write name="changeDataSourcePropertiesForm" property="currentRepositoryRootKey" ignore="true"/>"></p>
<p>newRepositoryRootKey: <input name="newRepositoryRootKey" value="<bean:write name="changeDataSourcePropertiesForm" property="newRepositoryRootKey" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
