<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="reportWizardStep2"/>
<%-- Step 2 of the report wizard (/reportWizardStep2.do, ReportWizardAction, session reportWizardForm): the sort of
     each selected data item (sort[i]) and the section's filters (filterManager.do); posts to step 3, or back to
     step 1. --%>
<% com.ralnoro.apps.citation.view.beans.ReportWizardFormBean wf =
       (com.ralnoro.apps.citation.view.beans.ReportWizardFormBean) session.getAttribute("reportWizardForm");
   String ctx = request.getContextPath(); %>
<html><head><title>reportWizardStep2</title></head>
<body>
<h1>reportWizardStep2</h1>
<html:errors/>
<% if (wf != null) { %>
<form method="post" action="<%= ctx %>/reportWizardStep3.do">
<table border="1">
<tr><th>data item</th><th>sort</th></tr>
<% for (int i = 0; i < wf.getSelectedDataItemCount(); i++) { String sort = wf.getSort(i); %>
<tr><td><%= wf.getSelectedDataItemLabelAt(i) %></td><td><select name="sort[<%= i %>]">
<% for (String s : new String[] {"SORT_NONE", "SORT_ASCENDING", "SORT_DESCENDING"}) { %>
<option value="<%= s %>"<%= s.equals(sort) ? " selected" : "" %>><%= s %></option>
<% } %></select></td></tr>
<% } %>
</table>
<input type="submit" value="Next">
</form>
<p><a href="<%= ctx %>/filterManager.do?dialogCommand=openDialog">filters</a> | <a href="<%= ctx %>/reportWizardStep1.do">back</a></p>
<% } %>
<p><a href="<%= ctx %>/cancelWizard.do">cancel</a> | <a href="<%= ctx %>/previewWizardData.do">preview</a> | <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
