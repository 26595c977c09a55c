<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="reportPropertiesDialog"/>
<%-- Page of /reportPropertiesDialog.do (ReportPropertiesDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>reportPropertiesDialog</title></head>
<body>
<h1>reportPropertiesDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/reportPropertiesDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>styleSchemeIdentifier: <input name="styleSchemeIdentifier" value="<bean:write name="reportPropertiesForm" property="styleSchemeIdentifier" ignore="true"/>"></p>
<p>alignment: <input name="alignment" value="<bean:write name="reportPropertiesForm" property="alignment" ignore="true"/>"></p>
<p>reportName: <input name="reportName" value="<bean:write name="reportPropertiesForm" property="reportName" ignore="true"/>"></p>
<p>keywords: <input name="keywords" value="<bean:write name="reportPropertiesForm" property="keywords" ignore="true"/>"></p>
<p>description: <input name="description" value="<bean:write name="reportPropertiesForm" property="description" ignore="true"/>"></p>
<p>author: <input name="author" value="<bean:write name="reportPropertiesForm" property="author" ignore="true"/>"></p>
<p>reportBackgroundColor: <input name="reportBackgroundColor" value="<bean:write name="reportPropertiesForm" property="reportBackgroundColor" ignore="true"/>"></p>
<p>filterTextColor: <input name="filterTextColor" value="<bean:write name="reportPropertiesForm" property="filterTextColor" ignore="true"/>"></p>
<p>displayFilterInfoChecked: <input type="checkbox" name="displayFilterInfoChecked" value="true"<%= pageContext.findAttribute("reportPropertiesForm") instanceof com.ralnoro.apps.citation.view.beans.ReportPropertiesFormBean && ((com.ralnoro.apps.citation.view.beans.ReportPropertiesFormBean) pageContext.findAttribute("reportPropertiesForm")).isDisplayFilterInfoChecked() ? " checked" : "" %>></p>
<p>batchReport: <input name="batchReport" value="<bean:write name="reportPropertiesForm" property="batchReport" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
