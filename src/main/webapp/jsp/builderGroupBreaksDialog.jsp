<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderGroupBreaksDialog"/>
<%-- Page of /builderGroupBreaksDialog.do (BuilderGroupBreaksDialogAction): shows the errors and the form (each group
     break: bygroupLevel(i), one of the section's category items or none, its newPageChecked(i) and its sort
     bygroupSort(i)), and posts to the action. --%>
<html><head><title>builderGroupBreaksDialog</title></head>
<body>
<h1>builderGroupBreaksDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/builderGroupBreaksDialog.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<% com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGroupBreaksDialogFormBean gf =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGroupBreaksDialogFormBean) session.getAttribute("builderGroupBreaksDialogForm");
   for (int i = 0; gf != null && i < gf.getMaxByGroupCount(); i++) { String level = gf.getBygroupLevel(String.valueOf(i)), sort = gf.getBygroupSort(String.valueOf(i)); %>
<p>bygroupLevel(<%= i %>): <select name="bygroupLevel(<%= i %>)"><option value=""></option>
<% for (Object o : gf.getBreakValues()) { org.apache.struts.util.LabelValueBean lvb = (org.apache.struts.util.LabelValueBean) o; %>
<option value="<%= lvb.getValue() %>"<%= lvb.getValue().equals(level) ? " selected" : "" %>><%= lvb.getLabel() %></option>
<% } %></select>
<input type="checkbox" name="newPageChecked(<%= i %>)" value="true"<%= Boolean.parseBoolean(gf.getNewPageChecked(String.valueOf(i))) ? " checked" : "" %>> newPageChecked
<% if (sort != null) { %><input type="hidden" name="bygroupSort(<%= i %>)" value="<%= sort %>"><% } %></p>
<% } %>
<p>unused: <input name="unused" value="<bean:write name="builderGroupBreaksDialogForm" property="unused" ignore="true"/>"></p>
<p>breakDirection: <input name="breakDirection" value="<bean:write name="builderGroupBreaksDialogForm" property="breakDirection" ignore="true"/>"></p>
<p>labelValue: <input name="labelValue" value="<bean:write name="builderGroupBreaksDialogForm" property="labelValue" ignore="true"/>"></p>
<p>fontFamily: <input name="fontFamily" value="<bean:write name="builderGroupBreaksDialogForm" property="fontFamily" ignore="true"/>"></p>
<p>fontSize: <input name="fontSize" value="<bean:write name="builderGroupBreaksDialogForm" property="fontSize" ignore="true"/>"></p>
<p>backgroundColor: <input name="backgroundColor" value="<bean:write name="builderGroupBreaksDialogForm" property="backgroundColor" ignore="true"/>"></p>
<p>fontWeight: <input name="fontWeight" value="<bean:write name="builderGroupBreaksDialogForm" property="fontWeight" ignore="true"/>"></p>
<p>color: <input name="color" value="<bean:write name="builderGroupBreaksDialogForm" property="color" ignore="true"/>"></p>
<p>fontStyle: <input name="fontStyle" value="<bean:write name="builderGroupBreaksDialogForm" property="fontStyle" ignore="true"/>"></p>
<p>textDecoration: <input name="textDecoration" value="<bean:write name="builderGroupBreaksDialogForm" property="textDecoration" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
