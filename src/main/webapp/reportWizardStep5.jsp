<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="reportWizardStep5"/>
<%-- Step 5 of the report wizard (/reportWizardStep5.do, ReportWizardAction, session reportWizardForm): the header
     (its banner image, text, date) and footer; posts to step 6, which finishes the report, or back to step 4. --%>
<% com.ralnoro.apps.citation.view.beans.ReportWizardFormBean wf =
       (com.ralnoro.apps.citation.view.beans.ReportWizardFormBean) session.getAttribute("reportWizardForm");
   String ctx = request.getContextPath(); %>
<html><head><title>reportWizardStep5</title></head>
<body>
<h1>reportWizardStep5</h1>
<html:errors/>
<% if (wf != null) { %>
<form method="post" action="<%= ctx %>/reportWizardStep6.do">
<p>headerBanner: <input name="headerBanner" value="<bean:write name="reportWizardForm" property="headerBanner" ignore="true"/>"></p>
<p>headerText: <input name="headerText" value="<bean:write name="reportWizardForm" property="headerText" ignore="true"/>"></p>
<p><input type="checkbox" name="includeHeaderDate" value="true"<%= wf.isIncludeHeaderDate() ? " checked" : "" %>> includeHeaderDate</p>
<p>footerBanner: <input name="footerBanner" value="<bean:write name="reportWizardForm" property="footerBanner" ignore="true"/>"></p>
<p>footerText: <input name="footerText" value="<bean:write name="reportWizardForm" property="footerText" ignore="true"/>"></p>
<p><input type="checkbox" name="includeFooterDate" value="true"<%= wf.isIncludeFooterDate() ? " checked" : "" %>> includeFooterDate</p>
<input type="submit" value="Finish">
</form>
<p><a href="<%= ctx %>/reportWizardStep4.do">back</a></p>
<% } %>
<p><a href="<%= ctx %>/cancelWizard.do">cancel</a> | <a href="<%= ctx %>/previewWizardData.do">preview</a> | <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
