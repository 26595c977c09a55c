<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="reportWizardFinish"/>
<%-- Page of the wizard's finish (ReportWizardAction's forward reportWizardFinish): the report the wizard made is the
     current open report; it opens in the viewer. --%>
<jsp:forward page="/openRV.do?rsAM=curr"/>
