<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openViewModeSortDialog"/>
<%-- Page of /openViewModeSortDialog.do (BuilderSortDialogAction): shows the errors and the form (each sortItem lists the
     table's items by label), and posts to the action. --%>
<html><head><title>openViewModeSortDialog</title></head>
<body>
<h1>openViewModeSortDialog</h1>
<html:errors/>
<% com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSortDialogFormBean sortForm =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSortDialogFormBean) session.getAttribute("builderSortDialogForm");
   // after OK the action has removed the form: no items to list; else each row shows the selector model's sort
   com.ralnoro.apps.citation.view.adapter.sorting.SortListAdapter sortModel = sortForm == null ? null
       : (com.ralnoro.apps.citation.view.adapter.sorting.SortListAdapter) sortForm.getSelector().getSelectorModel();
   com.ralnoro.apps.citation.model.iq.data2.DataItemBean[] sortItems = sortModel == null ? new com.ralnoro.apps.citation.model.iq.data2.DataItemBean[0]
       : sortModel.getTable().getResultSetDataItems();
   com.ralnoro.dataselectors.sort.SortRequestProperties sortRequest = sortModel == null
       ? new com.ralnoro.dataselectors.sort.SortRequestProperties() : sortModel.getSortRequest(); %>
<form method="post" action="<%= request.getContextPath() %>/openViewModeSortDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<% for (int n = 1; n <= 3; n++) {
       StringBuilder sortOptions = new StringBuilder();
       for (int i = 0; i < sortItems.length; i++)
           sortOptions.append("<option value=\"").append(org.apache.commons.lang.StringEscapeUtils.escapeHtml(sortItems[i].getResultSetId()))
               .append(sortItems[i].getResultSetId().equals(sortRequest.getProperty("sortItem" + n)) ? "\" selected>" : "\">")
               .append(org.apache.commons.lang.StringEscapeUtils.escapeHtml(sortItems[i].getLabel())).append("</option>");
       String descending = "DESCENDING".equals(sortRequest.getProperty("sortDirection" + n)) ? " selected" : ""; %>
<p>sortItem<%= n %>: <select name="sortItem<%= n %>"><option value=""></option><%= sortOptions %></select> sortDirection<%= n %>: <select name="sortDirection<%= n %>"><option>ASCENDING</option><option<%= descending %>>DESCENDING</option></select></p>
<% } %>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
