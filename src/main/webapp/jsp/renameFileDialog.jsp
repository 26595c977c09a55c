<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /renameFileDialog.do (FileOperationInputAction, RENAME) and /renameFile.do (FileOperationAction, session
     renameFileForm): the report's or folder's new name (and a folder's new description); OK renames it, and the page
     then shows the result. --%>
<% Object rc = request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY");
   String ctx = request.getContextPath(); %>
<html><head><title>renameFileDialog</title></head>
<body>
<h1>renameFileDialog</h1>
<html:errors/>
<% if (rc != null) { %><p>result: <%= rc %></p><% } %>
<% if (session.getAttribute("renameFileForm") != null) { %>
<form method="post" action="<%= ctx %>/renameFile.do">
<p>fileUrls: <input name="fileUrls" value="<bean:write name="renameFileForm" property="fileUrl" ignore="true"/>"></p>
<p>folder: <input name="folder" value="<bean:write name="renameFileForm" property="folder" ignore="true"/>"></p>
<p>newName: <input name="newName" value="<bean:write name="renameFileForm" property="newName" ignore="true"/>"></p>
<p>newDescription: <input name="newDescription" value="<bean:write name="renameFileForm" property="newDescription" ignore="true"/>"></p>
<p>overwriteExisting: <input name="overwriteExisting" value="<bean:write name="renameFileForm" property="overwriteExisting" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<% } %>
<p><a href="<%= ctx %>/reportManager.do"><bean:message key="reportManager.title.txt"/></a>
 | <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
