<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderReportLinkingDialog"/>
<%-- Page of /builderReportLinkingDialog.do (BuilderReportLinkingDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderReportLinkingDialog</title></head>
<body>
<h1>builderReportLinkingDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderReportLinkingDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>formAction: <input name="formAction" value="<bean:write name="builderReportLinkingDialogForm" property="formAction" ignore="true"/>"></p>
<p>linked: <input name="linked" value="<bean:write name="builderReportLinkingDialogForm" property="linked" ignore="true"/>"></p>
<p>linkChanged: <input name="linkChanged" value="<bean:write name="builderReportLinkingDialogForm" property="linkChanged" ignore="true"/>"></p>
<p>linkType: <input name="linkType" value="<bean:write name="builderReportLinkingDialogForm" property="linkType" ignore="true"/>"></p>
<p>reportUrl: <input name="reportUrl" value="<bean:write name="builderReportLinkingDialogForm" property="reportUrl" ignore="true"/>"></p>
<p>sectionName: <input name="sectionName" value="<bean:write name="builderReportLinkingDialogForm" property="sectionName" ignore="true"/>"></p>
<p>webUrl: <input name="webUrl" value="<bean:write name="builderReportLinkingDialogForm" property="webUrl" ignore="true"/>"></p>
<p>tooltipText: <input name="tooltipText" value="<bean:write name="builderReportLinkingDialogForm" property="tooltipText" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
