<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page the print actions forward to when a request is not valid: the errors of the request and the error the failing action stored
     in the session (PageErrorProcessor: sas_wrs_report_error_summary / _details / _path). --%>
<html><head><title><bean:message key="error.title.txt"/></title></head>
<body>
<h1><bean:message key="error.title.txt"/></h1>
<html:errors/>
<p><bean:message key="request.error.followingError.txt"/></p>
<p><bean:write name="sas_wrs_report_error_summary" scope="session" ignore="true"/></p>
<p><bean:write name="sas_wrs_report_error_path" scope="session" ignore="true"/></p>
<pre><bean:write name="sas_wrs_report_error_details" scope="session" ignore="true"/></pre>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
