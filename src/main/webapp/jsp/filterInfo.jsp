<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="filterInfo"/>
<%-- Page of /openFilterInfoFromToolbar.do (FilterInfoAction; the builder's builderFilterInfo.do forwards there): shows the
     errors, the element's data source, each data item (label, description, expression) and its applied filters. --%>
<html><head><title>filterInfo</title></head>
<body>
<h1>filterInfo</h1>
<html:errors/>
<p>dataSourceName: <bean:write name="filterInfoForm" property="dataSourceName" ignore="true"/></p>
<p>dataSourceDescription: <bean:write name="filterInfoForm" property="dataSourceDescription" ignore="true"/></p>
<p>dataDescription: <bean:write name="filterInfoForm" property="dataDescription" ignore="true"/></p>
<% com.ralnoro.apps.citation.view.beans.FilterInfoFormBean filterInfo = (com.ralnoro.apps.citation.view.beans.FilterInfoFormBean) session.getAttribute("filterInfoForm"); %>
<p>dataItems:</p>
<ul><% for (java.util.Iterator it = filterInfo == null ? java.util.Collections.EMPTY_LIST.iterator() : filterInfo.getDataItems().iterator(); it.hasNext();) {
   com.ralnoro.apps.citation.util.Triplet item = (com.ralnoro.apps.citation.util.Triplet) it.next(); %>
<li><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(item.getFirst())) %><%
   for (int i = 1; i < 3; i++) { Object part = i == 1 ? item.getSecond() : item.getThird();
       if (part != null && String.valueOf(part).length() > 0) { %>: <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(part)) %><% } } %></li><% } %></ul>
<p>appliedFilters: <%
   if (filterInfo != null && filterInfo.getAppliedFilters() != null) { java.io.PrintWriter pw = new java.io.PrintWriter(out); filterInfo.getAppliedFilters().write(pw); pw.flush(); } %></p>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
