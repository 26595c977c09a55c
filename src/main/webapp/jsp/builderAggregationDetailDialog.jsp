<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderAggregationDetailDialog"/>
<%-- Page of /builderAggregationDetailDialog.do (BuilderAggregationDetailDialogAction): shows the errors and the form, and posts to the action:
     the group type and, for each of the section's data items, its aggregation (a measure, measureAggregationTypes[i]) or
     its category type (itemCategoryTypes[i]). --%>
<% com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderAggregationDetailDialogFormBean af =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderAggregationDetailDialogFormBean) session.getAttribute("builderAggregationDetailDialogForm");
   com.ralnoro.apps.citation.model.iq.data2.DataItemBean[] dibs = af == null || af.getSection() == null || af.getMeasureAggregationTypes() == null
       ? new com.ralnoro.apps.citation.model.iq.data2.DataItemBean[0] : af.getSection().getResultSetDataItems(); %>
<html><head><title>builderAggregationDetailDialog</title></head>
<body>
<h1>builderAggregationDetailDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderAggregationDetailDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>groupType: <select name="groupType"><% for (String g : new String[] {"summary", "list", "all"}) { %>
<option value="<%= g %>"<%= g.equals(af == null ? null : af.getGroupType()) ? " selected" : "" %>><%= g %></option><% } %></select></p>
<table border="1">
<% for (int i = 0; i < dibs.length; i++) { boolean measure = dibs[i].isMeasure();
     String name = measure ? "measureAggregationTypes[" + i + "]" : "itemCategoryTypes[" + i + "]";
     String current = measure ? af.getMeasureAggregationTypes(i) : af.getItemCategoryTypes(i);
     java.util.List choices = new java.util.ArrayList(measure ? af.getPossibleAggregations(i) : af.getCategoryTypeList()); %>
<tr><td><%= dibs[i].getDataItem().getLabel() %></td><td><select name="<%= name %>">
<%-- a value that is no choice (the form's <unknown> marker: the item is kept as it is) is posted back under an empty entry --%>
<% if (!choices.contains(current)) { %><option value="<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(current) %>" selected></option><% } %>
<% for (Object c : choices) { %><option value="<%= c %>"<%= String.valueOf(c).equals(current) ? " selected" : "" %>><%= c %></option><% } %>
</select></td></tr>
<% } %>
</table>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
