<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /openViewModeSortDialog.do (BuilderSortDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>openViewModeSortDialog</title></head>
<body>
<h1>openViewModeSortDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/openViewModeSortDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>sortItem1: <input name="sortItem1" value=""> sortDirection1: <select name="sortDirection1"><option>ASCENDING</option><option>DESCENDING</option></select></p>
<p>sortItem2: <input name="sortItem2" value=""> sortDirection2: <select name="sortDirection2"><option>ASCENDING</option><option>DESCENDING</option></select></p>
<p>sortItem3: <input name="sortItem3" value=""> sortDirection3: <select name="sortDirection3"><option>ASCENDING</option><option>DESCENDING</option></select></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
