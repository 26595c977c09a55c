<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /createFolderDialog.do (FileOperationInputAction, CREATE_FOLDER) and /createFolder.do (FileOperationAction,
     session createFolderForm): the new folder's name and description in the parent folder; OK creates it, and the page
     then shows the result. --%>
<% Object rc = request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY");
   String ctx = request.getContextPath(); %>
<html><head><title>createFolderDialog</title></head>
<body>
<h1>createFolderDialog</h1>
<html:errors/>
<% if (rc != null) { %><p>result: <%= rc %></p><% } %>
<% if (session.getAttribute("createFolderForm") != null) { %>
<form method="post" action="<%= ctx %>/createFolder.do">
<p>parentFolderUrl: <input name="parentFolderUrl" value="<bean:write name="createFolderForm" property="parentFolderUrl" ignore="true"/>"></p>
<p>newFolderName: <input name="newFolderName" value="<bean:write name="createFolderForm" property="newFolderName" ignore="true"/>"></p>
<p>newFolderDescription: <input name="newFolderDescription" value="<bean:write name="createFolderForm" property="newFolderDescription" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<% } %>
<p><a href="<%= ctx %>/reportManager.do"><bean:message key="reportManager.title.txt"/></a>
 | <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
