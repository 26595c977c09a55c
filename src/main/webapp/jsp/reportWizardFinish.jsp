<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="reportWizardFinish"/>
<%-- Page of the wizard's finish (ReportWizardAction's forward reportWizardFinish): the report the wizard made is the
     current open report; the browser is sent to it in the viewer, so that the viewer's page (where its dialogs return)
     is the report and not the wizard's step. --%>
<% response.sendRedirect(response.encodeRedirectURL(request.getContextPath() + "/openRV.do?rsAM=curr")); %>
