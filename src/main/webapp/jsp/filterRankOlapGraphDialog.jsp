<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="filterRankOlapGraphDialog"/>
<%-- Page of /launchFilterRank.do (FilterRankAction): shows the errors and the form (filterRankViewElementFields.jspf), and
     posts to the action. --%>
<html><head><title>filterRankOlapGraphDialog</title></head>
<body>
<h1>filterRankOlapGraphDialog</h1>
<html:errors/>
<% String frPage = "filterRankOlapGraphDialog"; %>
<%@ include file="/jsp/filterRankViewElementFields.jspf" %>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
