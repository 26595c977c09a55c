<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="printPageSetup"/>
<%-- Page of /printPageSetup.do (PrintPageSetupAction): shows the errors and the page setup of the
     current report; OK (okDialog) commits it to the report (and, with saveSettingsAsDefault, to the preferences). --%>
<html><head><title>printPageSetup</title></head>
<body>
<h1>printPageSetup</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/printPageSetup.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<p>topMargin: <input name="topMargin" value="<bean:write name="printPageSetupForm" property="topMargin" ignore="true"/>"></p>
<p>bottomMargin: <input name="bottomMargin" value="<bean:write name="printPageSetupForm" property="bottomMargin" ignore="true"/>"></p>
<p>headerMargin: <input name="headerMargin" value="<bean:write name="printPageSetupForm" property="headerMargin" ignore="true"/>"></p>
<p>footerMargin: <input name="footerMargin" value="<bean:write name="printPageSetupForm" property="footerMargin" ignore="true"/>"></p>
<p>leftMargin: <input name="leftMargin" value="<bean:write name="printPageSetupForm" property="leftMargin" ignore="true"/>"></p>
<p>rightMargin: <input name="rightMargin" value="<bean:write name="printPageSetupForm" property="rightMargin" ignore="true"/>"></p>
<p>marginUnit: <input name="marginUnit" value="<bean:write name="printPageSetupForm" property="marginUnit" ignore="true"/>"></p>
<p>orientation: <input name="orientation" value="<bean:write name="printPageSetupForm" property="orientation" ignore="true"/>"></p>
<p>paperSize: <input name="paperSize" value="<bean:write name="printPageSetupForm" property="paperSize" ignore="true"/>"></p>
<p>pageFit: <input name="pageFit" value="<bean:write name="printPageSetupForm" property="pageFit" ignore="true"/>"></p>
<p>pageNumberPosition: <input name="pageNumberPosition" value="<bean:write name="printPageSetupForm" property="pageNumberPosition" ignore="true"/>"></p>
<p>pageNumberAlignment: <input name="pageNumberAlignment" value="<bean:write name="printPageSetupForm" property="pageNumberAlignment" ignore="true"/>"></p>
<p>pageNumberFormat: <input name="pageNumberFormat" value="<bean:write name="printPageSetupForm" property="pageNumberFormat" ignore="true"/>"></p>
<p>pageNumberingRestarted: <input name="pageNumberingRestarted" value="<bean:write name="printPageSetupForm" property="pageNumberingRestarted" ignore="true"/>"></p>
<p>printBackgroundColorAndImage: <input name="printBackgroundColorAndImage" value="<bean:write name="printPageSetupForm" property="printBackgroundColorAndImage" ignore="true"/>"></p>
<p>saveSettingsAsDefault: <input name="saveSettingsAsDefault" value="<bean:write name="printPageSetupForm" property="saveSettingsAsDefault" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
