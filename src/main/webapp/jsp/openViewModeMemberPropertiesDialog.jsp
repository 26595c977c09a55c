<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openViewModeMemberPropertiesDialog"/>
<%-- Page of /openViewModeMemberPropertiesDialog.do (MemberPropertiesDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>openViewModeMemberPropertiesDialog</title></head>
<body>
<h1>openViewModeMemberPropertiesDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/openViewModeMemberPropertiesDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<% com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.MemberPropertiesDialogFormBean mpForm =
       (com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.MemberPropertiesDialogFormBean) session.getAttribute("memberPropertiesDialogForm");
   for (java.util.Iterator it = mpForm == null ? java.util.Collections.EMPTY_LIST.iterator() : mpForm.getAvailableMemberProperties().iterator(); it.hasNext();) {
       com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.DataItemMemberPropertySettings settings =
           (com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.DataItemMemberPropertySettings) it.next();
       java.util.List selected = java.util.Arrays.asList(settings.getSelectedMemberPropertyNames()); %>
<p><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(settings.getDataItem().getLabel()) %>:
<% for (int i = 0; i < settings.getDefinedMemberProperties().length; i++) { String name = settings.getDefinedMemberProperties()[i].getName(); %>
<label><input type="checkbox" name="hierarchy_<%= settings.getDataItem().getInterModelId() %>" value="<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(name) %>"<%= selected.contains(name) ? " checked" : "" %>><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(name) %></label>
<% } %></p>
<% } %>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
