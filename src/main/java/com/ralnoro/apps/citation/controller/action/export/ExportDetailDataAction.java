/*
 * Prepares a table-data export by placing an export selector in the HTTP session under
 * EXPORT_SELECTOR_KEY, where the inherited closeDialog later runs and removes it. A request
 * carrying CMDID gets its selector from a command executed on the current open report's action
 * provider. Any other request wraps the detail-data table view already stored in the session. Both
 * paths return the mapping's input forward, and any exception sends the user to the error page
 * instead.
 */
package com.ralnoro.apps.citation.controller.action.export;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.commands.export.DetailDataExportStyleProvider;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportTableViewAdapter;
import com.ralnoro.commands.dataselectors.ExportSelectorCommand;
import com.ralnoro.servlet.tbeans.olaptableview.html.ShowDetailDataComposite;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ExportDetailDataAction extends ExportDataBaseAction
{
   /** 
    * @see com.ralnoro.apps.citation.controller.action.export.ExportDataBaseAction#openDialog(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, int)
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
      HttpSession session = request.getSession();
      try
      {
         // An element's Export Table or Export Graph link (CMDID) runs its command on the report's action provider:
         // the command (ExportTableCommand, ExportGraphCommand) fills its selector with that element's export.
         if (request.getParameter("CMDID") != null)
         {
            HttpActionProvider actionProvider = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(request)).getActionProvider();
            // Holding the provider's monitor stops two requests on this path from running commands
            // on the same provider at the same time.
            synchronized (actionProvider)
            {
               // The command's result must be an ExportSelectorCommand. Any other result type
               // throws ClassCastException, which the catch below turns into the error page.
               session.setAttribute(EXPORT_SELECTOR_KEY, ((ExportSelectorCommand) actionProvider.executeCommand(request, response, response)).getSelector());
            }
            return mapping.getInputForward();
         }
         // Expects the detail-data composite to be in the session already. If it is absent,
         // showDetails is null and the next lookup throws, which also ends on the error page.
         ShowDetailDataComposite showDetails =
            (ShowDetailDataComposite) session.getAttribute("SAS_SHOW_DETAIL_TABLE");

         TableViewComposite detailComposite =
            (TableViewComposite) showDetails.getComponent("SHOWDETAIL_TABLEVIEW_COMPOSITE");

         TableView tableView = (TableView) detailComposite.getComponent("TABLEVIEW_TABLEDATA");

         ExportTableViewAdapter exportSelector =
            new ExportTableViewAdapter(tableView, new DetailDataExportStyleProvider(request));

         session.setAttribute(EXPORT_SELECTOR_KEY, exportSelector);
         return mapping.getInputForward();
      }
      catch (Exception cre)
      {
         return sendToErrorPage(cre, null, mapping, request);
      }
   }
}
