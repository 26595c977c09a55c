/*
 * Drives a dialog for repairing a damaged report. openDialog builds a fresh RepairReportFormBean
 * from the REPORT_ID request parameter, stores it in the session under the mapping name and fills
 * it from the damaged report when that can be read. applyDialog answers a convertUrl command by
 * writing the form's path-and-name text straight into the response. closeDialog writes the form
 * back and records a success or failure result code as a request attribute. Apply and close cast
 * the form they are given to RepairReportFormBean, so they expect the bean that openDialog stored.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.RepairReportFormBean;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Dialog Window action for repairing a damaged report.
 * Logic changes:
 * @see RepairReportFormBean
 *
 */
public class RepairReportDialogAction
  extends CitationDialogAction {

  /** Command to kickoff convert URL to path and name */
  public static final String APPLY_COMMAND = "applyCommand";

  /** Value for apply command to convert URL to path and name */
  public static final String APPLY_COMMAND_CONVERT_URL = "convertUrl";

  /**
   * -- UI DIALOG OPENER FOR THIS LOGIC --
   */

  public ActionForward openDialog(final ActionMapping mapping,
                                  final ActionForm form,
                                  final ActionErrors errors,
                                  final Log logger,
                                  final HttpServletRequest request,
                                  final HttpServletResponse response,
                                  final int requestedWindowID)
      throws IOException, ServletException {
    // A new bean is built on every open, so state from an earlier repair does not carry over once
    // this bean replaces the session attribute below.
    RepairReportFormBean repairReportForm = new RepairReportFormBean();

    // REPLACE ANY OLD BEAN WITH OUR NEW ONE!!!!
    CitationUrl reportUrl = null;
    String reportUrlString = request.getParameter("REPORT_ID");
    try {
        // If the parameter does not parse, the exception is swallowed, reportUrl stays null and
        // the form gets no URL, but the dialog still opens.
        reportUrl = new CitationUrl(reportUrlString);
        repairReportForm.setReportUrl(reportUrl);
    }
    catch (CitationRepositoryException e) {
        // Ignore
    }

    // The bean is stored before the report is read, so the dialog has a form even when reading
    // fails below.
    request.getSession().setAttribute(mapping.getName(), repairReportForm);
    SessionScopeManager sessionScopeManager = SessionScopeManager.
        getSessionScopeManager(request);
    SASReport sasReport = null;
    try {
        // A RendererException is ignored and leaves sasReport null, so the form keeps only the URL
        // set above.
        sasReport = ReportUtil.readDamagedReport(reportUrl, sessionScopeManager);
    }
    catch (RendererException re) {
        // Ignore
    }

    // The form fields are filled only from a report that was actually read.
    if(sasReport != null){
        repairReportForm.readForm(sasReport, sessionScopeManager);
    }

    logger.log(Log.INFO, repairReportForm);
    return mapping.getInputForward();
  }

  /**
   * -- UI DIALOG "COMMAND/DO" FOR THIS LOGIC --
   * Handles the command to convert the report URL to path and name.
   */

  public ActionForward applyDialog(final ActionMapping mapping,
                                   final ActionForm form,
                                   final ActionErrors errors,
                                   final Log logger,
                                   final HttpServletRequest request,
                                   final HttpServletResponse response)
      throws IOException, ServletException {

      logger.log(Log.DEBUG, "ENTERING applyDialog()....");

      // The result defaults to the input page, and only the convertUrl command changes it.
      ActionForward actionForward = mapping.getInputForward();

      final RepairReportFormBean repairReportForm =
          (RepairReportFormBean) form;

      String command = request.getParameter(APPLY_COMMAND);
      // An absent or different applyCommand value skips the conversion and returns the input
      // forward unchanged.
      if (APPLY_COMMAND_CONVERT_URL.equals(command)) {
        actionForward = mapping.findForward(APPLY_COMMAND_CONVERT_URL);
        String pathAndName = repairReportForm.convertUrlToPathAndName();

        PrintWriter out = null;
        try {
            // The converted text is sent to the client as the UTF-8 plain-text body of this
            // response.
            response.setContentType("text/plain;charset=UTF-8");
            out = response.getWriter();
            out.write(pathAndName);
            out.flush();
        }
        catch (Exception e) {
            // Write failures are logged and not rethrown, so the method still returns the
            // convertUrl forward.
            logger.log(Log.WARN,"RepairReportDialogAction: Error writing response");
        }
        finally {
            // The writer is closed only if getWriter succeeded.
            if (out != null) {
                out.close();
            }
        }
      }

      logger.log(Log.DEBUG, "EXITING applyDialog()....");

      return (actionForward);

  } // end applyDialog


  /**
   * SPECIALIZED LOGIC HANDLER FOR CLOSING THE DIALOG.
   */

  public ActionForward closeDialog(final ActionMapping mapping,
                                   final ActionForm form,
                                   final ActionErrors errors,
                                   final Log logger,
                                   final HttpServletRequest request,
                                   final HttpServletResponse response,
                                   final int requestedWindowID)
      throws IOException, ServletException {

      RepairReportFormBean repairReportForm =(RepairReportFormBean)form;
      try {
          // The success code is set only after writeForm returns, and either checked exception it
          // throws sets the failure code instead.
          repairReportForm.writeForm();
          request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
                               RC_SUCCESS);
      }
      catch (CitationRepositoryException cre1) {
          // Failures are only logged at WARN and are not added to errors, and the input forward is
          // returned in every case.
          logger.log(Log.WARN,cre1);
          request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
                               RC_FAILURE);
      }
      catch (CitationReportException cre2) {
          logger.log(Log.WARN,cre2);
          request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
                               RC_FAILURE);
      }

      logger.log(Log.INFO, repairReportForm);
      return mapping.getInputForward();
  }



} // end class RepairReportDialogAction

// EOF: RepairReportDialogAction.java
