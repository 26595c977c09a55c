<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="filterManager"/>
<%-- Page of /filterManager.do (FilterManagerAction, session filterManagerForm): the section's custom filters and
     information map filters, each with its applied box; links to add, edit, combine and remove custom filters and to
     the prompts; OK posts the applied filters (okDialog); while the report wizard runs, a link goes back to its step. --%>
<% com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm fmf =
       (com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm) session.getAttribute("filterManagerForm");
   String ctx = request.getContextPath();
   // the applied filters go along with a remove, whose request starts the form over (FilterManagerForm.reset)
   StringBuilder applied = new StringBuilder();
   for (int i = 0; fmf != null && i < fmf.getCustomFilterCount(); i++)
       if (fmf.isCustomFilterApplied(i)) applied.append("&amp;appliedCustomFilterIds=").append(java.net.URLEncoder.encode(fmf.getCustomFilterId(i), "UTF-8"));
   for (int i = 0; fmf != null && i < fmf.getAvailableInfoMapFilterCount(); i++)
       if (fmf.isAvailableInfoMapFilterApplied(i)) applied.append("&amp;appliedInfoMapFilterIds=").append(java.net.URLEncoder.encode(fmf.getAvailableInfoMapFilterId(i), "UTF-8")); %>
<html><head><title>filterManager</title></head>
<body>
<h1>filterManager</h1>
<html:errors/>
<% if (fmf != null) { %>
<form method="post" action="<%= ctx %>/filterManager.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<table border="1">
<tr><th>applied</th><th>filter</th><th>condition</th><th></th></tr>
<% for (int i = 0; i < fmf.getCustomFilterCount(); i++) { %>
<tr><td><input type="checkbox" name="appliedCustomFilterIds" value="<%= fmf.getCustomFilterId(i) %>"<%= fmf.isCustomFilterApplied(i) ? " checked" : "" %>></td>
<td><%= fmf.getCustomFilterLabel(i) %></td>
<td><%= fmf.getCustomFilterExpressionDescription(i, request.getLocale()) %></td>
<td><a href="<%= ctx %>/customFilter.do?dialogCommand=openDialog&amp;index=<%= i %>">edit</a>
 <a href="<%= ctx %>/removeCustomFilter.do?dialogCommand=applyDialog&amp;FILTERMANAGERACTION_FILTER_TO_REMOVE=<%= java.net.URLEncoder.encode(fmf.getCustomFilterId(i), "UTF-8") %><%= applied %>">remove</a></td></tr>
<% } %>
<% for (int i = 0; i < fmf.getAvailableInfoMapFilterCount(); i++) { %>
<tr><td><input type="checkbox" name="appliedInfoMapFilterIds" value="<%= fmf.getAvailableInfoMapFilterId(i) %>"<%= fmf.isAvailableInfoMapFilterApplied(i) ? " checked" : "" %>></td>
<td><%= fmf.getAvailableInfoMapFilterLabel(i) %></td>
<td><%= fmf.getAvailableInfoMapFilterDescription(i) %></td><td></td></tr>
<% } %>
</table>
<input type="submit" value="OK">
</form>
<p><% if (fmf.isNewCustomFilterAllowed()) { %><a href="<%= ctx %>/customFilter.do?dialogCommand=openDialog">new filter</a> | <% } %>
<% if (fmf.isCombineFiltersAllowed()) { %><a href="<%= ctx %>/combineFilters.do?dialogCommand=openDialog">combine filters</a> | <% } %>
<a href="<%= ctx %>/promptManager.do?dialogCommand=openDialog">prompts</a></p>
<% } %>
<% com.ralnoro.apps.citation.view.beans.ReportWizardFormBean wf =
       (com.ralnoro.apps.citation.view.beans.ReportWizardFormBean) session.getAttribute("reportWizardForm");
   if (wf != null && com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager.getReportSessionMode(
           com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request))
           == com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager.REPORT_SESSION_MODE_WIZARD) { %>
<p><a href="<%= ctx %>/reportWizardStep<%= wf.getStep() %>.do">wizard</a></p>
<% } %>
<p><a href="<%= ctx %>/openRV.do?rsAM=curr">report</a> | <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
