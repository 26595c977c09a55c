/*
 * Opens the export dialog for the current report's preview data. It asks the open report's data
 * previewer for a fresh export selector and saves it in the HTTP session under
 * EXPORT_SELECTOR_KEY, where the inherited closeDialog will run and remove it. A session with no
 * open report, or any failure while building the selector, sends the user to the error page;
 * otherwise the mapping's input forward is returned.
 */
package com.ralnoro.apps.citation.controller.action.export;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PreviewDataController;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ExportPreviewDataAction extends ExportDataBaseAction
{
   /**
    * @see com.ralnoro.apps.citation.controller.action.export.ExportDataBaseAction#openDialog(org.apache.struts.action.ActionMapping,
    *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
    *      com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest,
    *      javax.servlet.http.HttpServletResponse, int)
    */
   public ActionForward openDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log logger,
      HttpServletRequest request,
      HttpServletResponse response,
      int cmd) throws IOException, ServletException
   {
      try
      {
         SessionScopeManager sessionScopeManager =
            SessionScopeManager.getSessionScopeManager(request);
         //fetch report
         OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
         // If no report is open, openReport is null and this call throws, which the catch below
         // routes to the error page.
         PreviewDataController dataPreviewer = openReport.getDataPreviewer();
         ExportSelector exportSelector = dataPreviewer.newExportSelector();

         //save selector in session
         request.getSession().setAttribute(EXPORT_SELECTOR_KEY, exportSelector);

      }
      catch (Exception e)
      {
         return sendToErrorPage(e, null, mapping, request);
      }
      // Reached only after the selector has been stored, so the dialog page opens with it already
      // in place.
      return mapping.getInputForward();
   }

}
