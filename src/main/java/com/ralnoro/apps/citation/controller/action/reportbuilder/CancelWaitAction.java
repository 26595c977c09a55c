package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.progress.CancellationManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action cancels the other running transactions and kills their database
 * queries on the server, then forwards to the recovery transaction.
 *
 */
public class CancelWaitAction extends CitationAction 
{
  /**
   * The name of the parameter used to pass the indication that the user wants
   * to stop a running query + how to check the value.
   */
  public static final String CANCEL_PROGRESS_KEY = "cancelProgress";
  /**
   * Only this exact string counts as a request to cancel.
   */
  public static final String CANCEL_PROGRESS_YES = "true";

  /**
   * Perform the steps required to process the 'cancel' request from the user.
   */
  public ActionForward doPerform ( ActionMapping mapping,
                                   ActionForm form, 
                                   ActionErrors errors,
                                   Log logger,
                                   HttpServletRequest request, 
                                   HttpServletResponse response ) 
                                   throws IOException, ServletException
  {
    logger.log(Log.DEBUG, "enters doPerform");
    // Get SessionScopeManager
    SessionScopeManager smgr = getSessionScopeManager(request);
    // Used only to tag the log entry; cancellation does not depend on it.
    String targetID = request.getParameter("sas_wrs_targetUniqueProgressID"); 
    
    try {
      CancellationManager cancelMgr = new CancellationManager(smgr);
      logger.log(Log.WARN, targetID, 
                 L10N.getL10N(smgr).getString ("wrs.controller.action.userRequestedCancel.txt"));
      // Stops every transaction of this session except the current one, along with their server
      // queries.
      cancelMgr.cancelAllOtherTransactionsAndKillQueries();
    } catch (RuntimeException e) {
      // A runtime failure while cancelling is logged and ignored so the user still reaches the
      // recovery page.
      logger.log(Log.INFO, "Ignoring exception: ", e);
    }
    

    // Forwarded whether or not cancellation succeeded.
    return mapping.findForward("recoveryTransaction");


  } 
}
