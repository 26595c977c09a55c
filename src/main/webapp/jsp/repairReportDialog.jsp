<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="repairReportDialog"/>
<%-- Page of /repairReportDialog.do (RepairReportDialogAction, session repairReportForm): the report, each damaged
     information map it names (its path, status and sections) with the map to use instead (correctResource[i]);
     OK (okDialog) repairs and saves the report, and the page then shows the result. --%>
<% com.ralnoro.apps.citation.view.beans.RepairReportFormBean rf =
       (com.ralnoro.apps.citation.view.beans.RepairReportFormBean) session.getAttribute("repairReportForm");
   Object rc = request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY");
   String ctx = request.getContextPath(); %>
<html><head><title>repairReportDialog</title></head>
<body>
<h1>repairReportDialog</h1>
<html:errors/>
<% if (rc != null) { %><p>result: <%= rc %></p><% } %>
<% if (rf != null) { %>
<p>report: <bean:write name="repairReportForm" property="reportPath" ignore="true"/> <bean:write name="repairReportForm" property="reportName" ignore="true"/></p>
<form method="post" action="<%= ctx %>/repairReportDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<table border="1">
<tr><th>information map</th><th>status</th><th>sections</th><th>correctResource</th></tr>
<% com.ralnoro.apps.citation.view.beans.reportmanagement.DamagedResource[] damaged = rf.getDamagedResource();
   for (int i = 0; damaged != null && i < damaged.length; i++) { %>
<tr><td><%= rf.getInformationMapPathAndName(i) %></td><td><%= damaged[i].getStatus() %></td><td><%= damaged[i].getReferenceSections() %></td>
<td><input name="correctResource[<%= i %>]" value="<%= rf.getCorrectResource(i) %>"> <span id="correctResourcePath<%= i %>"></span>
<a href="<%= ctx %>/selectInformationMapDialog.do?dialogCommand=openDialog" target="selectInformationMap" onclick="repairRow = <%= i %>;">browse</a></td></tr>
<% } %>
</table>
<input type="submit" value="OK">
</form>
<%-- The map chosen in the information map dialog (browse) goes into its row, with its path and name (convertUrl). --%>
<script>
var repairRow = 0;
function selectInformationMapDialogClosed(url) {
  document.getElementsByName('correctResource[' + repairRow + ']')[0].value = url;
  var x = new XMLHttpRequest(), path = document.getElementById('correctResourcePath' + repairRow);
  x.onload = function () { path.innerHTML = x.responseText; };
  x.open('POST', '<%= ctx %>/repairReportDialog.do'); x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  x.send('dialogCommand=applyDialog&applyCommand=convertUrl&urlToConvert=' + encodeURIComponent(url));
}
</script>
<form method="post" action="<%= ctx %>/repairReportDialog.do">
<input type="hidden" name="dialogCommand" value="applyDialog"><input type="hidden" name="applyCommand" value="convertUrl">
<p>urlToConvert: <input name="urlToConvert" value="<bean:write name="repairReportForm" property="urlToConvert" ignore="true"/>"> <input type="submit" value="Path"></p>
</form>
<% if (rf.getReportUrl() != null) { %><p><a href="<%= ctx %>/openRV.do?rsAM=url&amp;rsRID=<%= java.net.URLEncoder.encode(rf.getReportUrl().toString(), "UTF-8") %>">report</a></p><% } %>
<% } %>
<p><a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
