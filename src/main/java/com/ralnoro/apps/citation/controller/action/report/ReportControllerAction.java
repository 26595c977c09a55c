package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.controller.action.prompts.PromptActionMapping;
import com.ralnoro.apps.citation.controller.action.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.DisplayPageFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageContentsInterface;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The report viewer's action: carries out a command on the current open report (a view
 * command named by CMDID, a data refresh, or whether the current section shows its empty
 * data), then renders the page again. The path /processReportCommandEmptyResponse leaves
 * the response empty. Its prompt mappings (PromptActionMapping) answer, reset or commit the
 * open report's prompts.
 */
public class ReportControllerAction extends CitationAction {

    /** Request parameter naming a report command of this action. */
    public static final String REPORT_COMMAND_KEY = "reportCommand";

    /** Report command that reads the report's data again. */
    public static final String REFRESH_DATA_COMMAND = "refreshData";

    /** Report command (and its parameter, true or false) that sets whether the current section shows its empty data. */
    public static final String SHOW_EMPTY_DATA_COMMAND = "showEmptyData";

    /** Report command that asks the open report's prompts again (the prompt page of openRV.do). */
    public static final String PROMPTS_COMMAND = "prompts";

    /**
     * On this path the command still runs, but no page is generated and null leaves the response
     * empty.
     */
    private static final String EMPTY_RESPONSE_PATH = "/processReportCommandEmptyResponse";

    /** Page execution status of a page whose rendering the user cancelled. */
    private static final int PAGE_STATUS_CANCELLED = 3;

    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        SessionScopeManager smgr = getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        if (openReport == null) {
            // Every command below needs an open report, so none runs without one.
            return sendToErrorPage(new IllegalStateException("No report is open"), null, mapping, request);
        }
        // The prompt pages of the open report (viewReportPromptControl, ...ResetDefaults, ...Commit) go to its prompt processor.
        if (PromptProcessorActionHandler.isPromptProcessorAction(mapping)) {
            // Prompt mappings must be PromptActionMapping here, or the cast throws.
            return PromptProcessorActionHandler.processAction(openReport.getPromptProcessor(), (PromptActionMapping) mapping,
                errors, request, response);
        }
        // Any exception from a command or from rendering goes to the error page, not to the
        // container.
        try {
            // The checks run in order and only the first match runs. CMDID is looked at only when
            // reportCommand names none of these commands.
            if (REFRESH_DATA_COMMAND.equals(request.getParameter(REPORT_COMMAND_KEY))) {
                openReport.refreshData();
                // A refresh after a change to the section (its filters, prompts or an element's data) clears
                // its prompt answers (RenderingImpl.scrubAllSectionStatus): the viewer opens it again, asking them.
                if (!openReport.getWebReport().promptsHaveBeenProcessedOnCurrentSection()) {
                    return new ActionForward("/openRV.do?rsAM=curr");
                }
            } else if (SHOW_EMPTY_DATA_COMMAND.equals(request.getParameter(REPORT_COMMAND_KEY))) {
                // showEmptyData=true clears EXCLUDE_EMPTY_DATA. A missing value or any other text
                // sets it, because parseBoolean gives false.
                openReport.getCurrentCitationSection().getDataSelection().setQueryProperty(BusinessQueryProperty.EXCLUDE_EMPTY_DATA,
                    !Boolean.parseBoolean(request.getParameter(SHOW_EMPTY_DATA_COMMAND)));
                // The data is read again so that the changed query property takes effect.
                openReport.refreshData();
            } else if (PROMPTS_COMMAND.equals(request.getParameter(REPORT_COMMAND_KEY))) {
                // The prompt pages are those of the /openRV mapping. If that mapping is missing,
                // findActionConfig gives null and the dispatch fails into the error page.
                openReport.resetPromptProcessor();
                return dispatchToPromptProcessor(openReport.getPromptProcessor(),
                    (ActionMapping) mapping.getModuleConfig().findActionConfig("/openRV"), request);
            } else if (request.getParameter("CMDID") != null) {
                openReport.executeReportCommand(request, response);
            } else if (DisplayPageFormBean.PAGE_NUMBER.equals(((DisplayPageFormBean) form).getCommand())) {
                // A page link of the table of contents (showPageNumber) posts the page form with the page to show.
                ((DisplayPageFormBean) form).setCommand(DisplayPageFormBean.TOC_COMMAND);
                // A form that is not a DisplayPageFormBean, or a page number that is not a number,
                // throws and ends on the error page.
                openReport.getWebReport().goToPage(Integer.parseInt(((DisplayPageFormBean) form).getPageNumber()));
            }
            if (EMPTY_RESPONSE_PATH.equals(mapping.getPath())) {
                return null;
            }
            openReport.generatePageContents(request);
            // A cancelled page returns null, so nothing is forwarded after the rendering stopped.
            return isPageCancelled(openReport) ? null : mapping.getInputForward();
        } catch (Exception e) {
            return sendToErrorPage(e, null, mapping, request);
        }
    }

    /** The link (relative to the application) that refreshes the current report's data. */
    public static String createRefreshReportDataLink() {
        // Gives "processReportCommand.do?reportCommand=refreshData".
        return "processReportCommand.do?" + REPORT_COMMAND_KEY + "=" + REFRESH_DATA_COMMAND;
    }

    /** True when the user cancelled the rendering of the report's current page. */
    public static boolean isPageCancelled(OpenReport openReport) {
        PageContentsInterface pageContents = openReport.getPageContents();
        // A report with no page contents yet counts as not cancelled.
        return pageContents != null && pageContents.getPageExecutionStatus() == PAGE_STATUS_CANCELLED;
    }

    /**
     * Points the prompt processor's pages at the mapping's prompt forwards, prepares its values
     * for display, makes it the session's active prompt processor and returns the forward that
     * draws the prompts.
     */
    public static ActionForward dispatchToPromptProcessor(PromptProcessor promptProcessor, ActionMapping mapping,
            HttpServletRequest request) throws Exception {
        // Forwards are looked up by name. Struts gives null for a name the mapping lacks, and that
        // null is then stored as the page.
        promptProcessor.setDrawPromptsAction(mapping.findForward("drawPrompts"));
        promptProcessor.setDefaultPromptPageAction(mapping.findForward("onPromptInputPageAction"));
        promptProcessor.setOnResetToDefaultsAction(mapping.findForward("onResetPromptsToDefaults"));
        promptProcessor.setOnCommitAction(mapping.findForward("onCommitPrompts"));
        promptProcessor.setPostCommitAction(mapping.findForward("postCommitPrompts"));
        // The forwards are set first, then the values are prepared for display.
        promptProcessor.preparePromptValuesForDisplay();
        promptProcessor.resetRenderingAgent();
        // This replaces any prompt processor made active earlier in the session.
        request.getSession().setAttribute("activePromptProcessor", promptProcessor);
        // This is the drawPrompts forward set above.
        return promptProcessor.getDrawPromptsAction();
    }
}
