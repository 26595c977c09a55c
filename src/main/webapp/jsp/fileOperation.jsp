<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /fileOperation.do (FileOperationAction, DELETE, request deleteFileForm): deletes the files (or folders) that
     fileUrls name, and shows the result; a failure is answered with its message as plain text. --%>
<% Object rc = request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY");
   String ctx = request.getContextPath(); %>
<html><head><title>fileOperation</title></head>
<body>
<h1>fileOperation</h1>
<html:errors/>
<% if (rc != null) { %><p>result: <%= rc %></p><% } %>
<form method="post" action="<%= ctx %>/fileOperation.do">
<p>fileUrls: <input name="fileUrls" value=""></p>
<p>folder: <input name="folder" value="false"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= ctx %>/reportManager.do"><bean:message key="reportManager.title.txt"/></a>
 | <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
