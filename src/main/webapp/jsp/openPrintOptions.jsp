<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openPrintOptions"/>
<%-- Page of /openPrintOptions.do (PrintPreviewAction): shows the errors and the print options; Print posts
     applyDialog with the print range (CurrentPage, EntireReport or PagesFrom the zero-based start to end page)
     and the page break between sections, and the action answers with the PDF; Close posts okDialog. --%>
<html><head><title>openPrintOptions</title></head>
<body>
<h1>openPrintOptions</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/openPrintOptions.do">
<input type="hidden" name="dialogCommand" value="applyDialog">
<p>printRange: <select name="printRange">
  <option value="CurrentPage">CurrentPage</option>
  <option value="EntireReport">EntireReport</option>
  <option value="PagesFrom">PagesFrom</option>
</select></p>
<p>pageChoices: <logic:iterate id="pageChoice" name="printOptionForm" property="pageChoices" indexId="pageIndex"><%= pageIndex %>=<bean:write name="pageChoice"/> </logic:iterate></p>
<p>printRangeStart: <input name="printRangeStart" value="<bean:write name="printOptionForm" property="printRangeStart" ignore="true"/>"></p>
<p>printRangeEnd: <input name="printRangeEnd" value="<bean:write name="printOptionForm" property="printRangeEnd" ignore="true"/>"></p>
<p>breakBetweenSections: <input type="checkbox" name="breakBetweenSections" value="true"></p>
<input type="submit" value="Print">
</form>
<form method="post" action="<%= request.getContextPath() %>/openPrintOptions.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<input type="submit" value="Close">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
