<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderEditTextDialog"/>
<%-- Page of /builderEditTextDialog.do (BuilderEditTextDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderEditTextDialog</title></head>
<body>
<h1>builderEditTextDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderEditTextDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>textValue: <textarea name="textValue"><bean:write name="builderEditTextDialogForm" property="htmlValue" ignore="true"/></textarea></p>
<p>measure: <input name="measure" value="<bean:write name="builderEditTextDialogForm" property="measure" ignore="true"/>"></p>
<p>color: <input name="color" value="<bean:write name="builderEditTextDialogForm" property="color" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
