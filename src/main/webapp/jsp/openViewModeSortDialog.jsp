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
<% StringBuilder sortOptions = new StringBuilder();
   com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSortDialogFormBean sortForm =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSortDialogFormBean) session.getAttribute("builderSortDialogForm");
   // after OK the action has removed the form: no items to list
   com.ralnoro.apps.citation.model.iq.data2.DataItemBean[] sortItems = sortForm == null ? new com.ralnoro.apps.citation.model.iq.data2.DataItemBean[0]
       : ((com.ralnoro.apps.citation.view.adapter.sorting.SortListAdapter) sortForm.getSelector().getSelectorModel()).getTable().getResultSetDataItems();
   for (int i = 0; i < sortItems.length; i++)
       sortOptions.append("<option value=\"").append(org.apache.commons.lang.StringEscapeUtils.escapeHtml(sortItems[i].getResultSetId())).append("\">")
           .append(org.apache.commons.lang.StringEscapeUtils.escapeHtml(sortItems[i].getLabel())).append("</option>"); %>
<form method="post" action="<%= request.getContextPath() %>/openViewModeSortDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>sortItem1: <select name="sortItem1"><option value=""></option><%= sortOptions %></select> sortDirection1: <select name="sortDirection1"><option>ASCENDING</option><option>DESCENDING</option></select></p>
<p>sortItem2: <select name="sortItem2"><option value=""></option><%= sortOptions %></select> sortDirection2: <select name="sortDirection2"><option>ASCENDING</option><option>DESCENDING</option></select></p>
<p>sortItem3: <select name="sortItem3"><option value=""></option><%= sortOptions %></select> sortDirection3: <select name="sortDirection3"><option>ASCENDING</option><option>DESCENDING</option></select></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
