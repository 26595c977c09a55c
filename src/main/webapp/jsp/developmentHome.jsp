<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /developmentLoader.do (DevelopmentLoaderAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>developmentHome</title></head>
<body>
<h1>developmentHome</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/developmentLoader.do">
<p>destination: <input name="destination" value="<bean:write name="developmentLoaderForm" property="destination" ignore="true"/>"></p>
<p>overwrite: <input name="overwrite" value="<bean:write name="developmentLoaderForm" property="overwrite" ignore="true"/>"></p>
<p>keywords: <input name="keywords" value="<bean:write name="developmentLoaderForm" property="keywords" ignore="true"/>"></p>
<p>description: <input name="description" value="<bean:write name="developmentLoaderForm" property="description" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
