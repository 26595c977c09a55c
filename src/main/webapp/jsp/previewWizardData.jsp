<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /previewWizardData.do (PreviewDataAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>previewWizardData</title></head>
<body>
<h1>previewWizardData</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/previewWizardData.do">
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
