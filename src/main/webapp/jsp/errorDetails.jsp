<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /errorDetails.do (ErrorForwardingAction): the details of the error the failing action stored in the
     session (PageErrorProcessor: sas_wrs_report_error_details, already HTML, e.g. its stack trace), below its
     summary and the path of the failing request. --%>
<html><head><title>errorDetails</title></head>
<body>
<h1>errorDetails</h1>
<html:errors/>
<p><bean:write name="sas_wrs_report_error_summary" scope="session" ignore="true" filter="false"/></p>
<p><bean:write name="sas_wrs_report_error_path" scope="session" ignore="true"/></p>
<div><bean:write name="sas_wrs_report_error_details" scope="session" ignore="true" filter="false"/></div>
<p><a href="<%= request.getContextPath() %>/error.do"><bean:message key="error.title.txt"/></a>
  <a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
