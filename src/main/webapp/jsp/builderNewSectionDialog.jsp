<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderNewSectionDialog"/>
<%-- Page of /builderNewSectionDialog.do (BuilderNewSectionDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderNewSectionDialog</title></head>
<body>
<h1>builderNewSectionDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderNewSectionDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>sectionName: <input name="sectionName" value="<bean:write name="builderNewSectionDialogForm" property="sectionName" ignore="true"/>"></p>
<p>copyData: <input name="copyData" value="<bean:write name="builderNewSectionDialogForm" property="copyData" ignore="true"/>"></p>
<p>copyDataSection: <input name="copyDataSection" value="<bean:write name="builderNewSectionDialogForm" property="copyDataSection" ignore="true"/>"></p>
<p>copyHeader: <input name="copyHeader" value="<bean:write name="builderNewSectionDialogForm" property="copyHeader" ignore="true"/>"></p>
<p>copyHeaderSection: <input name="copyHeaderSection" value="<bean:write name="builderNewSectionDialogForm" property="copyHeaderSection" ignore="true"/>"></p>
<p>copyFooter: <input name="copyFooter" value="<bean:write name="builderNewSectionDialogForm" property="copyFooter" ignore="true"/>"></p>
<p>copyFooterSection: <input name="copyFooterSection" value="<bean:write name="builderNewSectionDialogForm" property="copyFooterSection" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
