<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor, com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptContainer, org.apache.struts.action.ActionForward" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="drawPrompts"/>
<%-- The prompts page (forward drawPrompts): the session's active prompt processor draws its prompts in a form
     that posts their values to its prompt page action (Apply) or to its commit action (OK); Reset posts to its reset action. --%>
<%
  PromptProcessor promptProcessor = (PromptProcessor) session.getAttribute("activePromptProcessor");
  WRSPromptContainer agent = promptProcessor == null ? null : promptProcessor.getPromptRenderingAgent();
  ActionForward apply = promptProcessor == null ? null : promptProcessor.getDefaultPromptPageAction();
  ActionForward reset = promptProcessor == null ? null : promptProcessor.getOnResetToDefaultsAction();
  ActionForward commit = promptProcessor == null ? null : promptProcessor.getOnCommitAction();
%>
<html><head><title>drawPrompts</title>
<% if (agent != null) agent.writeStyle(out, request); %>
</head>
<body>
<h1>drawPrompts</h1>
<html:errors/>
<% if (agent != null && apply != null) { %>
<form method="post" action="<%= request.getContextPath() + apply.getPath() %>">
<% agent.write(out, request, response); %>
<input type="submit" value="Apply">
<% if (commit != null) { %><input type="submit" value="OK" formaction="<%= request.getContextPath() + commit.getPath() %>"><% } %>
</form>
<% } else if (agent != null) agent.write(out, request, response); %>
<% if (reset != null) { %>
<form method="post" action="<%= request.getContextPath() + reset.getPath() %>"><input type="submit" value="Reset"></form>
<% } %>
<% if (commit != null && apply == null) { %>
<form method="post" action="<%= request.getContextPath() + commit.getPath() %>"><input type="submit" value="OK"></form>
<% } %>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
