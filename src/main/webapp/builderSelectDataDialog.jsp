<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderSelectDataDialog"/>
<%-- Page of /builderSelectDataDialog.do (BuilderSelectDataDialogAction, session builderSelectDataDialogForm): the
     section's data source (changed through changeDataSourcePropertiesDialog.do; items found through searchDataItems.do)
     and its selected items, each a row of selectedMapItemIds, selectedResultItemIds and selectedDataItemDisplayNames (its
     name: renaming it here renames the item), with one more row to add an item; OK commits them to the section. --%>
<html><head><title>builderSelectDataDialog</title></head>
<body>
<h1>builderSelectDataDialog</h1>
<html:errors/>
<% com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean sf =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean) session.getAttribute("builderSelectDataDialogForm");
   String ctx = request.getContextPath();
   java.util.List available = new java.util.ArrayList();
   if (sf != null && sf.getDataSelectionModel() != null && sf.getDataSelectionModel().getDataSourceInformationMap() != null) {
       available = sf.getDataSelectionModel().getDataSourceInformationMap().getObjects(true, com.ralnoro.iquery.metadata.business.DataItem.class);
   } %>
<% if (sf != null) { %>
<p>data source: <bean:write name="builderSelectDataDialogForm" property="effectiveDataSourceName" ignore="true"/>
 (<a href="<%= ctx %>/changeDataSourcePropertiesDialog.do?dialogCommand=openDialog">change</a>,
 <a href="<%= ctx %>/searchDataItems.do?openDialog=TRUE">search</a>)</p>
<% } %>
<form method="post" action="<%= ctx %>/builderSelectDataDialog.do" onsubmit="var rows = this.getElementsByTagName('tr'); for (var i = 0; i < rows.length; i++) { var s = rows[i].getElementsByTagName('select')[0], f = rows[i].getElementsByTagName('input'); if (s &amp;&amp; s.value == '') { s.disabled = true; for (var j = 0; j < f.length; j++) f[j].disabled = true; } }">
<input type="hidden" name="dialogCommand" value="okDialog">
<% if (sf != null) { %>
<table border="1">
<tr><th>selectedMapItemIds</th><th>selectedDataItemDisplayNames</th></tr>
<% String[] mapIds = sf.getSelectedMapItemIds(), resultIds = sf.getSelectedResultItemIds(), names = sf.getSelectedDataItemDisplayNames();
   int rows = (mapIds == null ? 0 : mapIds.length) + 1;
   for (int r = 0; r < rows; r++) { String chosen = mapIds != null && r < mapIds.length ? mapIds[r] : ""; %>
<%-- a row left on (or set to) the empty entry posts none of its fields (the form turns them off): the item is removed,
     or none is added --%>
<tr><td><select name="selectedMapItemIds"><option value=""></option>
<% for (Object o : available) { com.ralnoro.iquery.metadata.business.DataItem di = (com.ralnoro.iquery.metadata.business.DataItem) o; String id = di.getID(); %>
<option value="<%= id %>"<%= id.equals(chosen) ? " selected" : "" %>><%= di.getLabel() %></option>
<% } %></select>
<input type="hidden" name="selectedResultItemIds" value="<%= resultIds != null && r < resultIds.length ? resultIds[r] : "" %>">
<% if (mapIds != null && r < mapIds.length) { %><a href="<%= ctx %>/dataItemTreeProperty.do?MAP_ITEM_ID=<%= java.net.URLEncoder.encode(chosen, "UTF-8") %>">properties</a><% } %></td>
<td><input name="selectedDataItemDisplayNames" value="<%= names != null && r < names.length ? names[r] : "" %>"></td></tr>
<% } %>
</table>
<% } %>
<p>calculatedItemName: <input name="calculatedItemName" value="<bean:write name="builderSelectDataDialogForm" property="calculatedItemName" ignore="true"/>"></p>
<p>calculatedItemExpression: <input name="calculatedItemExpression" value="<bean:write name="builderSelectDataDialogForm" property="calculatedItemExpression" ignore="true"/>"></p>
<p>selectedMeasureName: <input name="selectedMeasureName" value="<bean:write name="builderSelectDataDialogForm" property="selectedMeasureName" ignore="true"/>"></p>
<p>completeVisualElementsChecked: <input name="completeVisualElementsChecked" value="<bean:write name="builderSelectDataDialogForm" property="completeVisualElementsChecked" ignore="true"/>"></p>
<p>_startedOutEmpty: <input name="_startedOutEmpty" value="<bean:write name="builderSelectDataDialogForm" property="_startedOutEmpty" ignore="true"/>"></p>
<p>connectedToVisualElements: <input name="connectedToVisualElements" value="<bean:write name="builderSelectDataDialogForm" property="connectedToVisualElements" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
