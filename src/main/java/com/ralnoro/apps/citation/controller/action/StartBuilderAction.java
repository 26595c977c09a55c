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
 * Handler for the unsupported report builder action; it forwards to the welcome page.
 */
public final class StartBuilderAction extends CitationAction
{
	/** The work key of the report builder. */
	public static final String WORK_KEY = "reportBuilder";

	/**
	 * Logs that this action is unsupported and forwards to the welcome page.
	 */
	public ActionForward doPerform(
			ActionMapping mapping,
			ActionForm form,
			ActionErrors errors,
			Log logger,
			HttpServletRequest request,
			HttpServletResponse response)
		throws IOException, ServletException
	{
		// Always log this no matter what.
		logger.log(Log.WARN, "Unsupported action [StartBuilderAction] requested. Forwarding to welcome page.");

		// Send them to the welcome page
		return mapping.findForward("welcome");
	}

}
