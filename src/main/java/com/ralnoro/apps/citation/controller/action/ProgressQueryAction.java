package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles progress query requests.
 */
public final class ProgressQueryAction extends CitationAction {


  /**
  * Process the specified HTTP request, and create the corresponding HTTP
  * response (or forward to another web component that will create it).
  * Return an <code>ActionForward</code> instance describing where and how
  * control should be forwarded, or <code>null</code> if the response has
  * already been completed.
  *
  * @param mapping  The ActionMapping used to select this instance
  * @param form     The ActionForm bean for this request (if any)
  * @param errors   The ActionErrors object to be populated if there are problems.
  * @param logger   The Log object for this work thread.
  * @param request  The HTTP request we are processing
  * @param response The HTTP response we are creating
  *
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

          logger.log(Log.DEBUG, "enters doPerform");
          // The flag only adds a log line. The forward below happens whether it is set or not.
          if (SUPPRESS_PROGRESS) {
            logger.log(Log.INFO,
                       "aborting; code not [yet] production ready");
          }
          return mapping.findForward("handleProgressQueryResults");


  }
}
