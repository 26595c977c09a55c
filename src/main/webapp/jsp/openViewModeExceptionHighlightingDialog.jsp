<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openViewModeExceptionHighlightingDialog"/>
<%-- Page of /openViewModeExceptionHighlightingDialog.do (ExceptionHighlightingDialogAction): shows the errors,
     the table's rules and the fields of a rule (measure: a measure of the section's data by its ID; condition: == != < <=
     > >= between ==missing; value, or minValue and maxValue for between; foregroundColor and backgroundColor: how a matching cell is drawn), named with the selector panel's prefix; OK
     writes the rule into the condition of its measure in the table (OK with no measure clears the rules). --%>
<html><head><title>openViewModeExceptionHighlightingDialog</title></head>
<body>
<h1>openViewModeExceptionHighlightingDialog</h1>
<html:errors/>
<% com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingDialogFormBean ehForm =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingDialogFormBean) session.getAttribute("builderExceptionHighlightingDialogForm");
   if (ehForm != null && ehForm.getSelector() != null) {
       String prefix = ehForm.getSelector().getDataSelectorPanel().getParameterPrefix();
       java.util.Map rules = ((com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface) ehForm.getSelector().getSelectorModel()).getRules();
       com.ralnoro.apps.citation.model.iq.data2.DataItemBean[] items = com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager.getCurrentOpenReport(
           com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request)).getCurrentCitationSection().getResultSetDataItems(); %>
<p>rules:
<% for (java.util.Iterator it = rules.values().iterator(); it.hasNext();) { %>
 <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(((com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface) it.next()).getExpression()) %>;
<% } %></p>
<form method="post" action="<%= request.getContextPath() %>/openViewModeExceptionHighlightingDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>measure: <select name="<%= prefix %>measure"><option value=""></option>
<% for (int i = 0; i < items.length; i++) if (items[i].isMeasure()) { %>
<option value="<%= items[i].getResultSetId() %>"><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(items[i].getLabel()) %></option>
<% } %></select></p>
<p>condition: <select name="<%= prefix %>condition"><option>==</option><option>!=</option><option>&lt;</option><option>&lt;=</option>
<option>&gt;</option><option>&gt;=</option><option>between</option><option>==missing</option></select></p>
<p>value: <input name="<%= prefix %>value"> minValue: <input name="<%= prefix %>minValue"> maxValue: <input name="<%= prefix %>maxValue"></p>
<p>foregroundColor: <input name="<%= prefix %>foregroundColor" value="#000000"> backgroundColor: <input name="<%= prefix %>backgroundColor" value="#FFFF00"></p>
<input type="submit" value="OK">
</form>
<% } %>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
