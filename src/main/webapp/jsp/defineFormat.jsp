<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="defineFormat"/>
<%-- Page of /defineFormat.do (DefineFormatAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>defineFormat</title></head>
<body>
<h1>defineFormat</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/defineFormat.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>itemName: <bean:write name="defineFormatForm" property="itemName" ignore="true"/></p>
<p>formatType: <input name="formatType" value="<bean:write name="defineFormatForm" property="formatType" ignore="true"/>"></p>
<p>formatName: <input name="formatName" value="<bean:write name="defineFormatForm" property="formatName" ignore="true"/>"></p>
<p>numberDecimalPlace: <input name="numberDecimalPlace" value="<bean:write name="defineFormatForm" property="numberDecimalPlace" ignore="true"/>"></p>
<p>numberNegativeNumber: <input name="numberNegativeNumber" value="<bean:write name="defineFormatForm" property="numberNegativeNumber" ignore="true"/>"></p>
<p>currencyDecimalPlace: <input name="currencyDecimalPlace" value="<bean:write name="defineFormatForm" property="currencyDecimalPlace" ignore="true"/>"></p>
<p>currencyNegativeNumber: <input name="currencyNegativeNumber" value="<bean:write name="defineFormatForm" property="currencyNegativeNumber" ignore="true"/>"></p>
<p>currencySymbol: <input name="currencySymbol" value="<bean:write name="defineFormatForm" property="currencySymbol" ignore="true"/>"></p>
<p>userDefinedFormat: <input name="userDefinedFormat" value="<bean:write name="defineFormatForm" property="userDefinedFormat" ignore="true"/>"></p>
<% com.ralnoro.apps.citation.view.beans.DefineFormatFormBean ff = (com.ralnoro.apps.citation.view.beans.DefineFormatFormBean) session.getAttribute("defineFormatForm"); %>
<p>dateType: <select name="dateType"><% for (java.util.Iterator it = (ff == null ? java.util.Collections.EMPTY_LIST : ff.getDateTypeList()).iterator(); it.hasNext();) { String k = (String) it.next(); %>
<option value="<%= k %>"<%= k.equals(ff.getDateType()) ? " selected" : "" %>><bean:message key="<%= k %>"/></option><% } %></select></p>
<p>timeType: <select name="timeType"><% for (java.util.Iterator it = (ff == null ? java.util.Collections.EMPTY_LIST : ff.getTimeTypeList()).iterator(); it.hasNext();) { String k = (String) it.next(); %>
<option value="<%= k %>"<%= k.equals(ff.getTimeType()) ? " selected" : "" %>><bean:message key="<%= k %>"/></option><% } %></select></p>
<p>numberUse1000Separator: <input type="checkbox" name="numberUse1000Separator" value="true"<%= ff != null && ff.isNumberUse1000Separator() ? " checked" : "" %>></p>
<p>percent: <input type="checkbox" name="percent" value="true"<%= ff != null && ff.isPercent() ? " checked" : "" %>></p>
<p>currencyUse1000Separator: <input type="checkbox" name="currencyUse1000Separator" value="true"<%= ff != null && ff.isCurrencyUse1000Separator() ? " checked" : "" %>></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
