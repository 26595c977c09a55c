<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="reportWizardStep3"/>
<%-- Step 3 of the report wizard (/reportWizardStep3.do, ReportWizardAction, session reportWizardForm): the group
     breaks (groupBreakIdentifier[i], one of the selected category items, or none when no choice is posted, with
     newPageForGroupBreakValues[i]) and
     labelCategories; posts to step 4, or back to step 2. --%>
<% com.ralnoro.apps.citation.view.beans.ReportWizardFormBean wf =
       (com.ralnoro.apps.citation.view.beans.ReportWizardFormBean) session.getAttribute("reportWizardForm");
   String ctx = request.getContextPath(); %>
<html><head><title>reportWizardStep3</title></head>
<body>
<h1>reportWizardStep3</h1>
<html:errors/>
<% if (wf != null) { java.util.Collection breaks = wf.getBreakValues(); %>
<form method="post" action="<%= ctx %>/reportWizardStep4.do">
<% for (int i = 0; i < wf.getMaximumAllowedGroupBreaks(); i++) { String id = wf.getGroupBreakIdentifier(i); %>
<p>groupBreakIdentifier[<%= i %>]:
<% for (Object o : breaks) { org.apache.struts.util.LabelValueBean lvb = (org.apache.struts.util.LabelValueBean) o; %>
<input type="radio" name="groupBreakIdentifier[<%= i %>]" value="<%= lvb.getValue() %>"<%= lvb.getValue().equals(id) ? " checked" : "" %>> <%= lvb.getLabel() %>
<% } %>
<input type="checkbox" name="newPageForGroupBreakValues[<%= i %>]" value="true"<%= wf.getNewPageForGroupBreakValues(i) ? " checked" : "" %>> newPageForGroupBreakValues</p>
<% } %>
<p><input type="checkbox" name="labelCategories" value="true"<%= wf.getLabelCategories() ? " checked" : "" %>> labelCategories</p>
<input type="submit" value="Next">
</form>
<p><a href="<%= ctx %>/reportWizardStep2.do">back</a></p>
<% } %>
<p><a href="<%= ctx %>/cancelWizard.do">cancel</a> | <a href="<%= ctx %>/previewWizardData.do">preview</a> | <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
