<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="filterRankListDialog"/>
<%-- Page of /launchFilterRank.do (FilterRankAction): shows the errors and the form (the data items by label), and posts to
     the action. --%>
<html><head><title>filterRankListDialog</title></head>
<body>
<h1>filterRankListDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/applyFilterRank.do">
<input type="hidden" name="dialogCommand" value="applyDialog">
<p>commandId: <select name="commandId"><option>CMD_CHANGE_SELECTED_DATA_ITEM</option><option>CMD_CHANGE_FILTER_TYPE</option></select></p>
<% Object frForm = session.getAttribute("filterRankDialogForm");
   // the list dialog's model lists the table's items (after OK the form is a new one with none)
   javax.swing.ComboBoxModel frItems = frForm instanceof javax.swing.ComboBoxModel ? (javax.swing.ComboBoxModel) frForm : new javax.swing.DefaultComboBoxModel(); %>
<p>newSelectedDataItemIndex: <select name="newSelectedDataItemIndex"><% for (int i = 0; i < frItems.getSize(); i++) { %>
<option value="<%= i %>"<%= frItems.getElementAt(i) == frItems.getSelectedItem() ? " selected" : "" %>><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(((com.ralnoro.apps.citation.model.iq.data2.DataItemBean) frItems.getElementAt(i)).getLabel()) %></option><% } %></select></p>
<p>filterDefinitionForm.filterType: <input name="filterDefinitionForm.filterType" value="<bean:write name="filterRankDialogForm" property="filterDefinitionForm.filterType" ignore="true"/>"></p>
<input type="submit" value="Apply">
</form>
<form method="post" action="<%= request.getContextPath() %>/launchFilterRank.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>filterDefinitionForm.filterType: <input name="filterDefinitionForm.filterType" value="<bean:write name="filterRankDialogForm" property="filterDefinitionForm.filterType" ignore="true"/>"></p>
<p>filterDefinitionForm.rankingOrder: <select name="filterDefinitionForm.rankingOrder"><option>RANKING_TYPE_TOP</option><option>RANKING_TYPE_BOTTOM</option></select></p>
<p>filterDefinitionForm.topRankingAmount: <input name="filterDefinitionForm.topRankingAmount" value="<bean:write name="filterRankDialogForm" property="filterDefinitionForm.topRankingAmount" ignore="true"/>"></p>
<p>filterDefinitionForm.bottomRankingAmount: <input name="filterDefinitionForm.bottomRankingAmount" value="<bean:write name="filterRankDialogForm" property="filterDefinitionForm.bottomRankingAmount" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
