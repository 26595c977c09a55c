package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.controller.action.report.ReportControllerAction;
import com.ralnoro.apps.citation.controller.action.report.ScheduleWizardAction;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.util.UncheckedException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.ActionConfig;
import org.apache.struts.util.RequestUtils;

/**
 * Base for dialog actions. It dispatches on the dialogCommand parameter, or on the mapping
 * parameter, to open, apply or close.
 */
public abstract class CitationDialogAction extends CitationAction {

    public static final String DIALOG_CMD_KEY = "dialogCommand";
    public static final String CMD_OPEN_DIALOG_KEY = "openDialog";
    public static final String CMD_OK_DIALOG_KEY = "okDialog";
    public static final String CMD_APPLY_DIALOG_KEY = "applyDialog";
    public static final String SELECTED_INDEX_KEY = "index";

    public static final String DIALOG_CONFIRM_KEY = "dialogConfirm";
    public static final String OK_CONFIRM_KEY = "okConfirm";
    public static final String CANCEL_CONFIRM_KEY = "cancelConfirm";

    /** Session attribute (then the dialog's page, {@link #pageOf}) of the page the dialog was opened from, where its OK
     *  and Cancel return (the request attribute of this name holds it for the dialog's page). */
    private static final String OPENER_KEY = CitationDialogAction.class.getName() + ".OPENER";

    public final ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        String command = request.getParameter(DIALOG_CMD_KEY);
        if (CommonUtils.isEmptyOrWhiteSpace(command)) {
            // dialog command can also be set as action mapping parameter
            command = mapping.getParameter();
        }
        // A missing or non-numeric index leaves it at 0. Parsing null also throws
        // NumberFormatException.
        int index = 0;
        try {
            index = Integer.parseInt(request.getParameter(SELECTED_INDEX_KEY));
        } catch (NumberFormatException nfe) {
            // keep the default index
        }

        if (CMD_OPEN_DIALOG_KEY.equals(command)) {
            String opener = openerOf(mapping, request);
            if (opener != null) {
                request.getSession().setAttribute(OPENER_KEY + pageOf(mapping), opener);
            }
        }
        // the dialog page's Cancel (dialogCancel.jspf) goes back to the page the dialog was opened from, also from the
        // dialog's other mappings (those of its forms: the same page)
        request.setAttribute(OPENER_KEY, request.getSession().getAttribute(OPENER_KEY + pageOf(mapping)));

        if (CMD_OPEN_DIALOG_KEY.equals(command)) {
            // With session scope, a fresh instance of the form class replaces the session bean, so
            // no values from a previous opening remain.
            if (resetFormInSessionOnOpen()) {
                ActionForm newForm = resetFormBeanInSession(mapping, form, request);
                if (newForm != null) {
                    form = newForm;
                }
            }
            return openDialog(mapping, form, errors, logger, request, response, index);
        } else if (CMD_APPLY_DIALOG_KEY.equals(command)) {
            ActionForward actionForward = applyDialog(mapping, form, errors, logger, request, response);
            // The command is marked on the request only when no confirmation messages and no web
            // errors are pending.
            if (request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY") == null
                    && request.getAttribute("sas_wrs_web_errors") == null) {
                request.setAttribute(DIALOG_CMD_KEY, CMD_APPLY_DIALOG_KEY);
            }
            return actionForward;
        } else if (CMD_OK_DIALOG_KEY.equals(command)) {
            ActionForward rval = closeDialog(mapping, form, errors, logger, request, response, index);
            if (request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY") == null
                    && request.getAttribute("sas_wrs_web_errors") == null) {
                request.setAttribute(DIALOG_CMD_KEY, CMD_OK_DIALOG_KEY);
                // As the dialog template (wrs_dialogRoot.html) closes the dialog onto its opener, an OK that
                // would show the dialog again returns to the page it was opened from.
                String opener = (String) request.getAttribute(OPENER_KEY);
                if (opener != null && errors.isEmpty() && !RC_FAILURE.equals(request.getAttribute(RESULT_CODE_KEY))
                        && rval != null && rval.getPath().equals(mapping.getInput()) && isOkReturningToOpener()) {
                    return new ActionForward(opener, true);
                }
            }
            return rval;
        }
        else {
        	// An unknown or absent command is a hard error, not a silent forward.
        	throw new UncheckedException("Dialog action command " + command + " not supported");
        }
    }

    /**
     * By default, apply only builds a forward from the mapping.
     */
    public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        return ServletUtils.makeActionForward(mapping);
    }

    public abstract ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException;

    public abstract ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException;

    /** Whether an OK that would show the dialog again returns to the page the dialog was opened from. */
    protected boolean isOkReturningToOpener() {
        return true;
    }

    /**
     * The page (its path in the application) that opens the dialog, as the request's referrer names it; a page of
     * the open report (the viewer's or the builder's, also one a builder command such as builderAddLayout shows, or
     * the viewer's answer to a prompt's OK) is the report as it is then, not the command that showed it, or the
     * welcome page once no report is open; another dialog, or a step of the schedule wizard whose form the session
     * still has, is its page as it stands (with its session form), not opened or run again; the log-on's answer is the
     * welcome page.
     */
    private static String openerOf(ActionMapping mapping, HttpServletRequest request) {
        String referer = request.getHeader("Referer");
        int at = referer == null ? -1 : referer.indexOf(request.getContextPath() + "/", referer.indexOf("//") + 2);
        if (at < 0) {
            return null;
        }
        String page = referer.substring(at + request.getContextPath().length());
        String path = page.replaceFirst("\\.do([?#].*)?$", "").replaceFirst("[?#].*$", "");
        ActionConfig from = mapping.getModuleConfig().findActionConfig(path);
        if (path.equals(pageOf(mapping)) || from != null && pageOf(from).equals(pageOf(mapping))) {
            return null;
        } else if (from != null && (from.findForwardConfig("viewReport") != null || from.findForwardConfig("activeReportBuilder") != null
                || from.findForwardConfig("builder") != null
                || "/jsp/viewReport.jsp".equals(from.getInput()) || "/jsp/reportBuilder.jsp".equals(from.getInput())
                || ReportControllerAction.class.getName().equals(from.getType()))) {
            return OpenReportManager.getReportSessionMode(getSessionScopeManager(request)) == OpenReportManager.REPORT_SESSION_MODE_UNKNOWN
                    ? "/default.do" : OpenReportTransactionAssembler.createLinkToOpenCurrentReportInCurrentMode(request);
        } else if (from != null && ScheduleWizardAction.class.getName().equals(from.getType())
                && request.getSession().getAttribute(from.getName()) != null) {
            String step = ((ScheduleWizardFormBean) request.getSession().getAttribute(from.getName())).findCurrentStep();
            return mapping.getModuleConfig().findActionConfig(step.replaceFirst("\\.do$", "")).getInput();
        } else if (from != null && isDialog(from) && from.getInput() != null) {
            return from.getInput();
        } else if (from != null && LogonAction.class.getName().equals(from.getType())) {
            return "/default.do";
        }
        return page;
    }

    /** The dialog's page (its mapping's input), under which it keeps its opener: one for all the mappings its forms post to. */
    private static String pageOf(ActionConfig mapping) {
        return mapping.getInput() != null ? mapping.getInput() : mapping.getPath();
    }

    /** Whether the mapping's action is a dialog's (a CitationDialogAction). */
    private static boolean isDialog(ActionConfig config) {
        try {
            return config.getType() != null && CitationDialogAction.class.isAssignableFrom(RequestUtils.applicationClass(config.getType()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private ActionForm resetFormBeanInSession(ActionMapping mapping, ActionForm existingForm, 
                                           HttpServletRequest request) {
        ActionForm newForm = null;
        // Other scopes, and failures while creating the instance, return null, and the caller
        // keeps the existing form.
        if("session".equals(mapping.getScope())) {
            try {
                newForm=(ActionForm)existingForm.getClass().newInstance();
                request.getSession().setAttribute(mapping.getName(),newForm);
            } catch (Exception e) {
                //just don't set it.
            }
        }
        return newForm;
    }

    /**
     * Subclasses return true to get a new session form bean on each open.
     */
    protected boolean resetFormInSessionOnOpen() {
        return false;
    }
    
}
