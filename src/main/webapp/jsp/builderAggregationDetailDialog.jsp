<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderAggregationDetailDialog"/>
<%-- Page of /builderAggregationDetailDialog.do (BuilderAggregationDetailDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderAggregationDetailDialog</title></head>
<body>
<h1>builderAggregationDetailDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderAggregationDetailDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>groupType: <input name="groupType" value="<bean:write name="builderAggregationDetailDialogForm" property="groupType" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
