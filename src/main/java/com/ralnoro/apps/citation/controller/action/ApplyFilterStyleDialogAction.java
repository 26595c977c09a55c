/*
 * Runs the dialog that edits the colors of the report's filter information element. openDialog
 * fills a new form bean from the current open report and stores it in the session under the
 * mapping's name. closeDialog copies the bean's text and border colors into that report's style
 * manager. CitationDialogAction.doPerform picks which of the two runs from the dialog command, so
 * the OK post works on the bean stored at open.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.AppliedFilterStyleFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ApplyFilterStyleDialogAction extends CitationDialogAction {
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        // Both the normal return and the end of the method use the mapping's input, the dialog
        // page itself; only a failure while filling the bean reroutes to the error page.
        ActionForward outForward = mapping.getInputForward();
        logger.log(Log.DEBUG, "Initializing form bean for dialog", mapping.getName());
        AppliedFilterStyleFormBean formBean = new AppliedFilterStyleFormBean();
        try {
            SessionScopeManager sessionScopeManager = getSessionScopeManager(request);
            OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
            AppliedFilterStyleFormBean.populateFormBean(openReport, formBean, sessionScopeManager);
            request.getSession().setAttribute(mapping.getName(), formBean);
        } catch (Exception exc) {
            // Any exception from finding the report or filling the bean becomes an error page
            // whose message takes the exception as its argument; the bean is then not stored in
            // the session.
            ActionMessage error = new ActionMessage("properties.dialog.initialization.failed.fmt.txt", exc);
            outForward = sendToErrorPage(error, getServlet().getServletContext(), mapping, request);
            return outForward;
        } finally {
            // Runs on both paths, so the bean is logged even when the error page is returned.
            logger.log(Log.INFO, formBean);
        }
        return outForward;
    }

    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        ActionForward retval = mapping.getInputForward();
        AppliedFilterStyleFormBean formBean = (AppliedFilterStyleFormBean) form;
        SessionScopeManager sessionScopeManager = getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
        try {
            // If no report is open, openReport is null and this dereference throws into the catch
            // below, so the case is reported as a commit failure like any other.
            CitationReport citationReport = openReport.getCitationReport();
            ReportStyleManager styleManager = citationReport.getStyleManager();
            styleManager.setTextColorForViewElementFilterInfo(formBean.getFilterTextColor());
            styleManager.setBorderColorForViewElementFilterInfo(formBean.getFilterBorderColor());
        } catch (Exception e) {
            logger.log(Log.ERROR, "Error getting ReportControl", mapping.getName());
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
                    "error.report.properties.commit.changes.failed.txt"));
        }
        // errors may also hold messages added before this method, and any of them counts as
        // failure. On success the session bean is dropped. On failure it stays, and the non-empty
        // errors also stop doPerform from sending the OK back to the opener.
        if (errors.isEmpty()) {
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
                    RC_SUCCESS);
            request.getSession().removeAttribute(mapping.getName());
        } else {
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
                    RC_FAILURE);
        }
        logger.log(Log.INFO, form);
        return retval;
    }
}
