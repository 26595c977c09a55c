package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.progress.CancellationManager;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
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

/**
 * Deals with recovery from transaction aborted conditions and redirects back to a previous activity.
 */
public final class TransactionRecoveryAction extends CitationAction
{
   /** request parameter to indicate generic cancellation of a transaction. */
   public static final String TRANSACTION_CATEGORY_CANCEL = "TRANSACTION_CATEGORY_CANCEL";

   /**
    * request parameter that indicates, if filled, and equal to <code>TRANSACTION_CATEGORY_CANCEL</code>
    * that the request is being called from initial cancellation of a transaction, not from a surprise
    * database-driven cancellation.
    */
   public static final String TRANSACTION_CATEGORY = "TRANSACTION_CATEGORY";

   public TransactionRecoveryAction()
   {
      super();
   }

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
      // Runs before the open report is looked up, so other transactions are cancelled even when no
      // report is open and the request goes straight to the welcome page.
      _processCancellationRequest(request, mapping, logger);

      SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
      OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
      if (openReport == null)
      {
         return mapping.findForward("welcome");
      }
      ActionForward rval;
      // Recovery reads and changes the open report's session mode, so it is serialized against
      // other requests holding the same report's lock.
      synchronized (openReport)
      {
         rval = _doReportBasedRecovery(openReport, request, mapping);
      }
      return rval;
   }

   private ActionForward _doReportBasedRecovery(
      OpenReport openReport,
      HttpServletRequest request,
      ActionMapping mapping)
   {
      SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
      Log log = smgr.getLog(this);
      ActionForward rval = null;
      try
      {
         int openReportMode = (openReport != null) ? openReport.getReportSessionMode() : -1;

         // A one-shot override path wins over every mode-based route and is cleared once used, so
         // it affects only the next recovery.
         if (CommonUtils.isNotEmpty(smgr.getTransactionRecoveryOverridePath()))
         {
            rval = ServletUtils.makeActionForward(smgr.getTransactionRecoveryOverridePath());
            smgr.setTransactionRecoveryOverridePath(null);
         }
         else if (openReportMode == 0)
         {
            rval = mapping.findForward("reportBuilderCurrentReport");
         }
         else if (openReportMode == 2)
         {
            ReportWizardFormBean wizard =
               (ReportWizardFormBean) smgr.getHttpSession().getAttribute("reportWizardForm");

            // always want to bail out of wizard
            if (wizard.getStep() > 5)
            {
               rval = mapping.findForward("reportBuilderCurrentReport");
            }
            // The forward chosen for steps above 5 is always replaced below; every wizard recovery
            // ends by reopening a new report in the wizard with a fresh form bean.
            wizard = new ReportWizardFormBean();
            smgr.getHttpSession().setAttribute("reportWizardForm", wizard);
            // a fresh form bean is sufficient to get the wizard to reinitialize itself
            rval =
               ServletUtils.makeActionForward(OpenReportTransactionAssembler
                  .createLinkToOpenNewReportInWizard());
         }
         else if (smgr.getLogonCredential().isFromRemote() && smgr.getCapabilities().isViewerProduct())
         {
            // Remote logons to the viewer product go back to the portal rather than into report
            // building.
            rval = mapping.findForward("portalReturn");
         }
         else
         {
            int lastEditMode = (openReport != null) ? openReport.getLastEditReportSessionMode() : -1;

            // Cancelled viewer transactions (e.g. page changes) return to the viewer.
            String transactionCategory = request.getParameter(TRANSACTION_CATEGORY);
            // This sets rval to the viewer, so the cancelled viewer transaction skips the
            // routing below.
            if (1 == lastEditMode && TRANSACTION_CATEGORY_CANCEL.equals(transactionCategory))
            {
               log.log(Log.DEBUG,
                  "Bypassing recovery from cancelled viewer transaction...");
               rval = mapping.findForward("viewReport");
            }

            if (rval == null)
            {
               // if there's no last edit mode, then the safest thing is to get out of the open
               // report mode and not attempt to make the user interactive.
               if (-1 == lastEditMode)
               {
                  // With no last edit mode the current report is abandoned; whatever report the
                  // manager then reports as current decides between viewer and welcome.
                  OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(smgr);
                  reportMgr.abandonOpenReport();
                  OpenReport newOpenReport = reportMgr.getCurrentOpenReport();

                  // The identity check keeps the same report that was just abandoned from being
                  // viewed again.
                  if (newOpenReport != null && newOpenReport != openReport)
                  {
                     // another report is still open, so fall back to viewing it
                     reportMgr.setReportSessionModeToViewer();
                     rval = mapping.findForward("viewReport");
                  }
                  else
                  {
                     rval = mapping.findForward("welcome");
                  }
               }

               // odd cases where mode was viewer, or the mode was interactive but not attached to report.
               else
               {
                  rval = mapping.findForward("reportBuilderCurrentReport");
               }
            }
         }
      }
      catch (Exception e)
      {
         L10N l10n = smgr.getL10N();
         log.log(
            Log.WARN,
            l10n.getString("wrs.generalException.ignoringUnexpectedException.txt"),
            e);
      }

      // Welcome is the last fallback, covering both an exception and any branch that set no
      // forward.
      if (rval == null)
      {
         rval = mapping.findForward("welcome");
      }
      log.log(Log.INFO, "RecoverFromAction -> ", rval);
      return rval;
   }

   private void _processCancellationRequest(
      HttpServletRequest request,
      ActionMapping mapping,
      Log logger)
   {
      String mappingParm = mapping.getParameter();

      // Cancellation happens only when the action mapping's parameter is exactly CANCEL_RECOVERY;
      // other mappings only route.
      if (!("CANCEL_RECOVERY".equals(mappingParm)))
      {
         return;
      }

      SessionScopeManager smgr = getSessionScopeManager(request);
      try
      {
         // user requested cancellation
         logger.log(
            Log.WARN,
            L10N.getL10N(smgr).getString(
               "wrs.controller.action.userRequestedCancel.txt"));
         CancellationManager cancellationManager = new CancellationManager(smgr);
         // Other transactions and running queries are stopped before the GUI cancel flag is set,
         // so progress polling sees the flag only after cancellation has been issued.
         cancellationManager.cancelAllOtherTransactionsAndKillQueries();
         smgr.getProgressInquiryInterface().setGUICancelInProgress(true);
      }
      catch (RuntimeException e)
      {
         logger.log(Log.INFO, "Ignoring exception: ", e);
      }
   }

}
