/*
 * Creates a recipient list from the schedule wizard state kept in the session as
 * "scheduleWizardForm". openDialog builds and fills a create form from that wizard bean and stores
 * the form in the session. applyDialog recomputes group breaks for the form's selected section.
 * closeDialog commits the new list into the wizard bean and then removes the create form from the
 * session.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.ScheduleRecipientListCreateDialogFormBean;
import com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean;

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

public class ScheduleRecipientListCreateAction extends CitationDialogAction
    {
    /**
     * A message returned by populateCreateBean becomes a global error, but the form is still
     * stored and the input page is still shown, so the dialog opens with the message.
     */
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int index) throws IOException,
            ServletException
        {
        HttpSession session = request.getSession();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        ScheduleRecipientListCreateDialogFormBean recipientListCreateForm = new ScheduleRecipientListCreateDialogFormBean();
        // The session manager is set on the form before populateCreateBean runs.
        recipientListCreateForm.setSessionScopeManager(smgr);
        ActionMessage error = recipientListCreateForm.populateCreateBean((ScheduleWizardFormBean) session.getAttribute("scheduleWizardForm"));
        if (error != null)
            {
            errors.add(ActionErrors.GLOBAL_MESSAGE, error);
            }
        logger.log(Log.INFO, recipientListCreateForm);

        /*
         * set the form bean in the session
         */
        session.setAttribute(mapping.getName(), recipientListCreateForm);

        return mapping.getInputForward();
        }
    
    /**
     * Asks the form for the group break list of its current section index; the returned value is
     * not used here, and the dialog is redisplayed.
     */
    public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException
        {
        ActionForward actionForward = mapping.getInputForward();
        ScheduleRecipientListCreateDialogFormBean recipientListCreateForm = (ScheduleRecipientListCreateDialogFormBean) form;
        
        recipientListCreateForm.getNewGroupBreakList(recipientListCreateForm.getSectionIndex());
        
        return actionForward;
        }

    /**
     * Commits the new recipient list into the wizard bean held in the session.
     */
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int index) throws IOException,
            ServletException
    {
    ScheduleRecipientListCreateDialogFormBean recipientListCreateForm = (ScheduleRecipientListCreateDialogFormBean) form;
    logger.log(Log.INFO, recipientListCreateForm);

    ScheduleWizardFormBean scheduleWizardForm = (ScheduleWizardFormBean) request.getSession().getAttribute("scheduleWizardForm");
    try
        {
        // If commit throws a BurstException, the error is logged, the error page is shown and the
        // create form stays in the session; only a successful commit removes it.
        recipientListCreateForm.commit(scheduleWizardForm);
        }
    catch (BurstException e)
        {
        logger.log(Log.ERROR, e);
        return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
        }
    request.getSession().removeAttribute(mapping.getName());

    return mapping.getInputForward();
    }
    }
