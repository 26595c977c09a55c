<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="filterInfo"/>
<%-- Page of /openFilterInfoFromToolbar.do (FilterInfoAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>filterInfo</title></head>
<body>
<h1>filterInfo</h1>
<html:errors/>
<p>dataSourceName: <bean:write name="filterInfoForm" property="dataSourceName" ignore="true"/></p>
<p>dataSourceDescription: <bean:write name="filterInfoForm" property="dataSourceDescription" ignore="true"/></p>
<p>dataDescription: <bean:write name="filterInfoForm" property="dataDescription" ignore="true"/></p>
<p>dataItems: <bean:write name="filterInfoForm" property="dataItems" ignore="true"/></p>
<p>appliedFilters: <% com.ralnoro.apps.citation.view.beans.FilterInfoFormBean filterInfo = (com.ralnoro.apps.citation.view.beans.FilterInfoFormBean) session.getAttribute("filterInfoForm");
   if (filterInfo != null && filterInfo.getAppliedFilters() != null) { java.io.PrintWriter pw = new java.io.PrintWriter(out); filterInfo.getAppliedFilters().write(pw); pw.flush(); } %></p>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
