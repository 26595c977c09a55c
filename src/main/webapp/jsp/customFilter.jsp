<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="customFilter"/>
<%-- Page of /customFilter.do (CustomFilterAction, session editFilterForm): the filtered data item (changing it posts
     CF_CMD_CHANGE_DATA_ITEM), the filter's name, operator (of the item's allowed constructs) and value(s) under the names the form reads for each operator, or the prompt that asks for them; OK posts
     okDialog and returns to the filter manager. --%>
<% com.ralnoro.apps.citation.view.beans.filterrank.section.relational.EditFilterForm eff =
       (com.ralnoro.apps.citation.view.beans.filterrank.section.relational.EditFilterForm) session.getAttribute("editFilterForm");
   String ctx = request.getContextPath(); %>
<html><head><title>customFilter</title></head>
<body>
<h1>customFilter</h1>
<html:errors/>
<% if (eff != null) { %>
<form method="post" action="<%= ctx %>/customFilter.do">
<input type="hidden" name="dialogCommand" value="applyDialog">
<input type="hidden" name="CfCmdKey" value="CF_CMD_CHANGE_DATA_ITEM">
<p>filteredDataItemId: <select name="filteredDataItemId">
<% for (int i = 0; i < eff.getFilterableDataItemBeanCount(); i++) { String id = eff.getFilterableDataItemId(i); %>
<option value="<%= id %>"<%= id.equals(eff.getFilteredDataItemId()) ? " selected" : "" %>><%= eff.getFilterableDataItemLabel(i) %></option>
<% } %></select> <input type="submit" value="Change"></p>
</form>
<form method="post" action="<%= ctx %>/customFilter.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>name: <input name="name" value="<bean:write name="editFilterForm" property="name" ignore="true"/>"></p>
<p>description: <input name="description" value="<bean:write name="editFilterForm" property="description" ignore="true"/>"></p>
<p>operator: <select name="operator">
<% for (Object o : eff.getAllowedExpressionConstructs()) { org.apache.struts.util.LabelValueBean lvb = (org.apache.struts.util.LabelValueBean) o; %>
<option value="<%= lvb.getValue() %>"<%= lvb.getValue().equals(eff.getOperator()) ? " selected" : "" %>><bean:message key="<%= lvb.getLabel() %>"/></option>
<% } %></select></p>
<% boolean fmt = eff.isFormattedComparison();
   int choices = fmt ? eff.getFormattedFilterValueChoiceCount() : eff.getUnformattedFilterValueChoiceCount();
   java.util.List sel = fmt ? eff.getSelectedFormattedValuesAsList() : eff.getSelectedUnformattedValuesAsList();
   if (choices > 0 || !sel.isEmpty()) { // until the item's values are loaded, the filter's own values are offered %>
<p><%= fmt ? "selectedFormattedValues" : "selectedUnformattedValues" %>: <select multiple name="<%= fmt ? "selectedFormattedValues" : "selectedUnformattedValues" %>">
<% for (int i = 0; i < (choices > 0 ? choices : sel.size()); i++) { String v = choices == 0 ? (String) sel.get(i) : fmt ? eff.getFormattedFilterValueChoice(i) : eff.getUnformattedFilterValueChoice(i); %>
<option value="<%= v %>"<%= sel.contains(v) ? " selected" : "" %>><%= v %></option>
<% } %></select></p>
<% } %>
<p><input type="checkbox" name="prompted" value="true"<%= eff.isPrompted() ? " checked" : "" %>> prompted
 promptType: <select name="promptType"><% for (String t : new String[] {"PROMPT_TYPE_MANUAL_ENTRY", "PROMPT_TYPE_STATIC_SELECTION", "PROMPT_TYPE_DYNAMIC_SELECTION"}) { %>
<option value="<%= t %>"<%= t.equals(eff.getPromptType()) ? " selected" : "" %>><%= t %></option><% } %></select>
 promptLabel: <input name="promptLabel" value="<bean:write name="editFilterForm" property="promptLabel" ignore="true"/>">
 defaultPromptValue: <input name="defaultPromptValue" value="<bean:write name="editFilterForm" property="defaultPromptValue" ignore="true"/>"></p>
<p>value: <input name="value" value="<bean:write name="editFilterForm" property="value" ignore="true"/>"></p>
<p>userDefinedValues: <input name="userDefinedValues" value="<%= eff.getUserDefinedValuesAsList().isEmpty() ? "" : org.apache.struts.util.ResponseUtils.filter((String) eff.getUserDefinedValuesAsList().get(0)) %>"></p>
<% // a between's bounds are typed (minValue, maxValue) where the item's values must be typed, else chosen of its values
   String bound = eff.getDataItemBean() == null || eff.isUserEntered() ? "" : fmt ? "selectedFormatted" : "selectedUnformatted";
   String min = bound.isEmpty() ? "minValue" : bound + "MinValue", max = bound.isEmpty() ? "maxValue" : bound + "MaxValue"; %>
<p><%= min %>: <input name="<%= min %>" value="<bean:write name="editFilterForm" property="<%= min %>" ignore="true"/>"></p>
<p><%= max %>: <input name="<%= max %>" value="<bean:write name="editFilterForm" property="<%= max %>" ignore="true"/>"></p>
<input type="submit" value="OK"> <%-- Values posts the form as it stands, so what it holds is kept --%>
<input type="submit" value="Values" formaction="<%= ctx %>/customFilter.do?dialogCommand=applyDialog&amp;CfCmdKey=CF_CMD_LOAD_FILTER_VALUES">
</form>
<% } %>
<p><a href="<%= ctx %>/jsp/filterManager.jsp">filterManager</a> | <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
