<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderCallback"/>
<%-- Page of /reportBuilder.do (ReportBuilderAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderCallback</title></head>
<body>
<h1>builderCallback</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/reportBuilder.do">
<p>dataPaneCollapsed: <input name="dataPaneCollapsed" value="<bean:write name="reportBuilderForm" property="dataPaneCollapsed" ignore="true"/>"></p>
<p>headerPaneCollapsed: <input name="headerPaneCollapsed" value="<bean:write name="reportBuilderForm" property="headerPaneCollapsed" ignore="true"/>"></p>
<p>groupBreakPaneCollapsed: <input name="groupBreakPaneCollapsed" value="<bean:write name="reportBuilderForm" property="groupBreakPaneCollapsed" ignore="true"/>"></p>
<p>footerPaneCollapsed: <input name="footerPaneCollapsed" value="<bean:write name="reportBuilderForm" property="footerPaneCollapsed" ignore="true"/>"></p>
<p>schemeName: <input name="schemeName" value="<bean:write name="reportBuilderForm" property="schemeName" ignore="true"/>"></p>
<p>sectionSynchronizedToggle: <input name="sectionSynchronizedToggle" value="<bean:write name="reportBuilderForm" property="sectionSynchronizedToggle" ignore="true"/>"></p>
<p>alignment: <input name="alignment" value="<bean:write name="reportBuilderForm" property="alignment" ignore="true"/>"></p>
<p>layoutActionName: <input name="layoutActionName" value="<bean:write name="reportBuilderForm" property="layoutActionName" ignore="true"/>"></p>
<p>layoutSelectedCells: <input name="layoutSelectedCells" value="<bean:write name="reportBuilderForm" property="layoutSelectedCells" ignore="true"/>"></p>
<p>layoutSelectedElements: <input name="layoutSelectedElements" value="<bean:write name="reportBuilderForm" property="layoutSelectedElements" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
