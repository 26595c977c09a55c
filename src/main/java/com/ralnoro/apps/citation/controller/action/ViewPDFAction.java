package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Streams a repository file named by the TARGET_URL request parameter back to the client as PDF,
 * then records the delivery in the report history.
 */
public final class ViewPDFAction extends CitationAction
{
   /**
    * Defines URL key.
    */
   public static final String TARGET_URL = "TARGET_URL";

   public ViewPDFAction()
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

      InputStream is = null;
      String targetUrl = request.getParameter(TARGET_URL);
      SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
      CitationUrl url = null;
      try
      {

         // If parsing or fetching fails, the exception is logged and an error status is returned
         // instead of a PDF.
         url = new CitationUrl(targetUrl);
         CitationFileInterface file = AdapterFactory.getFile(url, smgr);
         is = file.getInputStream();

      }
      catch (CitationRepositoryException e1)
      {
         logger.log(Log.WARN, e1);
         response.sendError(HttpServletResponse.SC_NOT_FOUND);
         return null;
      }

      // The content type is set only once an input stream was obtained.
      response.setContentType("application/pdf");
      OutputStream out = null;
      try
      {
         out = response.getOutputStream();
         CommonUtils.copy(is, out);
      }
      catch (IOException ioErr)
      {
         logger.log(Log.WARN, ioErr);
      }
      finally
      {
         try
         {
            is.close();
         }
         catch (IOException e)
         {
            // ignore
         }
         try
         {
            // out is null here if getOutputStream threw, and that would raise a
            // NullPointerException from the finally block.
            out.flush();
            out.close();
         }
         catch (IOException e)
         {
            // ignore
         }
      }

      // a target URL that failed to parse has already returned above
      if (url != null)
      {
         // record the delivery in the report history
         smgr.getReportHistory().updateHistory(
            100,
            url);
      }
      // Null tells Struts the response has already been written, so no forward is performed.
      return null;
   }

}
