<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openViewModePercentageItemDialog"/>
<%-- Page of /openViewModePercentageItemDialog.do (PercentItemDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>openViewModePercentageItemDialog</title></head>
<body>
<h1>openViewModePercentageItemDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/openViewModePercentageItemDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<%-- The table's measures: each one checked gets a percent of total (the selector's property measures). --%>
<% com.ralnoro.apps.citation.view.beans.reportbuilder.PercentageItemDialogFormBean pForm =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.PercentageItemDialogFormBean) session.getAttribute("percentageItemDialogForm");
   if (pForm != null && pForm.getTBean() != null) {
       com.ralnoro.apps.citation.view.adapter.PercentageItemAdapter pTable = (com.ralnoro.apps.citation.view.adapter.PercentageItemAdapter)
           ((com.ralnoro.dataselectors.calculations.percent.BasePercentCalculationsSelectorAdapter) pForm.getTBean().getSelectorModel()).getDataSource();
       com.ralnoro.apps.citation.model.iq.data2.DataItemBean[] pItems = pTable.getTable().getResultSetDataItems();
       for (int i = 0; i < pItems.length; i++) if (pItems[i].isMeasure() && !com.ralnoro.apps.citation.model.iq.data2.DataItemBean.isPercentOfTotal(pItems[i].getDataItem())) { %>
<p><input type="checkbox" name="measures" value="<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(pItems[i].getResultSetId()) %>"> <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(pItems[i].getLabel()) %></p>
<%     }
   } %>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
