<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="combineFilters"/>
<%-- Page of /combineFilters.do (CombineFiltersAction): shows the errors, the filters combined with AND and with OR, and the form, and posts to the action. --%>
<html><head><title>combineFilters</title></head>
<body>
<h1>combineFilters</h1>
<html:errors/>
<% com.ralnoro.apps.citation.view.beans.filterrank.section.ComboFilterForm cf =
       (com.ralnoro.apps.citation.view.beans.filterrank.section.ComboFilterForm) session.getAttribute("comboFilterForm");
   if (cf != null) { %>
<p>AND: <%= cf.getFiltersWithANDCombination(request.getLocale()) %></p>
<p>OR: <%= cf.getFiltersWithORCombination(request.getLocale()) %></p>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/combineFilters.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>relationType: <input name="relationType" value="<bean:write name="comboFilterForm" property="relationType" ignore="true"/>"></p>
<p>combinationDescriptor: <input name="combinationDescriptor" value="<bean:write name="comboFilterForm" property="combinationDescriptor" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/jsp/filterManager.jsp">filterManager</a> | <a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
