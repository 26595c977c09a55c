<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="reportWizardStep1"/>
<%-- Step 1 of the report wizard (/reportWizardStep1.do, ReportWizardAction, session reportWizardForm): the data
     source (changed through wizardChangeDataSourceDialog.do) and its data items; each selected item is a row of
     selectedMapItemIds (the source's item), selectedResultItemIds (empty for a new one) and
     selectedDataItemDisplayNames, with one more row to add an item; posts to step 2. --%>
<% com.ralnoro.apps.citation.view.beans.ReportWizardFormBean wf =
       (com.ralnoro.apps.citation.view.beans.ReportWizardFormBean) session.getAttribute("reportWizardForm");
   String ctx = request.getContextPath();
   java.util.List available = new java.util.ArrayList();
   if (wf != null && wf.getDataSelectionModel() != null && wf.getDataSelectionModel().getDataSourceInformationMap() != null) {
       available = wf.getDataSelectionModel().getDataSourceInformationMap().getObjects(true, com.ralnoro.iquery.metadata.business.DataItem.class);
   } %>
<html><head><title>reportWizardStep1</title></head>
<body>
<h1>reportWizardStep1</h1>
<html:errors/>
<% if (wf != null) { %>
<p>data source: <bean:write name="reportWizardForm" property="effectiveDataSourceName" ignore="true"/>
 (<a href="<%= ctx %>/wizardChangeDataSourceDialog.do?dialogCommand=openDialog">change</a>)</p>
<form method="post" action="<%= ctx %>/reportWizardStep2.do" onsubmit="var rows = this.getElementsByTagName('tr'); for (var i = 0; i < rows.length; i++) { var s = rows[i].getElementsByTagName('select')[0], f = rows[i].getElementsByTagName('input'); if (s &amp;&amp; s.value == '') { s.disabled = true; for (var j = 0; j < f.length; j++) f[j].disabled = true; } }">
<table border="1">
<tr><th>selectedMapItemIds</th><th>selectedDataItemDisplayNames</th></tr>
<% String[] mapIds = wf.getSelectedMapItemIds(), resultIds = wf.getSelectedResultItemIds(), names = wf.getSelectedDataItemDisplayNames();
   int rows = (mapIds == null ? 0 : mapIds.length) + 1;
   for (int r = 0; r < rows; r++) { String chosen = mapIds != null && r < mapIds.length ? mapIds[r] : ""; %>
<%-- a row left on (or set to) the empty entry posts none of its fields (the form turns them off): the item is removed,
     or none is added --%>
<tr><td><select name="selectedMapItemIds"><option value=""></option>
<% for (Object o : available) { com.ralnoro.iquery.metadata.business.DataItem di = (com.ralnoro.iquery.metadata.business.DataItem) o; String id = di.getID(); %>
<option value="<%= id %>"<%= id.equals(chosen) ? " selected" : "" %>><%= di.getLabel() %></option>
<% } %></select>
<input type="hidden" name="selectedResultItemIds" value="<%= resultIds != null && r < resultIds.length ? resultIds[r] : "" %>"></td>
<td><input name="selectedDataItemDisplayNames" value="<%= names != null && r < names.length ? names[r] : "" %>"></td></tr>
<% } %>
</table>
<input type="submit" value="Next">
</form>
<% } %>
<p><a href="<%= ctx %>/cancelWizard.do">cancel</a> | <a href="<%= ctx %>/previewWizardData.do">preview</a> | <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
