<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="promptManager"/>
<%-- Page of /promptManager.do (PromptManagerAction): shows the errors and the form (the prompts in their order, each chosen by its name), and posts to the action. --%>
<html><head><title>promptManager</title></head>
<body>
<h1>promptManager</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/promptManager.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<% com.ralnoro.apps.citation.view.beans.filterrank.section.PromptManagerForm pmf =
       (com.ralnoro.apps.citation.view.beans.filterrank.section.PromptManagerForm) session.getAttribute("promptManagerForm");
   String[] order = pmf == null ? null : pmf.getPromptOrder();
   for (int i = 0; order != null && i < order.length; i++) { %>
<p>promptOrder[<%= i %>]: <select name="promptOrder"><% for (String id : order) { %>
<option value="<%= id %>"<%= id.equals(order[i]) ? " selected" : "" %>><%= pmf.getOrderablePromptById(id).getLabel() %></option><% } %></select></p>
<% } %>
<p>selectedCascadingPromptId: <input name="selectedCascadingPromptId" value="<bean:write name="promptManagerForm" property="selectedCascadingPromptId" ignore="true"/>"></p>
<p>selectedRootFilterId: <input name="selectedRootFilterId" value="<bean:write name="promptManagerForm" property="selectedRootFilterId" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/jsp/filterManager.jsp">filterManager</a> | <a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
