package com.ralnoro.apps.citation.controller.action.export;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.ExportController;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.servlet.commands.jdbc.export.Util;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Exports the already opened report or the report specified in the parameters.
 * If the parameter exists and is illegally formatted, only error messages are
 * generated. Otherwise the specified report is opened, exported, and then
 * closed again.
 */

public final class ExportReportAction extends CitationAction
{

   /** explicit report specification for export */
   public static final String REPORT_ID = "REPORT_ID";

   /**
    * @see com.ralnoro.apps.citation.controller.action.CitationAction#doPerform(org.apache.struts.action.ActionMapping,
    *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
    *      com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest,
    *      javax.servlet.http.HttpServletResponse)
    */
   public ActionForward doPerform(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log logger,
      HttpServletRequest request,
      HttpServletResponse response) throws IOException, ServletException
   {

      // Without REPORT_ID the session's current report is exported; with it, an extra report is
      // opened for this request and closed afterwards.
      SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
      OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(smgr);
      OpenReport openReport = reportMgr.getCurrentOpenReport();

      //open and close this report if a REPORT_ID is present. If it's not present then simply use the open
      //report.
      String reportUrlStr = request.getParameter(REPORT_ID);
      CitationUrl reportUrl = null;
      if (reportUrlStr != null)
      {
         try
         {
            reportUrl = OpenReportManager.parseReportUrl(smgr, reportUrlStr);
         }
         catch (CitationRepositoryException exc)
         {
            // A malformed REPORT_ID returns to the report manager with only an error and nothing
            // is opened.
            errors.add(
               ActionErrors.GLOBAL_MESSAGE,
               new ActionMessage(
                  "wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
            request.setAttribute("sas_wrs_web_errors", errors);
            return ServletUtils.makeActionForward("reportManager.do");
         }
         // An open failure returns null, and openExtraReport may add its reasons to errors; the
         // branch below depends on whether it did.
         openReport = reportMgr.openExtraReport(reportUrl, errors);
      }

      if (openReport == null)
      {
         ActionMessage mainMessage;
         // Empty errors mean no specific cause was recorded, so a generic no-report message is
         // added.
         if (errors.isEmpty())
         {
            //if a report was specified for open AND the open failed, then return to the report manager.
            mainMessage = new ActionMessage("error.exporting.no.report.txt");
            errors.add("export", mainMessage);
            request.setAttribute("sas_wrs_web_errors", errors);
            if (reportUrlStr != null)
            {
               return ServletUtils.makeActionForward("reportManager.do");
            }
            else
            {
               return sendToErrorPage(mainMessage, getServlet().getServletContext(), mapping, request);
            }
         }
         else
         {
            if (reportUrlStr != null)
            {
               // If there was a report open request, then no report means go back to the report manager.
               request.setAttribute("sas_wrs_web_errors", errors);
               return ServletUtils.makeActionForward("reportManager.do");
            }
            else
            
            {
               // But if there wasn't a report open request, then this error is unexpected, so send the
               // first message to the error page.
               ActionMessage error = (ActionMessage) errors.get().next();
               request.setAttribute("sas_wrs_web_errors", errors);
               return sendToErrorPage(error, getServlet().getServletContext(), mapping, request);
            }
         }
      }
      ServletOutputStream stream = null;
      try
      {

         // Content headers must be set before the output stream is obtained and written to.
         response.setContentType("application/x-zip");
         response.setHeader(
            "Content-disposition",
            new StringBuffer("inline;filename=").append(Util
               .getExportFileName(".zip")).toString());
         ExportController controller = new ExportController();
         stream = response.getOutputStream();
         openReport.exportReport(stream, controller, request);
         stream.close();
         // Clearing stream after closing it stops the catch block from closing it a second time.
         stream = null;
      }
      catch (Exception e)
      {
         logger.log(Log.ERROR, e);
         ActionMessage error = new ActionMessage("error.exporting.no.report.txt");
         if (e instanceof RendererException)
         {
            //override the default error with the renderer specific error
            RendererException re = (RendererException) e;
            // Only renderer reason code 13 replaces the generic export error with the renderer's
            // own message text.
            if (re.getReasonCode() == RendererException.SECURITY)
            {
               error = new ActionMessage(re.getMessage());
            }
         }
         if (stream != null)
         {
            stream.close();
         }
         errors.add("export", error);
         request.setAttribute("sas_wrs_web_errors", errors);
      }
      // If report was opened other than as the current report, ensure we close it.
      if (reportUrlStr != null)
      {
         reportMgr.closeExtraReport(openReport);
      }
      // Null means no forward; errors are only stored on the request and are not shown through a
      // forward.
      return null;
   }
}
