package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Starts the report wizard from its first step.
 */
public final class StartWizardAction extends CitationAction
{
	/**
	 * Resets the wizard and sends the browser to its first step, so that the step's page (where its dialogs return)
	 * is the step and not this start.
	 */
	@Override
	public ActionForward doPerform(
			ActionMapping mapping,
			ActionForm form,
			ActionErrors errors,
			Log logger,
			HttpServletRequest request,
			HttpServletResponse response)
		throws IOException, ServletException
	{
		// The form must be a ReportWizardFormBean, or the cast throws ClassCastException.
		ReportWizardFormBean wizardForm = (ReportWizardFormBean)form;
		// -1 resets the wizard so the first step starts with no earlier step state.
		wizardForm.updateStep(-1);   // handle from the beginning
		return ServletUtils.makeRedirectForward("/reportWizardStep1.do");
	}
}
