<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.PreferencesFormBean" %>
<%@ page import="com.ralnoro.apps.citation.util.TimeZoneHelper" %>
<%@ page import="java.util.List" %>
<%@ page import="java.util.TimeZone" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="preferences"/>
<%-- Page of /preferences.do (PreferencesAction; opened with dialogCommand=openDialog): shows the errors and every
     field of the session form preferencesForm that the action reads, and posts them to the action (okDialog saves
     them in the user's preferences and history, and the page then offers to open them again). The time zone is one of the zones of the user's zone name
     (timeZoneID); applyDialog with APPLY_CMD_TYPE SHOW_ALL or CHANGE_TIMEZONE answers the select of the names
     (userTimeZoneLongName) or of the zones of the chosen name, which replaces the one on the page. --%>
<%!
    private static String option(String value, String label, String current) {
        String v = StringEscapeUtils.escapeHtml(value);
        return "<option value=\"" + v + "\"" + (value.equals(current) ? " selected" : "") + ">"
            + StringEscapeUtils.escapeHtml(label) + "</option>";
    }
    private static String checkbox(String name, boolean checked) {
        return "<input type=\"checkbox\" name=\"" + name + "\" value=\"true\"" + (checked ? " checked" : "") + ">";
    }
%>
<%
    PreferencesFormBean prefs = (PreferencesFormBean) session.getAttribute("preferencesForm");
    if (prefs == null) prefs = new PreferencesFormBean();
    String ctx = request.getContextPath();
%>
<html><head><title>preferences</title><script type="text/javascript" src="scripts/citation_events.js"></script></head>
<body>
<h1>preferences</h1>
<html:errors/>
<% if ("okDialog".equals(request.getAttribute("dialogCommand"))) { %>
<p><a href="<%= ctx %>/preferences.do?dialogCommand=openDialog">preferences</a></p>
<% } else { %>
<form method="post" action="<%= ctx %>/preferences.do">
<input type="hidden" name="dialogCommand" value="okDialog">
<input type="hidden" name="activeTab" value="<bean:write name="preferencesForm" property="activeTab" ignore="true"/>">
<% for (int i = 0; i < 2; i++) { %>
<p><%= i == 0 ? "open" : "save" %> folder: <select name="defaultLocationType[<%= i %>]">
  <%= option("LOCATION_TYPE_LAST_USED", "LOCATION_TYPE_LAST_USED", prefs.getDefaultLocationType(i)) %>
  <%= option("LOCATION_TYPE_EXPLICIT", "LOCATION_TYPE_EXPLICIT", prefs.getDefaultLocationType(i)) %>
</select>
  <input name="selectedFolderUrl[<%= i %>]" size="80" value="<%= prefs.getSelectedFolderUrl(i) == null ? "" : StringEscapeUtils.escapeHtml(prefs.getSelectedFolderUrl(i)) %>"></p>
<% } %>
<p>startUpInViewer: <%= checkbox("startUpInViewer", prefs.isStartUpInViewer()) %></p>
<p>reportStyle: <select name="reportStyle">
<% List styles = prefs.getStyleList();
   for (int i = 0; styles != null && i < styles.size(); i++) { String s = String.valueOf(styles.get(i)); %>
  <%= option(s, s, prefs.getReportStyle()) %>
<% } %>
</select></p>
<p>dataSourceChoice: <select name="dataSourceChoice">
  <%= option("LOCATION_TYPE_LAST_USED", "LOCATION_TYPE_LAST_USED", prefs.getDataSourceChoice()) %>
  <%= option("LOCATION_TYPE_EXPLICIT", "LOCATION_TYPE_EXPLICIT", prefs.getDataSourceChoice()) %>
</select></p>
<p>dataSource: <input name="dataSource" size="80" value="<bean:write name="preferencesForm" property="dataSource" ignore="true"/>"></p>
<p>headerBanner: <input name="headerBanner" value="<bean:write name="preferencesForm" property="headerBanner" ignore="true"/>"></p>
<p>headerText: <input name="headerText" value="<bean:write name="preferencesForm" property="headerText" ignore="true"/>"></p>
<p>includeHeaderDate: <%= checkbox("includeHeaderDate", prefs.isIncludeHeaderDate()) %></p>
<p>footerBanner: <input name="footerBanner" value="<bean:write name="preferencesForm" property="footerBanner" ignore="true"/>"></p>
<p>footerText: <input name="footerText" value="<bean:write name="preferencesForm" property="footerText" ignore="true"/>"></p>
<p>includeFooterDate: <%= checkbox("includeFooterDate", prefs.isIncludeFooterDate()) %></p>
<p>saveReportType: <select name="saveReportType">
  <%= option("0", "live", prefs.getSaveReportType()) %>
  <%= option("1", "batch", prefs.getSaveReportType()) %>
</select></p>
<p>userTimeZoneLongName: <select name="userTimeZoneLongName" id="userTimeZoneLongName" onChange="javascript:onTimeZoneChange()">
<% TimeZoneHelper.ShortAndLong[] names = prefs.getUniqueChoicesForUser();
   for (int i = 0; names != null && i < names.length; i++) { %>
  <%= option(names[i].getLongName(), names[i].getGmtAndLongName(), prefs.getUserTimeZoneLongName()) %>
<% } %>
</select> showAll: <%= checkbox("showAll", prefs.getShowAll()) %></p>
<p>timeZoneID: <select name="timeZoneID" id="timeZoneID">
<% TimeZone[] zones = prefs.getCandidateZones();
   for (int i = 0; zones != null && i < zones.length; i++) { %>
  <%= option(zones[i].getID(), zones[i].getID(), prefs.getTimeZoneID()) %>
<% } %>
</select></p>
<p>orientation: <select name="orientation">
  <%= option("portrait", "portrait", prefs.getOrientation()) %>
  <%= option("landscape", "landscape", prefs.getOrientation()) %>
</select></p>
<p>paperSize: <input name="paperSize" value="<bean:write name="preferencesForm" property="paperSize" ignore="true"/>"></p>
<p>printArea: <select name="printArea">
  <%= option("AllColumnsRows", "AllColumnsRows", prefs.getPrintArea()) %>
  <%= option("VisibleColumnsRows", "VisibleColumnsRows", prefs.getPrintArea()) %>
</select></p>
<p>printOrder: <select name="printOrder">
  <%= option("AcrossThenDown", "AcrossThenDown", prefs.getPrintOrder()) %>
  <%= option("DownThenAcross", "DownThenAcross", prefs.getPrintOrder()) %>
</select></p>
<p>startTableOnSeparatePage: <%= checkbox("startTableOnSeparatePage", prefs.getStartTableOnSeparatePage()) %></p>
<p>shrinkGraphsToFitPage: <%= checkbox("shrinkGraphsToFitPage", prefs.getShrinkGraphsToFitPage()) %></p>
<p>startGraphsOnNewPage: <%= checkbox("startGraphsOnNewPage", prefs.getStartGraphsOnNewPage()) %></p>
<input type="submit" value="OK">
</form>
<% } %>
<p><a href="<%= ctx %>/default.do"><bean:message key="welcome.title.txt"/></a>
  <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
