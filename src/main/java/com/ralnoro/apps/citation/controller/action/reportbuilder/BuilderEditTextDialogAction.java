/*
 * Struts dialog action for editing a text element of the report builder's current section.
 * openDialog builds a fresh edit form from the text element at the given index and stores it in
 * the session under the mapping's form name. closeDialog commits that form back to the text
 * element.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationText;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderEditTextDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class BuilderEditTextDialogAction
  extends CitationDialogAction
{
  /**
   * The edit form is created here, not taken from the form argument. Storing it under
   * mapping.getName() lets closeDialog receive it as its form.
   */
  public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index)
    throws IOException, ServletException{
    HttpSession session = request.getSession();

    SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
    BuilderEditTextDialogFormBean textForm = new BuilderEditTextDialogFormBean();
    textForm.setSessionScopeManager(sessionManager);

    // The builder form has to be in the session as "reportBuilderForm", and the element at index
    // must be a CitationText, or the cast fails.
    ReportBuilderFormBean reportBuilder = (ReportBuilderFormBean)request.getSession().getAttribute("reportBuilderForm");

    CitationText citationText = (CitationText)reportBuilder.getCurrentSection().getVisualElement(index);
    textForm.initialize(citationText);
    logger.log(Log.INFO, textForm);
    session.setAttribute(mapping.getName(), textForm);

    return mapping.getInputForward();
  }

  /**
   * On a successful commit the edit form is removed from the session. When the commit fails the
   * form stays in the session and its message is reported with RC_FAILURE, so the same input page
   * can show it again with the user's edits.
   */
  public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index)
    throws IOException, ServletException{
    BuilderEditTextDialogFormBean textForm = (BuilderEditTextDialogFormBean)form;
    logger.log(Log.INFO, textForm);
    ActionMessage commitError = textForm.commit();
    if (commitError == null){
      request.getSession().removeAttribute(mapping.getName());
      request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
    }else{
        errors.add("org.apache.struts.action.GLOBAL_MESSAGE", commitError);
        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
    }
    return mapping.getInputForward();
  }
}
