package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.DevelopmentLoaderFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that logs the submitted loader form and always forwards to the "developmentHome"
 * target; it reads no request parameters and adds no errors.
 */
public final class DevelopmentLoaderAction
    extends CitationAction
{
	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request (if any)
	 * @param response
	 *            The HTTP response we are creating
	 * 
	 * @exception IOException
	 *                if an input/output error occurs
	 * @exception ServletException
	 *                if a servlet exception occurs
	 */
	public ActionForward doPerform(ActionMapping mapping, ActionForm form,
		ActionErrors errors, Log logger, HttpServletRequest request,
		HttpServletResponse response) throws IOException, ServletException
	{
		// Creates the HTTP session when none exists yet, so the forwarded page has one.
		request.getSession();
		DevelopmentLoaderFormBean developmentLoaderForm = (DevelopmentLoaderFormBean) form;
		// A form of any other type fails the cast above with ClassCastException; a null form fails
		// here with NullPointerException.
		logger.log(Log.INFO, developmentLoaderForm.toString());

		return mapping.findForward("developmentHome");
	}
}
