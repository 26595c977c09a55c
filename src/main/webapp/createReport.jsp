<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="createReport"/>
<%-- The create-report page the page links name: a new report in the builder or in the wizard. --%>
<html><head><title><bean:message key="welcome.newReport.txt"/></title></head>
<body>
<h1><bean:message key="welcome.newReport.txt"/></h1>
<ul>
  <li><a href="<%= request.getContextPath() %>/openRBNew.do">openRBNew.do</a></li>
  <li><a href="<%= request.getContextPath() %>/reportWizardStep1.do">reportWizardStep1.do</a></li>
</ul>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
