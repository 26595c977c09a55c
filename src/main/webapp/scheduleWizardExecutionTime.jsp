<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="scheduleWizardExecutionTime"/>
<%-- Page of /startScheduleWizard.do and /scheduleWizardExecutionTime.do (ScheduleWizardAction): when the report runs
     (interval 1 now, 2 once, 3 daily, 4 weekly, 5 monthly, 6 yearly; dates as the date pickers read and write them, the
     request locale's medium date, e.g. Dec 31, 2027). It posts to the summary (a regular run) or to the destination (a distribution,
     run type 2). --%>
<% com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean wizard =
       (com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean) session.getAttribute("scheduleWizardForm"); %>
<html><head><title>scheduleWizardExecutionTime</title></head>
<body>
<h1>scheduleWizardExecutionTime</h1>
<html:errors/>
<p><bean:write name="scheduleWizardForm" property="errorMessage" ignore="true"/></p>
<p>reportName: <bean:write name="scheduleWizardForm" property="reportName" ignore="true"/></p>
<form method="post" action="<%= request.getContextPath() %><%= wizard != null && "2".equals(wizard.getRunType()) ? "/scheduleWizardDestination.do" : "/scheduleWizardSummary.do" %>">
<p>interval: <input name="interval" value="<bean:write name="scheduleWizardForm" property="interval" ignore="true"/>"></p>
<p>hour: <input name="hour" value="<bean:write name="scheduleWizardForm" property="hour" ignore="true"/>"></p>
<p>minute: <input name="minute" value="<bean:write name="scheduleWizardForm" property="minute" ignore="true"/>"></p>
<% java.util.TimeZone zone = com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request).getTimeZone(); %>
<p>startDatePicker: <input name="startDatePicker" value="<%= wizard == null ? "" : com.ralnoro.apps.citation.view.tbeans.html.datetime.WRSDatePicker.convertDateToString("startDatePicker", wizard.getStartDate(), request, zone) %>"></p>
<p>endDateSetting: <input name="endDateSetting" value="<bean:write name="scheduleWizardForm" property="endDateSetting" ignore="true"/>"></p>
<p>endDatePicker: <input name="endDatePicker" value="<%= wizard == null ? "" : com.ralnoro.apps.citation.view.tbeans.html.datetime.WRSDatePicker.convertDateToString("endDatePicker", wizard.getEndDate(), request, zone) %>"></p>
<p>dailyInterval: <input name="dailyInterval" value="<bean:write name="scheduleWizardForm" property="dailyInterval" ignore="true"/>"></p>
<p>weekdaysSpecified: <input name="weekdaysSpecified" value="<bean:write name="scheduleWizardForm" property="weekdaysSpecified" ignore="true"/>"></p>
<p>weeklyInterval: <input name="weeklyInterval" value="<bean:write name="scheduleWizardForm" property="weeklyInterval" ignore="true"/>"></p>
<p><html:checkbox name="scheduleWizardForm" property="monday"/>monday <html:checkbox name="scheduleWizardForm" property="tuesday"/>tuesday
 <html:checkbox name="scheduleWizardForm" property="wednesday"/>wednesday <html:checkbox name="scheduleWizardForm" property="thursday"/>thursday
 <html:checkbox name="scheduleWizardForm" property="friday"/>friday <html:checkbox name="scheduleWizardForm" property="saturday"/>saturday
 <html:checkbox name="scheduleWizardForm" property="sunday"/>sunday</p>
<p>monthlyInterval: <input name="monthlyInterval" value="<bean:write name="scheduleWizardForm" property="monthlyInterval" ignore="true"/>"></p>
<p>monthlyIntervalSpecified: <input name="monthlyIntervalSpecified" value="<bean:write name="scheduleWizardForm" property="monthlyIntervalSpecified" ignore="true"/>"></p>
<p>dayOfMonthlyInterval: <input name="dayOfMonthlyInterval" value="<bean:write name="scheduleWizardForm" property="dayOfMonthlyInterval" ignore="true"/>"></p>
<p>weekOfMonthlyInterval: <input name="weekOfMonthlyInterval" value="<bean:write name="scheduleWizardForm" property="weekOfMonthlyInterval" ignore="true"/>"></p>
<p>weekdayOfMonthlyInterval: <input name="weekdayOfMonthlyInterval" value="<bean:write name="scheduleWizardForm" property="weekdayOfMonthlyInterval" ignore="true"/>"></p>
<p>yearlyInterval: <input name="yearlyInterval" value="<bean:write name="scheduleWizardForm" property="yearlyInterval" ignore="true"/>"></p>
<p>yearlyIntervalSpecified: <input name="yearlyIntervalSpecified" value="<bean:write name="scheduleWizardForm" property="yearlyIntervalSpecified" ignore="true"/>"></p>
<p>monthOfYearlyInterval: <input name="monthOfYearlyInterval" value="<bean:write name="scheduleWizardForm" property="monthOfYearlyInterval" ignore="true"/>"></p>
<p>dayOfYearlyInterval: <input name="dayOfYearlyInterval" value="<bean:write name="scheduleWizardForm" property="dayOfYearlyInterval" ignore="true"/>"></p>
<p>weekOfYearlyInterval: <input name="weekOfYearlyInterval" value="<bean:write name="scheduleWizardForm" property="weekOfYearlyInterval" ignore="true"/>"></p>
<p>weekdayOfYearlyInterval: <input name="weekdayOfYearlyInterval" value="<bean:write name="scheduleWizardForm" property="weekdayOfYearlyInterval" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
