/*
 * Manages the recipient rules, held as burst sets, of a schedule being set up in the wizard.
 * openDialog builds the rules form from the "scheduleWizardForm" session bean and stores it in the
 * session. applyDialog dispatches on the form's apply command string to select, delete or refresh
 * burst sets, and to change sections, edit rows, save or clean up the recipient list. closeDialog
 * commits the rules into the wizard bean.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetWritableInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.ScheduleRecipientRulesDialogFormBean;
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

public class ScheduleRecipientRulesAction extends CitationDialogAction
{
    /*
     * Request parameter holding the key of the recipient row
     */
    public static final String RECIPIENT_ROW_KEY = "recipientKey";

    /**
     * A message returned by populateRulesBean is added as a global error, but the form is still
     * stored in the session and the dialog is shown.
     */
    public ActionForward openDialog(
        ActionMapping mapping,
        ActionForm form,
        ActionErrors errors,
        Log logger,
        HttpServletRequest request,
        HttpServletResponse response,
        int index)
            throws IOException, ServletException
    {
        HttpSession session = request.getSession();

        ScheduleRecipientRulesDialogFormBean recipientRulesForm = new ScheduleRecipientRulesDialogFormBean();
        ActionMessage error = recipientRulesForm.populateRulesBean((ScheduleWizardFormBean) session.getAttribute("scheduleWizardForm"), SessionScopeManager.getSessionScopeManager(request));
        if (error != null)
        {
            errors.add(ActionErrors.GLOBAL_MESSAGE, error);
        }
        logger.log(Log.INFO, recipientRulesForm);
        
        session.setAttribute(mapping.getName(), recipientRulesForm);

        return mapping.getInputForward();
    }

    /**
     * An unrecognised command changes nothing and simply redisplays the dialog. The commands that
     * change the recipient list also call setApplying(true); SELECT, DELETE and REFRESH do not.
     */
    public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException
        {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        ActionForward actionForward = mapping.getInputForward();
        ScheduleRecipientRulesDialogFormBean recipientRulesForm = (ScheduleRecipientRulesDialogFormBean) form;
        ScheduleWizardFormBean scheduleWizardForm = (ScheduleWizardFormBean) request.getSession().getAttribute("scheduleWizardForm");

        String applyCommand = recipientRulesForm.getApplyCommand();
        
        try
            {
            if (applyCommand.equals("APPLY_COMMAND_SELECT"))
                {
                recipientRulesForm.newBurstSet();
                }
            else if (applyCommand.equals("APPLY_COMMAND_DELETE"))
                {
                // Removes the selected set from the wizard bean first, then starts a new one, so
                // the form never keeps pointing at the deleted set.
                recipientRulesForm.deleteBurstSet(scheduleWizardForm);
                recipientRulesForm.newBurstSet();
                }
            else if (applyCommand.equals("APPLY_COMMAND_REFRESH"))
                {
                recipientRulesForm.getBurstSets(smgr);
                // After the list of burst sets is reloaded, the current selection is passed back
                // through its setter.
                recipientRulesForm.setSelectedBurstSet(recipientRulesForm.getSelectedBurstSet());
                }
            else if (applyCommand.equals("APPLY_COMMAND_NEW_SECTION"))
                {
                // Builds the group break list from the form's section and group-break indexes,
                // then rereads the selected set so the displayed rows follow the new breaks.
                recipientRulesForm.getNewGroupBreakList(recipientRulesForm.getSectionIndex(), recipientRulesForm.getGroupBreakIndex());
                recipientRulesForm.readBurstSet(recipientRulesForm.getSelectedBurstSet());
                recipientRulesForm.setApplying(true);
                }
            else if (applyCommand.equals("APPLY_COMMAND_DELETE_RECIPIENT"))
                {
                WRSBurstSetInterface selectedBurstSet = recipientRulesForm.getSelectedBurstSet();
                // Rows are deleted only from writable sets; with a read-only set nothing happens
                // and applying is not set.
                if (selectedBurstSet.isWritable())
                    {
                    String recipientKey = request.getParameter(RECIPIENT_ROW_KEY);
                    recipientRulesForm.setCurrentRecipientKey(recipientKey);
                    ((WRSBurstSetWritableInterface) selectedBurstSet).deleteRow(recipientRulesForm.getCurrentRecipientKey());
                    recipientRulesForm.readBurstSet(selectedBurstSet);
                    recipientRulesForm.setApplying(true);
                    }
                }
            else if (applyCommand.equals("APPLY_COMMAND_REFRESH_RECIPIENT_LIST"))
                {
                WRSBurstSetInterface selectedBurstSet = recipientRulesForm.getSelectedBurstSet();
                recipientRulesForm.readBurstSet(selectedBurstSet);
                recipientRulesForm.setApplying(true);
                }
            else if (applyCommand.equals("APPLY_COMMAND_SAVE_RECIPIENT_LIST"))
                {
                recipientRulesForm.saveRecipientList();
                recipientRulesForm.setApplying(true);
                }
            else if (applyCommand.equals("APPLY_COMMAND_CLEANUP_RECIPIENT"))
                {
                recipientRulesForm.cleanUpRecipientList();
                recipientRulesForm.setApplying(true);
                }
            }
        catch (BurstException e)
            {
            // The cause's localized message is used as the key of the global error. If a set other
            // than index 0 was selected, the form falls back to index 0 and a new set; for
            // example, a failure at index 3 leaves index 0 selected. A second failure there is
            // only logged, using the root exception.
            Throwable ex = e.getCause();
            logger.log(Log.ERROR, ex);
            errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage(ex.getLocalizedMessage()));
            if (recipientRulesForm.getBurstSetIndex() != 0)
                {
                recipientRulesForm.setBurstSetIndex(0);

                try
                    {
                    recipientRulesForm.newBurstSet();
                    }
                catch (BurstException e1)
                    {
                    ex = e1.getRootException();
                    logger.log(Log.ERROR, ex);
                    }
                }
            }

        return actionForward;
        }

    /**
     * Commits the rules into the wizard bean and removes this form from the session. Unlike the
     * other close handlers, there is no BurstException handling around the commit here.
     */
    public ActionForward closeDialog(
        ActionMapping mapping,
        ActionForm form,
        ActionErrors errors,
        Log logger,
        HttpServletRequest request,
        HttpServletResponse response,
        int index)
            throws IOException, ServletException
    {
        ScheduleRecipientRulesDialogFormBean recipientRulesForm = (ScheduleRecipientRulesDialogFormBean) form;
        logger.log(Log.INFO, recipientRulesForm);

        ScheduleWizardFormBean scheduleWizardForm = (ScheduleWizardFormBean) request.getSession().getAttribute("scheduleWizardForm");
        recipientRulesForm.commit(scheduleWizardForm);
        request.getSession().removeAttribute(mapping.getName());

        return mapping.getInputForward();
    }
}
