/*
 * Handles the closing half of a two-step export dialog. A subclass's openDialog builds an export
 * selector and saves it in the HTTP session under EXPORT_SELECTOR_KEY. closeDialog here reads it
 * back, runs its action provider's command against the current request and response, and removes
 * the session entry. That session attribute is the only state passed between the two calls, so
 * openDialog must have succeeded earlier in the same session for closeDialog to do any work.
 */
package com.ralnoro.apps.citation.controller.action.export;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class ExportDataBaseAction extends CitationDialogAction
{
   /** session key for storing export selector */
   public static final String EXPORT_SELECTOR_KEY = "com.ralnoro.apps.citation.controller.action.ExportDataBaseAction.EXPORT_SELECTOR_KEY";

   /**
    * @see com.ralnoro.apps.citation.controller.action.CitationDialogAction#openDialog(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, int)
    */
   public abstract ActionForward openDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log logger,
      HttpServletRequest request,
      HttpServletResponse response,
      int cmd) throws IOException, ServletException;

   /**
    * @see com.ralnoro.apps.citation.controller.action.CitationDialogAction#closeDialog(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, int)
    */
   public ActionForward closeDialog(
      ActionMapping mapping,
      ActionForm form,
      ActionErrors errors,
      Log logger,
      HttpServletRequest request,
      HttpServletResponse response,
      int cmd) throws IOException, ServletException
   {
      // Any failure below is caught and logged, including a missing selector, which leaves
      // exportSelector null so the next call throws. The session key is therefore removed only
      // when the command completes without an exception.
      try
      {
         //fetch selector from session
         ExportSelector exportSelector =
            (ExportSelector) request.getSession().getAttribute(EXPORT_SELECTOR_KEY);

         HttpActionProvider actionProvider = exportSelector.getActionProvider();
         actionProvider.executeCommand(request, response, null);
         request.getSession().removeAttribute(EXPORT_SELECTOR_KEY);
      }
      catch (Exception cre)
      {
         logger.log(Log.ERROR, cre);
      }
      // Returns null after both success and failure; this method never chooses a forward.
      return null;
   }
}
