<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.apps.citation.view.beans.EmailReportFormBean, com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor, com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptContainer, org.apache.struts.action.ActionForward" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="emailReport"/>
<%-- Page of /emailReport.do (EmailReportAction), its prompts (/emailReportPromptControl.do) and
     /emailReportLinkAsAttachment.do: shows the errors, the mailto link the action built (mailToUrl), the report's
     prompts in a form that posts their values to the prompt page action (emailReportPromptControl.do, Apply), and
     posts the section to send (selectedSection): E-mail posts applyDialog, which builds the mailto link with the
     section and the prompt values; Attachment posts okDialog to emailReportLinkAsAttachment.do, which answers with
     the page that opens the report (OPEN_<report>.html). --%>
<%
  EmailReportFormBean emailForm = (EmailReportFormBean) session.getAttribute("emailReportForm");
  PromptProcessor promptProcessor = emailForm == null ? null : emailForm.getPromptProcessor();
  WRSPromptContainer agent = promptProcessor == null ? null : promptProcessor.getPromptRenderingAgent();
  ActionForward apply = promptProcessor == null ? null : promptProcessor.getDefaultPromptPageAction();
%>
<html><head><title>emailReport</title>
<% if (agent != null) agent.writeStyle(out, request); %>
</head>
<body>
<h1>emailReport</h1>
<html:errors/>
<p>mailToUrl: <a href="<bean:write name="emailReportForm" property="mailToUrl" ignore="true"/>"><bean:write name="emailReportForm" property="mailToUrl" ignore="true"/></a></p>
<% if (agent != null && apply != null) { %>
<form method="post" action="<%= request.getContextPath() + apply.getPath() %>">
<% agent.write(out, request, response); %>
<input type="submit" value="Apply">
</form>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/emailReport.do">
<input type="hidden" name="dialogCommand" value="applyDialog">
<p>selectedSection: <input name="selectedSection" value="<bean:write name="emailReportForm" property="selectedSection" ignore="true"/>"></p>
<input type="submit" value="E-mail">
</form>
<form method="post" action="<%= request.getContextPath() %>/emailReportLinkAsAttachment.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<input type="hidden" name="selectedSection" value="<bean:write name="emailReportForm" property="selectedSection" ignore="true"/>">
<input type="submit" value="Attachment">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
