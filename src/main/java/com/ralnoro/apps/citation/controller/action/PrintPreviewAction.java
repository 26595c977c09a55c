package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.PrintOptionFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.report.models.SASReport;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * <p>Implementation Class for Generate Print Preview Command Action Class.</p>
 */

public final class PrintPreviewAction extends CitationDialogAction {

    //----------- These static final keys are for runtime/processEntity use. --------------
    public static final String PARM_NAME_ENTITY_TO_PRINT_KEY =
                                       "objToPrintKey"; // Request Param Name
    public static final String VIEW_ELEMENT_TO_PRINT_KEY = // Request attr name
           "viewToPrintKey";
    //  Request Attribute Name: for TemplateViewer persistence
    public static final String VIEWER_TO_PRINT_KEY =
                                      "com.ralnoro.apps.citation.view."+
                                      "tbeans.commands.print."+
                                      "VIEWER_TO_PRINT_KEY";
    public static final String REPORT_ID = "REPORT_ID";  // Request Parm Name


    public PrintPreviewAction() {
    }

    /* --------------- OPEN Dialog/Form ---------------------------------------- */
    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded, or <code>null</code> if the response has
     * already been completed.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm bean for this request (if any)
     * @param errors The ActionErrors object to be populated if there are problems.
     * @param logger The Log object for this work thread.
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     *
     * @return The path to the next view/action to invoke, or null if none.
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs, typically
     * rehabilitated from another exception for simplicity
     */
    public ActionForward openDialog(final ActionMapping mapping,
                                    final ActionForm form,
                                    final ActionErrors errors,
                                    final Log logger,
                                    final HttpServletRequest request,
                                    final HttpServletResponse response,
                                    final int requestedWindowID)
        throws IOException, ServletException {
      // A REPORT_ID parameter switches the dialog from the current open report to an extra report
      // opened just for this print. Without the parameter the session's current report is used.
      SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
      OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(sessionScopeManager);
      OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
      // Null means the parameter is absent. Only in that case is the current report kept.
      String reportUrlStr=request.getParameter(REPORT_ID);
      CitationUrl reportUrl=null;
      if(reportUrlStr!=null) {
          try {
              reportUrl = OpenReportManager
                  .parseReportUrl(sessionScopeManager, reportUrlStr);
          } catch (CitationRepositoryException exc) {
              // A URL that cannot be parsed stops the dialog at once, so openExtraReport is never
              // reached with a null URL.
              errors.add(ActionErrors.GLOBAL_MESSAGE,new ActionMessage(
                 "wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
              return mapping.getInputForward();
          }
          // This replaces the current report. If opening fails, openReport becomes null and
          // openExtraReport may already have added its own errors.
          openReport = reportMgr.openExtraReport(reportUrl,errors);
      }
      // Two outcomes: either the open left no errors, so a generic no-report message is added, or
      // the errors it added are kept. Both return to the input page.
      if(null==openReport) {
          if(errors.isEmpty()) {
              ActionMessage noReportError = new ActionMessage(
                      "error.printing.no.report.txt");
              errors.add(ActionErrors.GLOBAL_MESSAGE,noReportError);
              return mapping.getInputForward();
          }
          // if not empty, it is already defined what went wrong
          return mapping.getInputForward();
      }

      // A report without a web renderer cannot be previewed. That case goes to the error page with
      // the servlet context and no exception.
      RenderingInterface reportRenderer=openReport.getWebReport();
      if(null!=reportRenderer) {
          try {
              PrintOptionFormBean printOptionsForm = new PrintOptionFormBean();
              printOptionsForm.initialize();
              printOptionsForm.setReportRenderer(reportRenderer);
              // Add link to extra open report (combined printing)
              printOptionsForm.setOpenReport((reportUrlStr!=null)?openReport:null);
              // for batch report
              printOptionsForm.setBatchReportFlag(reportRenderer.isBatchReport());
              printOptionsForm.setIsBatchPrintableFlag(reportRenderer.isPrintableReport());
              printOptionsForm.setCurrentSectionIndex(openReport.getCurrentSection());
              // For page setup
              if(null!=reportRenderer && reportRenderer.getSASReport()!=null) {
                  SASReport report = reportRenderer.getSASReport();
                  CitationReport.PageNumberSetup setup = CitationReport.getPageNumberSetup(report);
                  if(null != setup) {
                      printOptionsForm.setPageSetupRestartBetweenSections(setup.isRestartOnEachSection());
                  }
              }
              // The form is stored in the session under the mapping name, so the apply and close
              // handlers get this same instance as their form.
              request.getSession().setAttribute(mapping.getName(),printOptionsForm);
          } catch (Exception re) {
              return sendToErrorPage(re,null,mapping,request);
          }
          return ServletUtils.makeActionForward(mapping);
      }
      else {
          return sendToErrorPage(null, getServlet().getServletContext(), 
                             mapping, request);
      }
      } // end openDialog

    /* --------------- HANDLE Apply COMMAND EVENT -------------------------- */
    /**
     * Handle APPLY command events.
     * @return an ActionForward instance describing the next page to display
     */
     public ActionForward applyDialog(final ActionMapping mapping,
                                      final ActionForm form,
                                      final ActionErrors errors,
                                      final Log logger,
                                      final HttpServletRequest request,
                                      final HttpServletResponse response)
        throws IOException, ServletException {

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        PrintOptionFormBean printOptionForm = (PrintOptionFormBean) form;
        logger.log(Log.INFO,"Print form state before printing -->\n", printOptionForm);
        int reportSessionMode = OpenReportManager
               .getReportSessionMode(smgr);
        // Every session mode except 1 adjusts the layout around the preview. The after-call runs
        // even when previewReport returned an error, but not if it threw.
        if(reportSessionMode!=OpenReportManager.REPORT_SESSION_MODE_VIEWER) {
            LayoutHelper.adjustLayoutBeforeDisplay(smgr, logger,
                        printOptionForm.getOpenReport());
        }
        // Marks this request as a secondary page while the preview is written.
        request.setAttribute("request_for_secondary_page", "YES");

        ActionMessage error = printOptionForm.previewReport(smgr,logger,response);
        if(reportSessionMode!=OpenReportManager.REPORT_SESSION_MODE_VIEWER) {
            LayoutHelper.adjustLayoutAfterDisplay(smgr, logger,
                         printOptionForm.getOpenReport());
        }
        // The exception, if any, is read from the first message value. Without one, a plain
        // Exception is sent to the error page. values[0] assumes the message has at least one
        // value.
        if (error!=null) {
            errors.add("reportPrinting", error);
            Object[] values = error.getValues();
            Exception ex = new Exception();
            if(values[0] instanceof Exception){
                ex = (Exception)values[0];
            }

            // The ActionForward returned here is ignored. The request error page is forwarded to
            // directly.
            sendToErrorPage(ex, null, mapping, request);
           return ServletUtils.makeActionForward("/requestError.jsp");
        }

        // The preview has been written to the response
        return null;

    }

    public ActionForward closeDialog(final ActionMapping mapping,
                                    final ActionForm form,
                                    final ActionErrors errors,
                                    final Log logger,
                                    final HttpServletRequest request,
                                    final HttpServletResponse response,
                                    final int requestedWindowID)
        throws IOException, ServletException {
      SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
      PrintOptionFormBean printOptionForm= (PrintOptionFormBean)form;
      // Set only when the dialog opened an extra report. The session's current report is never
      // closed here.
      OpenReport openReport = printOptionForm.getOpenReport();
      if(openReport!=null) {
          OpenReportManager reportMgr = 
              OpenReportManager.getOpenReportManager(sessionScopeManager);
          reportMgr.closeExtraReport(openReport);
      }
      return mapping.getInputForward();
    }
  }
