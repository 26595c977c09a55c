<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderReorderSectionsDialog"/>
<%-- Page of /builderReorderSectionsDialog.do (BuilderReorderSectionsDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderReorderSectionsDialog</title></head>
<body>
<h1>builderReorderSectionsDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderReorderSectionsDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<%-- The report's sections by index; sectionOrder lists their indices in the new order (at first, the order they have). --%>
<% com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean rbForm =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean) session.getAttribute("reportBuilderForm");
   StringBuilder currentOrder = new StringBuilder();
   for (int i = 0; rbForm != null && i < rbForm.getSectionCount(); i++) {
       currentOrder.append(i == 0 ? "" : ",").append(i); %>
<p><%= i %>: <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(rbForm.getCitationReport().getSection(i).getLabel()) %></p>
<% } %>
<p>sectionOrder: <input name="sectionOrder" value="<%= currentOrder %>"></p>
<p>sectionSelection: <input name="sectionSelection" value="<bean:write name="builderReorderSectionsDialogForm" property="sectionSelection" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
