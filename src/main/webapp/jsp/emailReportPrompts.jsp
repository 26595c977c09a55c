<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="emailReportPrompts"/>
<%-- Page of /emailReport.do (EmailReportAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>emailReportPrompts</title></head>
<body>
<h1>emailReportPrompts</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/emailReport.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>closeReportOnEmailExit: <input name="closeReportOnEmailExit" value="<bean:write name="emailReportForm" property="closeReportOnEmailExit" ignore="true"/>"></p>
<p>selectedSection: <input name="selectedSection" value="<bean:write name="emailReportForm" property="selectedSection" ignore="true"/>"></p>
<p>hasMultipleSections: <input name="hasMultipleSections" value="<bean:write name="emailReportForm" property="hasMultipleSections" ignore="true"/>"></p>
<p>mailToUrl: <input name="mailToUrl" value="<bean:write name="emailReportForm" property="mailToUrl" ignore="true"/>"></p>
<p>copyReportUrl: <input name="copyReportUrl" value="<bean:write name="emailReportForm" property="copyReportUrl" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
