<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="reportWizardStep4"/>
<%-- Step 4 of the report wizard (/reportWizardStep4.do, ReportWizardAction, session reportWizardForm): the table
     (showTableChecked, tableType, the items shown: showTableItem[i]) and the graph (showGraphChecked,
     graphLayoutType 1 bar, 2 pie, 3 line, and its axes and group as data item ids); posts to step 5, or back to
     step 3. --%>
<% com.ralnoro.apps.citation.view.beans.ReportWizardFormBean wf =
       (com.ralnoro.apps.citation.view.beans.ReportWizardFormBean) session.getAttribute("reportWizardForm");
   String ctx = request.getContextPath(); %>
<html><head><title>reportWizardStep4</title></head>
<body>
<h1>reportWizardStep4</h1>
<html:errors/>
<% if (wf != null) { %>
<form method="post" action="<%= ctx %>/reportWizardStep5.do">
<p><input type="checkbox" name="showTableChecked" value="true"<%= wf.getShowTableChecked() ? " checked" : "" %>> showTableChecked
 tableType: <select name="tableType"><% for (String t : new String[] {"LIST_TYPE", "CROSSTAB_TYPE"}) { %>
<option value="<%= t %>"<%= t.equals(wf.getTableType()) ? " selected" : "" %>><%= t %></option><% } %></select>
 measuresRowOrColumn: <input name="measuresRowOrColumn" value="<bean:write name="reportWizardForm" property="measuresRowOrColumn" ignore="true"/>"></p>
<% for (int i = 0; i < wf.getAvailableTableItemCount(); i++) { %>
<p><input type="checkbox" name="showTableItem[<%= i %>]" value="true"<%= wf.getShowTableItem(i) ? " checked" : "" %>> <%= wf.getAvailableTableItem(i).getLabel() %></p>
<% } %>
<p><input type="checkbox" name="showGraphChecked" value="true"<%= wf.getShowGraphChecked() ? " checked" : "" %>> showGraphChecked
 graphLayoutType: <input name="graphLayoutType" value="<bean:write name="reportWizardForm" property="graphLayoutType" ignore="true"/>"></p>
<% for (String axis : new String[] {"graphVerticalAxis", "graphHorizontalAxis", "graphGroup"}) {
       String current = "graphVerticalAxis".equals(axis) ? wf.getGraphVerticalAxis() : "graphHorizontalAxis".equals(axis) ? wf.getGraphHorizontalAxis() : wf.getGraphGroup(); %>
<p><%= axis %>: <select name="<%= axis %>"><option value=""></option>
<% for (int i = 0; i < wf.getAvailableGraphItemCount(); i++) { String id = wf.getAvailableGraphItem(i).getInterModelId(); %>
<option value="<%= id %>"<%= id.equals(current) ? " selected" : "" %>><%= wf.getAvailableGraphItem(i).getLabel() %></option>
<% } %></select></p>
<% } %>
<input type="submit" value="Next">
</form>
<p><a href="<%= ctx %>/reportWizardStep3.do">back</a></p>
<% } %>
<p><a href="<%= ctx %>/cancelWizard.do">cancel</a> | <a href="<%= ctx %>/previewWizardData.do">preview</a> | <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
