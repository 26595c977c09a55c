<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderHeaderFooterDialog"/>
<%-- Page of /builderHeaderDialog.do and /builderFooterDialog.do (BuilderHeaderFooterDialogAction): shows the errors and
     the form of the mapping that shows it, and posts to that mapping. --%>
<% org.apache.struts.action.ActionMapping hfMapping =
       (org.apache.struts.action.ActionMapping) request.getAttribute(org.apache.struts.Globals.MAPPING_KEY);
   String hfForm = hfMapping.getName(); %>
<html><head><title>builderHeaderFooterDialog</title></head>
<body>
<h1>builderHeaderFooterDialog</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() + hfMapping.getPath() %>.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>bannerImage: <input name="bannerImage" value="<bean:write name="<%= hfForm %>" property="bannerImage" ignore="true"/>"></p>
<p>dynamicText: <input name="dynamicText" value="<bean:write name="<%= hfForm %>" property="dynamicText" ignore="true"/>"></p>
<p>text: <input name="text" value="<bean:write name="<%= hfForm %>" property="text" ignore="true"/>"></p>
<p>alignment: <input name="alignment" value="<bean:write name="<%= hfForm %>" property="alignment" ignore="true"/>"></p>
<p>divider: <input name="divider" value="<bean:write name="<%= hfForm %>" property="divider" ignore="true"/>"></p>
<p>textFontName: <input name="textFontName" value="<bean:write name="<%= hfForm %>" property="textFontName" ignore="true"/>"></p>
<p>textFontWeight: <input name="textFontWeight" value="<bean:write name="<%= hfForm %>" property="textFontWeight" ignore="true"/>"></p>
<p>textFontSize: <input name="textFontSize" value="<bean:write name="<%= hfForm %>" property="textFontSize" ignore="true"/>"></p>
<p>textFontStyle: <input name="textFontStyle" value="<bean:write name="<%= hfForm %>" property="textFontStyle" ignore="true"/>"></p>
<p>textDecoration: <input name="textDecoration" value="<bean:write name="<%= hfForm %>" property="textDecoration" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
