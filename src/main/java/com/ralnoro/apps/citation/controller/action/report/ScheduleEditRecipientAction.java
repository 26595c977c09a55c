/*
 * Edits one recipient row of a schedule's recipient rules. Both methods rely on a
 * ScheduleRecipientRulesDialogFormBean already stored in the session as
 * "recipientRulesDialogForm". openDialog records the chosen row key on that rules bean and builds
 * a fresh edit form from it. closeDialog commits the edit form back into the rules bean and drops
 * the edit form from the session.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.ScheduleEditRecipientDialogFormBean;
import com.ralnoro.apps.citation.view.beans.report.ScheduleRecipientRulesDialogFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ScheduleEditRecipientAction extends CitationDialogAction
{
    /*
     * Command parameters to indicate the type of action taken
     */
    public static final String RECIPIENT_ACTION_PARM = "recipientAction";
    public static final String RECIPIENT_ROW_KEY     = "recipientKey";

    /**
     * The rules bean must already be in the session; it is cast and used with no null check. The
     * row key is stored on that bean before populateEditBean receives it. The new edit form is
     * kept in the session so the closing request gets it back as its form.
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
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        // Get Params
        String recipientAction = request.getParameter(RECIPIENT_ACTION_PARM);
        String recipientKey = request.getParameter(RECIPIENT_ROW_KEY);

        ScheduleEditRecipientDialogFormBean editRecipientForm = new ScheduleEditRecipientDialogFormBean();
        ScheduleRecipientRulesDialogFormBean recipientRulesForm = (ScheduleRecipientRulesDialogFormBean) session.getAttribute("recipientRulesDialogForm");
        recipientRulesForm.setCurrentRecipientKey(recipientKey);
        
        editRecipientForm.setAction(recipientAction);
        editRecipientForm.populateEditBean(recipientRulesForm, smgr);
        logger.log(Log.INFO, editRecipientForm);
        
        session.setAttribute(mapping.getName(), editRecipientForm);
        return mapping.getInputForward();
    }
    
    /**
     * Commits the edited recipient into the shared rules bean. A BurstException is logged and sent
     * to the error page, and on that path the edit form stays in the session; only a successful
     * commit removes it.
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
        ScheduleEditRecipientDialogFormBean editRecipientForm = (ScheduleEditRecipientDialogFormBean) form;
        logger.log(Log.INFO, editRecipientForm);

        ScheduleRecipientRulesDialogFormBean recipientRulesForm = (ScheduleRecipientRulesDialogFormBean) request.getSession().getAttribute("recipientRulesDialogForm");
        try
        {
            editRecipientForm.commit(recipientRulesForm);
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
