<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderMapDataDialog"/>
<%-- Page of /builderMapDataDialog.do (BuilderMapDataDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderMapDataDialog</title></head>
<body>
<h1>builderMapDataDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderMapDataDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>category: <input name="category" value="<bean:write name="builderMapDataDialogForm" property="category" ignore="true"/>"></p>
<p>measure: <input name="measure" value="<bean:write name="builderMapDataDialogForm" property="measure" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
