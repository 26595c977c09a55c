<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderReportLinkingDestinationOptions"/>
<%-- Page of /builderReportLinkingDestinationOptions.do (BuilderReportLinkingDialogAction, PROMPTS): the link's
     destination options (target section), posted back to the action. --%>
<html><head><title>builderReportLinkingDestinationOptions</title></head>
<body>
<h1>builderReportLinkingDestinationOptions</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderReportLinkingDestinationOptions.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>linkDestination: <bean:write name="builderReportLinkingDialogForm" property="builderDefinePromptsBean.linkDestination" ignore="true"/></p>
<p>targetReportSectionId: <input name="builderDefinePromptsBean.targetReportSectionId" value="<bean:write name="builderReportLinkingDialogForm" property="builderDefinePromptsBean.targetReportSectionId" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
