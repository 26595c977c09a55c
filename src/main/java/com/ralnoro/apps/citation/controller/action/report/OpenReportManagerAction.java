package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.LaunchReportForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.RequestBasedPromptValueMapping;
import com.ralnoro.apps.citation.view.beans.reportmanagement.RequestBasedStoredProcessPromptValueMapping;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WorkRequestBasedPromptValueMapping;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WorkRequestBasedStoredProcessPromptValueMapping;
import com.ralnoro.apps.citation.view.contentgeneration.report.ReportRendererConfig;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.apps.citation.webreport.RendererException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Handles requests to open a report in the report viewer, the report
 * builder or the report wizard.
 */
public final
class OpenReportManagerAction
  extends CitationAction
{
    private static final String _REPORT_PAGE_FORM_NAME           = "displayPageForm";
    private static final String _REPORT_CONTROLLER_PATH          = "processReportCommand.do";
    
    /**
     * If set to <code>true</code>, the HTTP URL for a report being opened is written
     * to the log. The default is <code>false</code>; it is set through the property
     * <code>wrs.OpenReportManagerAction.logReportHttpUrls</code>.
     */
    private static final boolean _LOG_HTTP_URL_FOR_REPORT_OPENS =
        PropertyHelper.getPropertyAsBool(
            "wrs.OpenReportManagerAction.logReportHttpUrls",
            false);
    
    static final String URL_BASED_REPORT_VIEWER              = "URL_BASED_REPORT_VIEWER";
    
    static final String LAUNCH_REPORT_BUILDER_CURRENT_REPORT = "LAUNCH_REPORT_BUILDER_CURRENT_REPORT";
    static final String LAUNCH_REPORT_BUILDER_NEW_REPORT     = "LAUNCH_REPORT_BUILDER_NEW_REPORT";
    static final String LAUNCH_REPORT_BUILDER_REPORT_URL     = "LAUNCH_REPORT_BUILDER_REPORT_URL";
    static final String LAUNCH_LINKED_REPORT_VIEWER          = "LAUNCH_LINKED_REPORT_VIEWER";
    static final String LAUNCH_LINKED_REPORT_VIEWER_PARMS    = "LAUNCH_LINKED_REPORT_VIEWER_PARMS";
    
    /** {@inheritDoc} */
    public ActionForward
    doPerform(
        final ActionMapping mapping,
        final ActionForm    form,
        final ActionErrors  errors,
        final Log           logger,
        final HttpServletRequest  request,
        final HttpServletResponse response)
      throws IOException, ServletException
    {
        ActionForward outForward = null;

        // Lock on the current report so that it is not changed while
        // this request is working with it:
        SessionScopeManager smgr          = SessionScopeManager.getSessionScopeManager(request);
        OpenReportManager   openReportMgr = OpenReportManager.getOpenReportManager(smgr);
        
        // The whole open sequence runs under the session's current-report lock, so two concurrent
        // requests in one session cannot swap or close the current report while it is acquired,
        // staged and rendered. All helpers assume they run inside this block.
        synchronized (openReportMgr.getCurrentReportLock())
        {
            outForward =
                _processOpenReport(
                    (LaunchReportForm) form,
                    request,
                    response,
                    mapping,
                    errors);
            
            return outForward;
        }
    }

    private ActionForward
    _processOpenReport(
        final LaunchReportForm launchReportForm,
        final HttpServletRequest   request,
        final HttpServletResponse  response,
        final ActionMapping mapping,
        final ActionErrors  errors)
    {
        // Log the report URL if configured
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        maybeLogHttpUrlToReport(smgr, request, launchReportForm);
        
        // Reset current page
        smgr.setCurrentPage(1);
        
        // Acquire the open report
        ActionForward acquisitionForward =
            _processOpenReport_acquisitionPhase(launchReportForm, request, response, mapping, errors);
        
        // A non-null forward means acquisition ended early (no permission, no current report, open
        // failure or the wizard). Prompt staging and section setup are then skipped, because there
        // may be no usable current report.
        if (acquisitionForward != null)
        {
            return acquisitionForward;
        }
        
        // Apply transaction values supplied on opening the report:
        //   1. Prompt values
        //   2. Target section to set up on open
        //   3. Target context being launched (viewer or builder)
        OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(smgr);
        OpenReport currentReport        = openReportMgr.getCurrentOpenReport();
        
        Object reportAccessMechanism = launchReportForm.getReportAccessMechanism();
        _stagePromptsIfRequested(currentReport, reportAccessMechanism, request, smgr); 
        
        try {
            _applyReportPromptEndorsements(currentReport); 
        }
        catch (final PromptException pe) {
            final Log log = getSessionScopeManager(request).getLog(this);
            // A prompt endorsement failure is logged only. The open goes on, so a bad endorsement
            // does not block viewing or editing.
            log.log(Log.WARN, pe);
        } 

        _processInitialSectionOnOpen(currentReport, launchReportForm, request);
        
        // Forward to the requested context...
        String trgReportContext = _getTargetReportContext(launchReportForm, mapping);
        // Only the exact context "b" goes to the builder. Anything else, including a null or
        // unrecognised context, falls through to the viewer.
        if ("b".equals(trgReportContext)) 
        {
            // Editor...
            ActionForward continueToBuilder = 
                _processBuildOpenReport(launchReportForm, request, mapping, errors);
            
            return continueToBuilder;
        }
        
        // Viewer...
        return _processViewOpenReport(request, mapping, errors);
    }
    
    private ActionForward
    _processOpenReport_acquisitionPhase(
        final LaunchReportForm launchReportForm,
        final HttpServletRequest   request,
        final HttpServletResponse  response,
        final ActionMapping mapping,
        final ActionErrors  errors)
    {
        // Aliases must be resolved first. They overwrite the target context and access mechanism
        // that the edit restriction check and the branches below read.
        _processTransactionAliases(
            launchReportForm,
            request,
            response,
            mapping);
        
        SessionScopeManager smgr          = SessionScopeManager.getSessionScopeManager(request);
        OpenReportManager   openReportMgr = OpenReportManager.getOpenReportManager(smgr);
        
        // [1.] Is the user allowed to do what was requested?
        String trgReportContext    = _getTargetReportContext(launchReportForm, mapping);
        ActionForward editRestrictionFwd =
            _enforceEditRestrictions(launchReportForm, openReportMgr, request, mapping, errors);
        
        if (editRestrictionFwd != null)
        {
            return editRestrictionFwd;
        }
        
        // [2.] Try to obtain the current report
        String reportAccessMechanism = launchReportForm.getReportAccessMechanism();
        
        // The wizard is checked before the access mechanism, so a wizard request never acquires a
        // report. Its forward is returned straight away and the viewer and builder steps are
        // skipped.
        if ("w".equals(trgReportContext))
        {
            
            return _processWizardOpenReport(mapping);
        }
        else if ("curr".equals(reportAccessMechanism)) 
        {
            // use the report that is already open
            OpenReport currentReport = openReportMgr.getCurrentOpenReport();
            
            if (currentReport == null || 
                currentReport.isClosed())
            {
                // No current report will suffice for this 
                // transaction.
                errors.add(
                    ActionErrors.GLOBAL_MESSAGE, 
                    new ActionMessage(
                        "wrs.controller.action.OpenReportManagerAction.noop.no.currently.open.report.txt"));
                
                return mapping.findForward("welcome");
            }
        } 
        else if ("prev".equals(reportAccessMechanism)) 
        {
            // attempt to open the previous report in the link chain, 
            // if it exists...
            if (!openReportMgr.hasOpenPreviousReport())
            {
                // no previous report; continue on with processing if a report is open
                if (openReportMgr.getCurrentOpenReport() == null)
                {
                    return _determineInputForwardBasedOnReportSessionMode(
                        openReportMgr, 
                        mapping);
                }
                return null;
            }
            
            ActionForward af = 
                _processOpenPreviousReportInLinkChain(request, mapping, errors);
            
            if (af != null) {
                return af;
            }
        } 
        else if ("url".equals(reportAccessMechanism) || "pUrl".equals(reportAccessMechanism)) 
        {
            // shared / distributable URL mechanism
			ActionForward af = 
                _processUrlBasedOpenReport(launchReportForm, request, mapping, errors);

            if (af != null) {
                return af;
            }
        } 
        else 
        {
            // "create a new blank report" mechanism
            try 
            {
                // Every mechanism other than "curr", "prev", "url" and "pUrl" lands here,
                // including "new" and a null or empty value, so unknown mechanisms silently create
                // a blank report.
                openReportMgr.createOpenReport();
            } 
            catch (final Exception exc) 
            {
                // The failure is neither logged nor reported to the user. The forward only moves
                // the request back to the page for the current session mode.
                return _determineInputForwardBasedOnReportSessionMode(
                    openReportMgr, 
                    mapping);
            }
        }
        
        return null;
    }
    
    private static String
    _getTargetReportContext(
        final LaunchReportForm launchReportForm,
        final ActionMapping    mapping)
    {
        // Determine target context: context can be given in the form or
        //   resolved by the action-map.
        String trgReportContext = launchReportForm.getTargetReportContext();

        if (CommonUtils.isEmptyOrWhiteSpace(trgReportContext)) 
        {
            // The mapping parameter is written back into the form, so later calls read it from the
            // form. When the form already has a context, the form wins over the mapping.
            trgReportContext = mapping.getParameter();
            launchReportForm.setTargetReportContext(trgReportContext);
        }
        
        return trgReportContext;
    }

    private
    void 
    maybeLogHttpUrlToReport(
        final SessionScopeManager smgr,
        final HttpServletRequest  request,
        final LaunchReportForm    launchReportForm)
    {
        // This is checked before the log level so a disabled property costs nothing. The URL must
        // be non-empty because it is parsed into a CitationUrl below.
        if (!_LOG_HTTP_URL_FOR_REPORT_OPENS || 
            !CommonUtils.isNotEmpty(launchReportForm.getReportUrl()))
        {
            return;
        }
        
        Log log = smgr.getLog(this);
        if (log.willLog(Log.WARN))
        {
            try 
            { 
                String httpUrlToLaunch = 
                    OpenReportTransactionAssembler.createDistributableReportViewerLink(
                        new CitationUrl(launchReportForm.getReportUrl()),
                        request,
                        null);
    
                log.log(Log.WARN, "link to open report [ ", httpUrlToLaunch, " ]");
            } 
            catch (final Exception exc) {
                // logging the link is best-effort only
            }
        }
    }
    
    /**
     * Resolves the transaction name given as the action mapping parameter
     * into the target report context and report access mechanism it stands
     * for, so that the rest of the processing need not know which name
     * appeared in the request.
     */
    private void
    _processTransactionAliases(
        final LaunchReportForm launchReportForm,
        final HttpServletRequest   request,
        final HttpServletResponse  response,
        final ActionMapping mapping)
    {
        // Resolve out any implied contexts, so that we know right from
        // the get-go what it is we've been asked to do:
        final String mappingParm = mapping.getParameter();
        
        // These names are compared with the mapping parameter, not the form. A mapping whose
        // parameter matches none of them leaves the form's own context and mechanism unchanged.
        if (URL_BASED_REPORT_VIEWER.equals(mappingParm))
        {
            // ...a shareable Citation URL...
            ViewUtils.deactivateHttpCacheForThisPage(request, response);
            launchReportForm.setTargetReportContext("v");
            launchReportForm.setReportAccessMechanism("url");
        }
        else if (LAUNCH_LINKED_REPORT_VIEWER.equals(mappingParm))
        {
            // ...a shareable Citation URL, linked from the current report...
            launchReportForm.setTargetReportContext("v");
            launchReportForm.setReportAccessMechanism("url");
            launchReportForm.setLinkedReport(true);
        }
        else if (LAUNCH_LINKED_REPORT_VIEWER_PARMS.equals(mappingParm))
        {
            // same as 'LAUNCH_LINKED_REPORT_VIEWER' but prompt values are taken from the request
            launchReportForm.setTargetReportContext("v");
            // "pUrl" opens by URL like "url", but it also makes _stagePromptsIfRequested take
            // prompt values from the HTTP request when the work request carries none.
            launchReportForm.setReportAccessMechanism("pUrl");
            launchReportForm.setLinkedReport(true);
		}
        else if (LAUNCH_REPORT_BUILDER_CURRENT_REPORT.equals(mappingParm))
        {
            // ...the Report Builder on the current report...       
            launchReportForm.setTargetReportContext("b");
            launchReportForm.setReportAccessMechanism("curr");
        }
        else if (LAUNCH_REPORT_BUILDER_NEW_REPORT.equals(mappingParm))
        {
            // ...the Report Builder on a new report...       
            launchReportForm.setTargetReportContext("b");
            launchReportForm.setReportAccessMechanism("new");
        }
        else if (LAUNCH_REPORT_BUILDER_REPORT_URL.equals(mappingParm))
        {
            // ...the Report Builder on a distributable report URL...       
            launchReportForm.setTargetReportContext("b");
            launchReportForm.setReportAccessMechanism("url");
        }
    }
    
    /**
     * Checks whether a request for the Report Builder or the wizard
     * comes from a user who is allowed to create reports.
     * <p>
     * This method returns an <tt>ActionForward</tt> if it determines
     * that edit restrictions are being violated, otherwise
     * it returns <tt>null</tt>, in which case the processing for
     * this request may proceed normally.
     */
    private ActionForward
    _enforceEditRestrictions(
        final LaunchReportForm launchReportForm,
        final OpenReportManager openReportMgr,
        final HttpServletRequest   request,
        final ActionMapping mapping,
        final ActionErrors  errors)
    {
        ActionForward   outForward    = null;
        
        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        
        String trgReportContext = launchReportForm.getTargetReportContext();
        
        boolean isBuildModeContext = 
            "b".equals(trgReportContext) ||
            "w".equals(trgReportContext);
        
        // Only builder ("b") and wizard ("w") contexts need the create-report capability. Viewing
        // is never restricted here.
        if (isBuildModeContext)
        {
            // Should the user be restricted from this report invocation?
            if (!smgr.getCapabilities().isCreateReportAllowed())
            {
                errors.add(
                    ActionErrors.GLOBAL_MESSAGE, 
                    new ActionMessage("error.editor.user.is.not.author.txt"));
                
                // which context do we send them to?
                if (openReportMgr.getCurrentOpenReport() != null &&
                    1 == openReportMgr.getReportSessionMode())
                {
                    // ...keep them in the viewer if a report is being viewed
                    outForward = mapping.findForward("viewReport");
                }
                else
                {

                    outForward = mapping.findForward("welcome");
                }
            }
        }
        
        return outForward;
    }

    /**
     * Returns the forward to the page matching the current report
     * session mode, used to route the request back after an error.
     */
    private ActionForward
    _determineInputForwardBasedOnReportSessionMode(
        final OpenReportManager openReportMgr, 
        final ActionMapping     mapping)
    {
        // A missing report always means the welcome page, whatever the session mode. Otherwise -1,
        // 0 and 2 map to welcome, builder and wizard, and every other value, including 1, maps to
        // the viewer.
        if (openReportMgr.getCurrentOpenReport() == null) 
        {
            return mapping.findForward("welcome");
        }
        
        int reportSessionMode = openReportMgr.getReportSessionMode();
        switch (reportSessionMode)
        {
            case OpenReportManager.REPORT_SESSION_MODE_UNKNOWN:
                return mapping.findForward("welcome");
            case OpenReportManager.REPORT_SESSION_MODE_BUILDER:
                return mapping.findForward("activeReportBuilder");
            case OpenReportManager.REPORT_SESSION_MODE_WIZARD:
                return mapping.findForward("startWizard");
            default:
                return mapping.findForward("viewReport");
        }
    }
    
    /**
     * Opens the previous report in the current link chain.
     * <p>
     * <em>This method should only be invoked when it is known
     * that there exists a previous report to navigate.</em>
     */
    private ActionForward
    _processOpenPreviousReportInLinkChain(
        final HttpServletRequest   request, 
        final ActionMapping mapping,
        final ActionErrors  errors)
    {
        SessionScopeManager smgr          = SessionScopeManager.getSessionScopeManager(request);
        OpenReportManager   openReportMgr = OpenReportManager.getOpenReportManager(smgr);
        
        try 
        {
        	openReportMgr.openPreviousReport();

			// A null return means success, so the acquisition phase carries on with the newly
			// current report.
			return null;
        } 
        catch (final Exception exc) 
        {
            // log the access failure, and indicate action to the user...
            smgr.getLog(this).log(Log.WARN, exc);
            errors.add(
                ActionErrors.GLOBAL_MESSAGE, 
                new ActionMessage(
                    "wrs.controller.action.OpenReportManagerAction.error.open.previous.report.in.link.chain.txt"));
        }
        
        // Return to entry point for error...
        return _determineInputForwardBasedOnReportSessionMode(
            openReportMgr, 
            mapping);
    }

    private ActionForward
    _processUrlBasedOpenReport(
        final LaunchReportForm launchReportForm,
        final HttpServletRequest   request,
        final ActionMapping mapping,
        final ActionErrors  errors)
    {
        SessionScopeManager smgr          = SessionScopeManager.getSessionScopeManager(request);
        OpenReportManager   openReportMgr = OpenReportManager.getOpenReportManager(smgr);
        
        // -- parsing the URL first allows distinct messages for a URL
        // that CAN'T be parsed and for a report that cannot be opened
        // despite a valid URL:
        CitationUrl reportCitUrl = null;
        // The URL is parsed apart from opening, so a malformed URL and an unopenable valid report
        // give different messages. The malformed case is logged together with the raw URL.
        try 
        {
            reportCitUrl =
                OpenReportManager.parseReportUrl(
                    smgr,
                    launchReportForm.getReportUrl());
        }
        catch (final Exception urlExc)
        {
            smgr.getLog(this).log(
                Log.WARN, 
                smgr.getL10N().processFormat(
                    "wrs.controller.action.OpenReportManagerAction.report.could.not.be.opened.malformed.url.fmt.txt", 
                    launchReportForm.getReportUrl()), 
                urlExc);

            errors.add(
                ActionErrors.GLOBAL_MESSAGE, 
                new ActionMessage(
                    "wrs.controller.action.OpenReportManagerAction.report.could.not.be.opened.malformed.url.txt"));

            return _determineInputForwardBasedOnReportSessionMode(
                openReportMgr, 
                mapping);
        }
        
        try 
        {
            boolean linkFromCurrentReportRequest =
                launchReportForm.isLinkedReport();

            openReportMgr.openReport(reportCitUrl, linkFromCurrentReportRequest);

			return null;
        } 
        catch (final Exception exc) 
        {
            errors.add(
                ActionErrors.GLOBAL_MESSAGE, 
                new ActionMessage(
                    "wrs.controller.action.OpenReportManagerAction.url.based.report.could.not.be.opened.fmt.txt", 
                    reportCitUrl.getFileNameWOExtension()));
        }
        
        // Return to entry point for error...
        return _determineInputForwardBasedOnReportSessionMode(
            openReportMgr, 
            mapping);
    }

    /**
     * Hands the request to the report's prompt processor so the user can
     * supply prompt values before the report page is generated.
     */
    private ActionForward _dispatchToPromptProcessor(final OpenReport report, final HttpServletRequest request,
            final ActionMapping mapping) throws Exception
    {
        return ReportControllerAction.dispatchToPromptProcessor(report.getPromptProcessor(), mapping, request);
    }
    
    private static void _applyReportPromptEndorsements(final OpenReport report)
        throws PromptException
    {
        // Endorsement runs at most once for a saved report, while unbound endorsements are cleaned
        // on every open.
        if (report.hasBeenSaved() && 
            !report.promptEndorsementsOccurred())
        {
            report.endorsePrompts();
        }
        
        report.cleanUnboundPromptEndorsements();
    }

    private ActionForward
    _processViewOpenReport(
        final HttpServletRequest   request,
        final ActionMapping mapping,
        final ActionErrors  errors)
    {
        ActionForward outForward = mapping.findForward("viewReport");
        
        SessionScopeManager smgr      = SessionScopeManager.getSessionScopeManager(request);
        OpenReportManager   openReportMgr = OpenReportManager.getOpenReportManager(smgr);
        OpenReport openReport = openReportMgr.getCurrentOpenReport();
        
        // The renderer config is created once per report and reused on later opens.
        if (openReport.getRendererConfig() == null)
        {
            _prepareRendererConfig(openReport);
        }
        
        WebReportInterface wrInterface = openReport.getWebReport();
        
        try 
        {
            // Force the sync of the open report...
            openReport.synchronizeWithEditor();
            
            // Prompt processing
            if (!wrInterface.promptsHaveBeenProcessedOnCurrentSection())
            {
                openReport.resetPromptProcessor();
                PromptProcessor promptProcessor = openReport.getPromptProcessor();
                
                if (promptProcessor.hasPrompt())
                {
                    return _dispatchToPromptProcessor(openReport, request, mapping);
                }
            }
            
            // Force the generation of the page to ensure as well that all
            // resource contents are ready when we leap into the viewer...
            openReport.generatePageContents(request);
            
            // A cancelled page returns a null forward, so no viewer forward is taken and the
            // session mode is not switched to the viewer.
            if (ReportControllerAction.isPageCancelled(openReport))
            {
                // Page was cancelled, not worth proceeding...
                return null;
            }
        }
        catch (final Exception exc) 
        {
            smgr.getLog(this).log(Log.ERROR, exc);
            
            // Is the exception a security issue?
            if (exc instanceof RendererException) 
            {
                RendererException re = (RendererException) exc;
                
                // Reason code 13 is handled as a security denial and sends the user to the welcome
                // page with a message. Code 2 gets the same handling only when it wraps a
                // RendererException whose reason code is 13.
                if (re.getReasonCode() == RendererException.SECURITY) 
                {
                    
                    // Go back to welcome page
                    ActionMessage outError = 
                        new ActionMessage(
                            "error.cannot.open.report.security.fmt.txt",
                            openReport.getUrl().getFileNameWOExtension());
                    errors.add(ActionErrors.GLOBAL_MESSAGE, outError);
                    
                    return mapping.findForward("welcome");
                } 
                else if (re.getReasonCode() == RendererException.ACCESS &&
                         re.getRootException() instanceof RendererException) 
                {
                    RendererException rootEx = 
                        (RendererException)re.getRootException();

                    // process any security violation wrapped in the failure...
                    if (rootEx.getReasonCode() == RendererException.SECURITY) 
                    {
                        // Go back to welcome page with appropriate alert
                        ActionMessage outError = 
                            new ActionMessage(
                                "error.cannot.open.report.security.fmt.txt", 
                                openReport.getUrl().getFileNameWOExtension());
                        errors.add(ActionErrors.GLOBAL_MESSAGE, outError);
                        
                        return mapping.findForward("welcome");
                    } 
                    else 
                    {
                        // Show the exception
                        return sendToErrorPage(
                            exc,
                            getServlet().getServletContext(),
                            mapping,
                            request);
                    }
                }    
            }
           
            // Default exception handling...
            return sendToErrorPage(
                exc,
                getServlet().getServletContext(),
                mapping,
                request);
        }
        
        try 
        {
            // The viewer mode is set only after the page has been generated successfully, so a
            // failed open leaves the previous session mode in place.
            openReportMgr.setReportSessionModeToViewer();
        }
        catch (final Exception exc)
        {
            smgr.getLog(this).log(Log.ERROR, exc);
            
            outForward = sendToErrorPage(                    
                exc, 
                getServlet().getServletContext(), 
                mapping, 
                request);
        }        
        
        return outForward;
    }
    
    private void
    _processInitialSectionOnOpen(
        final OpenReport report,
        final LaunchReportForm launchReportForm,
        final HttpServletRequest   request)
    {
        String targetSectionId = launchReportForm.getTargetSectionId();
        if (CommonUtils.isEmpty(targetSectionId))
        {
            return;
        }
        
        // An unknown section id is only logged at a low level. The report opens on its existing
        // current section.
        boolean targetSectionSet = report.setCurrentSection(targetSectionId);
        if (!targetSectionSet)
        {
            getSessionScopeManager(request).getLog(this).log(
                Log.INFO, 
                "Target section could not be set on open.", 
                "  Target section with the identifier ", 
                targetSectionId,  
                " could not be found!");
        }
    }

    /**
     * Attempts to load the current report into the builder, generating either a forward
     * or an error message, and sets the report session mode to the builder.
     */
    private ActionForward
    _processBuildOpenReport(
        final LaunchReportForm launchReportForm,
        final HttpServletRequest   request, 
        final ActionMapping mapping,
        final ActionErrors  errors)
    {
        ActionForward outForward = mapping.findForward("activeReportBuilder");
        
        SessionScopeManager smgr          = SessionScopeManager.getSessionScopeManager(request);
        OpenReportManager   openReportMgr = OpenReportManager.getOpenReportManager(smgr);
        
        OpenReport openReport = openReportMgr.getCurrentOpenReport();
        
        // Editability tests...
        ActionForward editableTestForward = 
            _processReportNotEditableByBuilder(openReport, mapping, errors, smgr);
        
        if (editableTestForward != null)
        {
            return editableTestForward;
        }
        
        // At this point, we know there ought to be an open report
        // in session, therefore any failure at this point 
        // is indeed exceptional...
        Object builderSessionObj = request.getSession().getAttribute("reportBuilderForm");
        
        // This is always true, so the builder form is rebuilt on every open. The old form is used
        // only for the pane states.
        boolean newBuilderFormNeeded = true;
        
        // Reset the form, if applicable...
        if (newBuilderFormNeeded)
        {
            ReportBuilderFormBean builderForm;
            
            try {
                // Init the builder/editor
                builderForm = new ReportBuilderFormBean(openReport, smgr);
                
                if (builderSessionObj instanceof ReportBuilderFormBean) 
                {
                    ReportBuilderFormBean oldForm = (ReportBuilderFormBean) builderSessionObj;
                    
                    // copy over the pane collapse/expand status
                    builderForm.setHeaderPaneCollapsed(oldForm.getHeaderPaneCollapsed());
                    builderForm.setFooterPaneCollapsed(oldForm.getFooterPaneCollapsed());
                    builderForm.setGroupBreakPaneCollapsed(oldForm.getGroupBreakPaneCollapsed());
                }
            } 
            catch (final Exception exc) 
            {
                // Failure to build the builder form is rethrown unchecked and not turned into an
                // error forward, since a report is expected to be present at this point.
                IllegalStateException ise = new IllegalStateException();
                ise.initCause(exc);
                throw ise;
            }
            
            // New reports get the builder's defaults and start without unsaved changes
            if ("new".equals(launchReportForm.getReportAccessMechanism()))
            {
                builderForm.setNewReportDefaults();
                openReport.resetUnsavedChangesFlag();
            }
            
            request.getSession().setAttribute("reportBuilderForm", builderForm);
        }
        
        // The layout is adjusted before the mode switch, and the mode is set to the builder only
        // after the form is stored in the session.
        LayoutHelper.adjustLayoutAfterDisplay(smgr, smgr.getLog(this), openReport);
        
        openReportMgr.setReportSessionModeToBuilder();
        
        return outForward;
    }

    private ActionForward
    _processReportNotEditableByBuilder(
        final OpenReport openReport,
        final ActionMapping mapping,
        final ActionErrors  errors,
        final SessionScopeManager smgr)
    {
        ActionForward outForward = null;
        
        if (!openReport.isWRSEditible() ||
            !ReportBuilderFormBean.isLoadable(openReport))
        {
            // Process any violation...
            errors.add(
                ActionErrors.GLOBAL_MESSAGE, 
                new ActionMessage(
                    "wrs.controller.action.OpenReportManagerAction.error.load.report.into.builder.failed.not.wrs.editable.txt"));
            
            int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
            
            // A report that cannot be edited keeps the user in the viewer when the session is in
            // viewer mode (1). In any other mode the current report is closed and the user goes to
            // the welcome page.
            switch (reportSessionMode)
            {    
                case OpenReportManager.REPORT_SESSION_MODE_VIEWER:
                    outForward = mapping.findForward("viewReport");
                    break;
                default:
                    // -- close the open report if needed...
                    OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(smgr);
                    OpenReport currentOpenReport = reportMgr.getCurrentOpenReport();
                    if (currentOpenReport != null) 
                    {
                        reportMgr.closeOpenReport();
                    }
                    outForward = mapping.findForward("welcome");
            }
        }
        
        return outForward;
    }
    
    private ActionForward
    _processWizardOpenReport(
        final ActionMapping mapping)
    {
        // spawn the wizard
        return mapping.findForward("startWizard");
    }
    
    private void _prepareRendererConfig(final OpenReport report)
    {
        // renderer config with the report page form name and the controller path
        ReportRendererConfig rendererConfig =
            new ReportRendererConfig(_REPORT_PAGE_FORM_NAME, _REPORT_CONTROLLER_PATH);
        report.setRendererConfig(rendererConfig);
    }
    
    private void
    _stagePromptsIfRequested(
        final OpenReport         currentReport,
        final Object             reportAccessMechanism,
        final HttpServletRequest request,
        final SessionScopeManager smgr)
    {
        // The stored-process check guards against a report that has no URL.
        boolean isStoredProcess = (currentReport.getUrl()!=null) && currentReport.getUrl().isStoredProcess();
        WorkRequest workRequest = smgr.getWorkRequest();

        // Prompts carried by the work request take priority over prompts in the HTTP request.
        // Request prompts are used only for "pUrl" opens.
        if (workRequest.containsReportPrompts()) {
            if (isStoredProcess) {
                stagePromptsFromStoredProcess(currentReport,workRequest);
            } else {
                stagePromptsFromWorkRequest(currentReport, workRequest);
            }
        } else {
            boolean stagePromptHttpRequest = "pUrl".equals(reportAccessMechanism);
            if (stagePromptHttpRequest) {
                if (isStoredProcess) {
                    stagePromptsFromStoredProcess(currentReport,request);
                } else {
                    stagePromptsFromHttpRequest(currentReport, request);
                }
            }
        }
    }    
    

    private void stagePromptsFromStoredProcess(final OpenReport report, final HttpServletRequest  request) {
        RequestBasedStoredProcessPromptValueMapping valueMapping = 
            new RequestBasedStoredProcessPromptValueMapping(request);
        PromptProcessor.stagePromptValues(report, valueMapping);
        valueMapping.close();   
    }


    private void stagePromptsFromStoredProcess(final OpenReport report, final WorkRequest workRequest) {
        WorkRequestBasedStoredProcessPromptValueMapping valueMapping = 
            new WorkRequestBasedStoredProcessPromptValueMapping(workRequest);
        PromptProcessor.stagePromptValues(report, valueMapping);
        valueMapping.close();           
    }

    private void stagePromptsFromWorkRequest(OpenReport report, WorkRequest workRequest) {
        WorkRequestBasedPromptValueMapping valueMapping = new WorkRequestBasedPromptValueMapping(workRequest);
        PromptProcessor.stagePromptValues(report, valueMapping);
        valueMapping.close();
        // The work request prompts are cleared after staging so they are not applied again on a
        // later open. The stored-process variant does not clear them.
        workRequest.setReportPrompts(null);
    }
    
    private
    void stagePromptsFromHttpRequest(
        final OpenReport           report,
        final HttpServletRequest   request)
    {
        RequestBasedPromptValueMapping valueMapping = new RequestBasedPromptValueMapping(request);
        PromptProcessor.stagePromptValues(report, valueMapping);
        
        valueMapping.close();
    }

}
