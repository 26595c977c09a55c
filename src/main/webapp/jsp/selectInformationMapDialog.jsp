<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="selectInformationMapDialog"/>
<%-- Page of /selectInformationMapDialog.do (SelectInformationMapDialogAction): shows the errors, the information map tree of the form (each folder expands) and the form, and posts to the action;
     after OK it hands the chosen map to the page that opened it in its own window (selectInformationMapDialogClosed). --%>
<html><head><title>selectInformationMapDialog</title></head>
<body>
<h1>selectInformationMapDialog</h1>
<html:errors/>
<%-- After OK (RC_SUCCESS) the chosen information map, as posted. --%>
<% if (com.ralnoro.apps.citation.controller.action.CitationAction.RC_SUCCESS.equals(request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY"))) { %>
<p>result: success, dataSource: <span id="chosenDataSource"><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(request.getParameter("dataSource")) %></span></p>
<script>if (window.opener && window.opener.selectInformationMapDialogClosed) { window.opener.selectInformationMapDialogClosed(document.getElementById('chosenDataSource').textContent); window.close(); }</script>
<% } %>
<% com.ralnoro.apps.citation.view.beans.SelectInformationMapFormBean sf =
       (com.ralnoro.apps.citation.view.beans.SelectInformationMapFormBean) session.getAttribute("selectInformationMapForm");
   if (sf != null && sf.getinfoMapTreeView() != null) {
       java.io.PrintWriter treeOut = new java.io.PrintWriter(out);
       sf.getinfoMapTreeView().write(treeOut);
       treeOut.flush();
   } %>
<%-- A folder's + loads its children into the tree; a map's click makes it the dataSource of the form. --%>
<script>
function selectInfoMapTreeViewPostSelectNode(url) { document.getElementById('dataSource').value = url; }
var infoMapTree = document.getElementById('selectInfoMapTreeView');
if (infoMapTree) infoMapTree.onclick = function (e) {
  var a = e.target;
  if (a.tagName != 'A' || a.innerHTML != '+') return;
  var x = new XMLHttpRequest();
  x.onload = function () { a.parentNode.insertAdjacentHTML('beforeend', x.responseText); a.parentNode.removeChild(a); };
  x.open('GET', a.href); x.send(); e.preventDefault();
};
</script>
<form method="post" action="<%= request.getContextPath() %>/selectInformationMapDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>dataSource: <input id="dataSource" name="dataSource" value="<bean:write name="selectInformationMapForm" property="dataSource" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
