<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- Page of /builderReorderSectionsDialog.do (BuilderReorderSectionsDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>builderReorderSectionsDialog</title></head>
<body>
<h1>builderReorderSectionsDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderReorderSectionsDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>sectionOrder: <input name="sectionOrder" value="<bean:write name="builderReorderSectionsDialogForm" property="sectionOrder" ignore="true"/>"></p>
<p>sectionSelection: <input name="sectionSelection" value="<bean:write name="builderReorderSectionsDialogForm" property="sectionSelection" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
