<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="applyFilterStyleDialog"/>
<%-- Page of /applyFilterStyleDialog.do (ApplyFilterStyleDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>applyFilterStyleDialog</title></head>
<body>
<h1>applyFilterStyleDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/applyFilterStyleDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>filterTextColor: <input name="filterTextColor" value="<bean:write name="appliedFilterStyleForm" property="filterTextColor" ignore="true"/>"></p>
<p>filterBorderColor: <input name="filterBorderColor" value="<bean:write name="appliedFilterStyleForm" property="filterBorderColor" ignore="true"/>"></p>
<p>batchReport: <input name="batchReport" value="<bean:write name="appliedFilterStyleForm" property="batchReport" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
