package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControllerInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultPromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportElementPromptSession;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;

import org.apache.struts.action.ActionMessage;
import com.ralnoro.apps.citation.util.Log;

/**
 * Gives you instances of PromptProcessor that are loaded
 * with the WRSPromptComponentModels found within a given source
 * object.
 */
public class PromptProcessorFactory {

    /**
     * Only static factory methods are offered, so the constructor is private to prevent instances.
     */
    private PromptProcessorFactory() { }

    /**
     * Retrieves a new prompt processor that is initialized with the
     * prompts found within the given object and associated with
     * the given manager.
     */
    public static PromptProcessor newPromptProcessor(ReportElement reportElement,
                                                     SessionScopeManager manager) throws PromptException {
        // Each call gets a fresh DefaultPromptedResourceState, so no prompt state is shared
        // between processors built this way.
        return newPromptProcessor(reportElement, new DefaultPromptedResourceState(), manager);
    }

    /**
     * Retrieves a new prompt processor that is initialized with the
     * prompts found within the given object and associated with
     * the given manager and prompt state tracker.
     */
    private static PromptProcessor newPromptProcessor(ReportElement reportElement,
                                                      PromptedResourceState promptStateTracker,
                                                      SessionScopeManager manager) throws PromptException {
        // Filtering runs only after the session is fully initialized, so it sees every prompt
        // before hiding the ones not meant for display.
        PromptProcessor rval = newUnfilteredPromptProcessor(reportElement, promptStateTracker, manager);
        rval.filterContentsForDisplay();
        return rval;
    }

    /**
     * Retrieves a new prompt processor that is initialized with the
     * prompts found within the given object and associated with
     * the given manager. This version does not perform view-specific
     * filtering of prompts upon loading (for cases where you need
     * all prompts, displayable or not).
     */
    public static PromptProcessor newUnfilteredPromptProcessor(ReportElement reportElement,
                                                               SessionScopeManager manager) throws PromptException {
        return newUnfilteredPromptProcessor(reportElement, new DefaultPromptedResourceState(), manager);
    }

    /**
     * Retrieves a new prompt processor that is initialized with the
     * prompts found within the given object and associated with
     * the given manager and prompt state tracker. This version does not
     * perform view-specific filtering of prompts upon loading
     * (for cases where you need all prompts, displayable or not).
     */
    public static PromptProcessor newUnfilteredPromptProcessor(ReportElement reportElement,
                                                               PromptedResourceState promptStateTracker,
                                                               SessionScopeManager manager) throws PromptException {
        // The session must receive its state tracker before initialize() runs, so initialization
        // works against that tracker rather than a default.
        ReportElementPromptSession promptSession = new ReportElementPromptSession(reportElement,
                                                                                  manager);
        promptSession.setPromptedResourceState(promptStateTracker);
        promptSession.initialize();
        return new PromptProcessor(promptSession, manager);
    }

    /**
     * Retrieves a new prompt processor that is initialized with the
     * prompts found within the given object and associated with
     * the given manager.
     */
    public static PromptProcessor newPromptProcessor(ReportControllerInterface reportController,
                                                      SessionScopeManager manager) throws PromptException {
        try {
            // Locking the controller keeps the renderer, its report and its state tracker read as
            // one consistent set while another thread may be switching them.
            synchronized (reportController) {
                RenderingInterface reportRenderer = reportController.getReportRenderer();
                SASReport rom = reportRenderer.getSASReport();
                // The renderer's own state tracker is passed on, so prompt state already recorded
                // for this report carries over into the new processor.
                return newPromptProcessor(rom, reportRenderer.getPromptStateTracker(), manager);
            }
        } catch(RendererException rExc) {
            // Renderer failures are rethrown as PromptException so callers deal with only one
            // checked exception type.
            throw new PromptException(12, rExc);
        }
    }

    /**
     * Creates a new "section prompt" processor. A section prompt processor is used
     * to gather the prompt values for a single section of a report
     * @param openReport - The report that is associated with the window.
     * @param section    - The index of the section to prompt for
     */
    static PromptProcessor newSectionPromptProcessor(OpenReport openReport,
                                                     int section) throws PromptException {
        // The section's prompt session is built in the constructor; filtering for display follows,
        // as with the other filtered factory methods.
        OpenReportSectionPromptProcessor rval = new OpenReportSectionPromptProcessor(openReport,
                                                                                     section);
        rval.filterContentsForDisplay();
        return rval;
    }

    /**
     * A prompt processor implementation that handles the specialized case of a
     * prompt processor that is connected to a single report section (and
     * retrieved from PromptProcessorFactory.newSectionPromptProcessor) and
     * needs additional work done to commit the results when it's responses
     * are committed.
     */
    static class OpenReportSectionPromptProcessor extends PromptProcessor {
        private OpenReport _openReport;
        /**
         * Starts at -1, meaning no section; commitResponses treats any negative value as nothing
         * to commit.
         */
        int _promptSection = -1;

        OpenReportSectionPromptProcessor(OpenReport openReport,
                                         int section) throws PromptException {
            try {
                _openReport = openReport;
                _promptSection = section;
                // A RendererException from the web report is rethrown as PromptException, the same
                // way the controller-based factory does it.
                SASPromptSession promptSession = openReport.getWebReport().newPromptSessionForSection(section);
                initialize(promptSession, openReport.getSessionScopeManager());
            } catch(RendererException re) {
                throw new PromptException(12, re);
            }
        }

        public ActionMessage commitResponses() {
            // A negative section index means no section is bound, so null (no error) is returned
            // without committing anything.
            if(_promptSection < 0) {
                return null;
            }
            // The section is marked processed only after the base commit returns no error, so a
            // failed commit leaves the section unprocessed.
            ActionMessage outError = super.commitResponses();
            if(outError != null) {
                return outError;
            }
            try {
                _openReport.getWebReport().setPromptsHaveBeenProcessedOnSection(_promptSection);
            } catch(Exception exc) {
                // A failure while marking the section is logged, not returned, because the
                // responses themselves were already committed.
                getLog().log(Log.WARN, exc);
            }
            return outError;
        }
    }
}
