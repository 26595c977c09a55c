<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Forward "continue" of error.do and errorWithForcedClose.do: the errors of the request and the error the failing
     action stored in the session (PageErrorProcessor: sas_wrs_report_error_summary, already HTML, and _path), with
     the link to its details (errorDetails.do); errorWithForcedClose.do (request_for_secondary_page) offers to close
     the window. --%>
<html><head><title><bean:message key="error.title.txt"/></title></head>
<body>
<h1><bean:message key="error.title.txt"/></h1>
<html:errors/>
<p><bean:message key="request.error.followingError.txt"/></p>
<p><bean:write name="sas_wrs_report_error_summary" scope="session" ignore="true" filter="false"/></p>
<p><bean:write name="sas_wrs_report_error_path" scope="session" ignore="true"/></p>
<p><a href="<%= request.getContextPath() %>/errorDetails.do">errorDetails</a></p>
<% if ("YES".equals(request.getAttribute("request_for_secondary_page"))) { %>
<form><input type="button" value="Close" onclick="window.close()"></form>
<% } %>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
