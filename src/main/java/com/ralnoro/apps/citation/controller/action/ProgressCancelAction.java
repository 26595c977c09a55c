package com.ralnoro.apps.citation.controller.action;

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
 * Implements the cancellation of a long running request.
 */
public final class ProgressCancelAction extends CitationAction {

  /** Request parm field. */
  public static final String CANCEL_PROGRESS_KEY = "cancelProgress";
  /** Flag for cancelling long-running ACS query. */
  public static final String CANCEL_PROGRESS_YES = "true";


  /**
  * Process the specified HTTP request, and create the corresponding HTTP
  * response (or forward to another web component that will create it).
  * Return an <code>ActionForward</code> instance describing where and how
  * control should be forwarded, or <code>null</code> if the response has
  * already been completed.
  *
  * @param mapping   ActionMapping used to select this instance
  * @param request   HTTP request we are processing
  * @param response  HTTP response we are creating
  * @param logger    Log service
  * @return Path to the next view/action to invoke, or null if none.
  *
  * @exception IOException  if an input/output error occurs
  * @exception ServletException  if a servlet exception occurs, typically
  *     rehabilitated from another exception for simplicity
  */
  public ActionForward doPerform(final ActionMapping mapping,
                                 final ActionForm form,
                                 final ActionErrors errors,
                                 final Log logger,
                                 final HttpServletRequest request,
                                 final HttpServletResponse response)
      throws IOException, ServletException {

          // The target ID is only logged. The cancel applies to every other transaction in the
          // session, not just that one.
          logger.log(Log.DEBUG, "enters doPerform");
          SessionScopeManager smgr =
              getSessionScopeManager(request);
          
          // get the unique ID of the query we are to kill
          String targetID = request.getParameter("sas_wrs_targetUniqueProgressID");

          // let's log that it happens ...
          try {
            // Runtime failures while cancelling are logged and swallowed, so the client still gets
            // the progress results view.
            CancellationManager cancelMgr = new CancellationManager(smgr);
            logger.log (Log.WARN, targetID,
                L10N.getL10N(smgr).getString("wrs.controller.action.userRequestedCancel.txt"));
            cancelMgr.cancelAllOtherTransactionsAndKillQueries();
          } catch (RuntimeException e) {
            logger.log(Log.INFO, "Ignoring exception: ", e);
          }
          // Forwards to the same view ProgressQueryAction uses, so the client polls the results
          // either way.
          return mapping.findForward("handleProgressQueryResults");


  }
}
