package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.CommonLayoutSessionBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action is a click-back action used to execute commands that
 * affect the rendered display of the WRS user interface.
 *
 */
public class CommonLayoutAction extends CitationAction {
    /**
     * Some action parameter values.
     */
    public static final String CALLBACK_TOGGLE_SIDE_PANE = "CALLBACK_TOGGLE_SIDE_PANE";
    public static final String CALLBACK_TOGGLE_DATA_ITEMS_PANE = "CALLBACK_TOGGLE_DATA_ITEMS_PANE";
    public static final String CALLBACK_TOGGLE_GROUP_BREAKS_PANE = "CALLBACK_TOGGLE_GROUP_BREAKS_PANE";
    public static final String CALLBACK_TOGGLE_SECTION_PANE = "CALLBACK_TOGGLE_SECTION_PANE";

    /**
     * Process a request.
     *
     * @param mapping The ActionMapping used to select this instance.
     * @param form The FormBean created for the servlet.
     * @param errors The ActionErrors collection used by this action.
     * @param logger The Log to log information to.
     * @param request The current HttpServletRequest.
     * @param response The current HttpServletResponse.
     *
     * @return The ActionForward to proceed to.
     * @exception IOException if an input/output error occurs.
     * @exception ServletException if a servlet exception occurs.
     */
    public ActionForward doPerform(
            ActionMapping mapping, ActionForm form, ActionErrors errors, 
            Log logger, HttpServletRequest request,
            HttpServletResponse response)
        throws IOException, ServletException {

        CommonLayoutSessionBean commonLayout = null;
        try {
            // Without the session layout bean no toggle is possible, so the request ends with an
            // error log.
            commonLayout = CommonLayoutSessionBean.getCommonLayoutSessionBean(request);
        } catch (Exception noBean) {
            // we can't do much here. just log and go back to caller.
            logger.log(Log.ERROR, L10N.getThreadL10N().getString(
                    "wrs.error.no.common.layout.session.bean.txt"));
            // Returning null sends no forward, leaving the response as it stands.
            return null;
        }

        // The mapping parameter names the pane to toggle; matching is case sensitive, unlike
        // CommentManagerAction.
        String command = mapping.getParameter();

        if (CALLBACK_TOGGLE_SIDE_PANE.equals(command)) {
            commonLayout.toggleTaskPanelOpen();
            // Every recognized toggle flips the session state once and returns to the same
            // "callback" forward.
            return mapping.findForward("callback");
        } else if (CALLBACK_TOGGLE_DATA_ITEMS_PANE.equals(command)) {
            commonLayout.toggleDataItemsPaneOpen();
            return mapping.findForward("callback");
        } else if (CALLBACK_TOGGLE_GROUP_BREAKS_PANE.equals(command)) {
            commonLayout.toggleGroupBreaksPaneOpen();
            return mapping.findForward("callback");
        } else if (CALLBACK_TOGGLE_SECTION_PANE.equals(command)) {
            commonLayout.toggleSectionPaneOpen();
            return mapping.findForward("callback");
        }

        // unrecognized command: we won't forward anywhere in this case
        return null;
    }
}
