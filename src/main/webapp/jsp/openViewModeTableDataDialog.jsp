<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="openViewModeTableDataDialog"/>
<%-- Page of /openViewModeTableDataDialog.do (BuilderTableDataDialogAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>openViewModeTableDataDialog</title></head>
<body>
<h1>openViewModeTableDataDialog</h1>
<html:errors/>
<%-- The selector panel of the session form: its roles with their items (by result set ID). A command posted with
     applyDialog (command MOVE_TO_ROLE, MOVE_UP, MOVE_DOWN; selectedItems; targetRole) changes them; OK writes them
     into the table. --%>
<% com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTableDataDialogFormBean tdForm =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTableDataDialogFormBean) session.getAttribute("builderTableDataDialogForm");
   if (tdForm != null && tdForm.getSelectorPanel() != null) {
       com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel tdModel =
           (com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel) tdForm.getSelectorPanel().getSelectorModel();
       String prefix = tdForm.getSelectorPanel().getParameterPrefix();
       java.util.TreeSet ids = new java.util.TreeSet(tdModel.getItemMap().keySet()); %>
<p>items: <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(ids.toString()) %></p>
<%     for (java.util.Iterator roles = tdModel.getRolesAsList().iterator(); roles.hasNext();) {
           com.ralnoro.util.RoleInterface role = (com.ralnoro.util.RoleInterface) roles.next(); %>
<p><%= role.getRoleName() %>:
<%     for (java.util.Iterator items = role.getRoleItems().iterator(); items.hasNext();) {
           com.ralnoro.apps.citation.model.iq.data2.DataItemBean item = (com.ralnoro.apps.citation.model.iq.data2.DataItemBean) items.next(); %>
 <%= item.getResultSetId() %> (<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(item.getLabel()) %>)
<%     } %></p>
<%     } %>
<%-- Apply posts into the hidden frame; its answer calls dataSelectorContentsChanged, which shows the roles again; a refused command answers the error page (a page with a title), which the frame then shows. --%>
<iframe name="dataSelectorAnswer" style="display:none" onload="if (this.contentDocument.title) this.style.display = ''"></iframe>
<script type="text/javascript">
function dataSelectorContentsChanged(id, change) {
  if (change.EXCEPTION_OCCURRED) alert(change.EXCEPTION_OCCURRED);
  else location.replace('<%= request.getContextPath() %>/jsp/openViewModeTableDataDialog.jsp');
}
</script>
<form method="post" action="<%= request.getContextPath() %>/openViewModeTableDataDialog.do" target="dataSelectorAnswer">
<input type="hidden" name="dialogCommand" value="applyDialog">
<p>command: <input name="<%= prefix %>command" value="MOVE_TO_ROLE"></p>
<p>selectedItems: <input name="<%= prefix %>selectedItems"></p>
<p>targetRole: <input name="<%= prefix %>targetRole"></p>
<input type="submit" value="Apply">
</form>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/openViewModeTableDataDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
