package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.controller.action.prompts.PromptActionMapping;
import com.ralnoro.apps.citation.controller.action.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstDefInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.scheduler.ScheduleData;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.scheduler.StoredProcessHelper;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerCapabilityException;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.tbeans.html.datetime.WRSDatePicker;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.scheduler.model.IRecurrenceInfo;

import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public final class ScheduleWizardAction extends CitationAction {

    public static final String executionTimeJsp = "/scheduleWizardExecutionTime.jsp";
    public static final String promptsJsp = "/scheduleWizardPrompts.jsp";
    public static final String destinationJsp = "/scheduleWizardDestination.jsp";
    public static final String summaryJsp = "/scheduleWizardSummary.jsp";

    public static final String REPORT_ID = "REPORT_ID";
    public static final String SP_ID = "SP_ID";
    public static final String SCHEDULE_SOURCE = "SCHEDULE_SOURCE";

    @Override
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        // 1. Get the session
        HttpSession session = request.getSession();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        // a session-level lock on the scheduler object is obtained and held for the duration of this method.
        // this prevents concurrent multiple scheduling from accidentally happening.
        synchronized(smgr.getLocks().getSchedulerLock(smgr))
        {
        // 2. Get the form
        request.setAttribute("request_for_secondary_page" , "YES");

        ScheduleWizardFormBean sform = (ScheduleWizardFormBean) form;

        // 2a. If the form is not there, make a new one and
        //     add it to the session
        if (sform == null)
        {
             // The new bean is stored in the session under the mapping name, so later steps that
             // read the session attribute find it.
             sform = makeNewWizard(smgr, mapping);
        }

        // 2c. If the user does not have scheduling permissions, return an error and do not launch the schedule wizard
        if (!smgr.getCapabilities().isSchedulingGenerallyAllowed())
        {
            sform.setErrorMessage(smgr.getL10N().getString("error.scheduler.userIsNotAllowedToSchedule.txt"));
            sform.setErrorSet(true);
            return mapping.getInputForward();
        }

        // 3. Dispatch to the appropriate method based on
        //    the action's path command.
        if (PromptProcessorActionHandler.isPromptProcessorAction(mapping)) {
            return _processPromptProcessorAction(sform, (PromptActionMapping) mapping, errors, request, response);
        }


        // We attempt to get the item to schedule if we are just starting
        if (mapping.getPath().equals("/startScheduleWizard"))
        {
            // Starting always replaces any existing wizard in the session, so state from an
            // abandoned wizard does not carry over.
            sform = makeNewWizard(smgr, mapping);
            ActionForward initializeFailureForward = getItemToSchedule(sform, request, logger, errors, mapping, smgr);
            if (initializeFailureForward != null)
            {
                // there was a failure initializing the schedule action, forward to the desired failure page
                return initializeFailureForward;
            }
        }

        // Specific handling for cancelScheduleWizard
        if (mapping.getPath().equals("/cancelScheduleWizard"))
        {
            sform.setErrorSet(false);
            sform.setErrorMessage("");
            // Removing the session attribute discards the wizard; the next request without a form
            // builds a new one.
            session.removeAttribute(mapping.getName());

            return null;
        }
        else if (mapping.getPath().equals("/scheduleWizardFinish"))
        {
            // A second finish request on an already scheduled form does not schedule again. It
            // discards the wizard and starts a fresh one, so a repeated submit never creates a
            // duplicate schedule.
            if(!sform.isReportScheduled())
            {
                // actually do the scheduling
                ActionForward scheduleWizardFailureForward = scheduleReport(sform, errors, logger, mapping, request);
                if (scheduleWizardFailureForward != null)
                {
                    // there was a failure initializing the schedule action, forward to the desired failure
                    return scheduleWizardFailureForward;
                }

                // The form is marked scheduled only when scheduleReport returns null. Most
                // scheduling failures also return null, after setting an error message on the
                // form, so they reach this point as well.
                sform.setIsReportScheduled(true);
                sform.updateStep(5);
                return mapping.getInputForward();
            }
            else
            {
                session.removeAttribute(mapping.getName());
                sform = makeNewWizard(smgr, mapping);
                return null;
            }
        }

        // 3a. See if the command is the same as the current
        String pathCmd = mapping.getPath();

        if(pathCmd.equals("/scheduleWizardTestResults"))
        {
            return mapping.getInputForward(); //the prompt control is managing everything related to the prompt wizard;
        }


        int requestedStep = ScheduleWizardFormBean.getRequestedStep(pathCmd);
        int priorStep = sform.getStep();

        // Requesting the current step again redisplays whatever page the form says comes next, and
        // runs no transfer or validation.
        if (requestedStep == priorStep)
        {
            return ServletUtils.makeActionForward(sform.findNextStep());
        }

        // 3b. See if we are stepping forward in route
        // to the destination.

        boolean transferFromSucceeded = true;
        ActionForward nextAction = mapping.getInputForward();

        if(sform.isForwardRequest(pathCmd))
        {
            // Forward moves run every step from the prior step up to, but not including, the
            // requested one, validating each page in turn. For example, going from step 1 to step
            // 4 runs cases 1, 2 and 3, and the first failed validation returns to its own page.
            for(int i=priorStep; i<requestedStep; ++i)
            {
                switch(i)
                {
                    case 0:
                    {
                        break;
                    }

                    // report execution time
                    case 1:
                    {
                        // Get the data for this screen, then
                        // save it back to the appropriate collections.

                        transferFromSucceeded = transferFromExecutionTime(sform, request, errors);

                        if (!transferFromSucceeded)
                        {
                            // Validation errors.  Go back to this step.
                            sform.updateStep(1);
                            return ServletUtils.makeActionForward(executionTimeJsp);
                        }

                        // The prompt processor is given its wizard-specific forwards before the
                        // prompts page can be drawn. Any failure while doing this goes to the
                        // error page.
                        if (sform.hasPrompts()) {
                            try {
                                _preparePromptProcessorToRender(sform);
                            } catch(Exception exc) {
                                return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
                            }
                        }

                        sform.updateStep(2);
                        break;
                    }

                    // report prompts
                    case 2:
                    {
                        transferFromSucceeded = transferFromPrompts(sform, errors);

                        if (!transferFromSucceeded)
                        {
                            // Validation errors.  Go back to this step.
                            sform.updateStep(2);
                            return ServletUtils.makeActionForward(promptsJsp);
                        }

                        // The step is set to 3 here, but the returned forward is ignored. The
                        // final page is chosen later, through nextAction or findNextStep.
                        transferToDestination(sform);
                        break;
                    }

                    // destination
                    case 3:
                    {
                        // Get the data for this screen, then
                        // save it back to the appropriate collections.

                        transferFromSucceeded = transferFromDestination(sform,logger,errors,request);

                        if (!transferFromSucceeded)
                        {
                            // Validation errors.  Go back to this step.
                            sform.updateStep(3);
                            return ServletUtils.makeActionForward(destinationJsp);
                        }

                        transferToSummary(sform, errors, request);
                        break;
                    }

                    // confirmation
                    case 4:
                    {
                        // Get the data for this screen, then
                        // save it back to the appropriate collections.

                        transferFromSucceeded = transferFromSummary(sform, errors, request);

                        if (!transferFromSucceeded)
                        {
                            // Validation errors.  Go back to this step.
                            sform.updateStep(4);
                            return ServletUtils.makeActionForward(summaryJsp);
                        }

                        // This removes the form from the session while the local sform reference
                        // stays in use until this request ends.
                        transferToScheduleAction(sform, request, mapping);
                        break;
                    }
                    default:
                    {
                        nextAction = transferToExecutionTime(sform, errors, mapping, request);
                        // Re-reading from the session picks up the bean that
                        // transferToExecutionTime stored, which may be a newly created one.
                        sform = (ScheduleWizardFormBean) session.getAttribute(mapping.getName());
                        break;
                    }
                }
            }
        }
        else
        {
            // Do backward navigation or the temporary forward navigation (destination->prompts)
            switch(requestedStep)
            {
                case 1:
                {
                    nextAction = transferToExecutionTime(sform, errors, mapping, request);
                    sform = (ScheduleWizardFormBean) session.getAttribute(mapping.getName());
                    break;
                }

                case 2:
                {
                    if(sform.hasPrompts())
                    {
                        nextAction = transferToPrompts(sform, mapping, request);
                    }
                    else // no prompts, skip
                    {
                        nextAction = transferToExecutionTime(sform, errors, mapping, request);
                        sform = (ScheduleWizardFormBean) session.getAttribute(mapping.getName());
                    }
                    break;
                }
                case 3:
                {
                    // Folders skip the destination page, so moving back to step 3 returns to the
                    // execution-time page.
                    if (sform.isFolder())
                    {
                    	//transfer to prior step;
                    	nextAction = transferToExecutionTime(sform, errors, mapping, request);

                    } else {
                    	nextAction = transferToDestination(sform);
					}
                    break;
                }

                default:
                {
                    nextAction = transferToExecutionTime(sform, errors, mapping, request);
                    sform = (ScheduleWizardFormBean) session.getAttribute(mapping.getName());
                    break;
                }
            }
        }

        // 4. Set the nextAction.  If the nextAction was
        //    not set in a transferTo method, use the findNextStep()
        //    to figure out the next forward.

        nextAction = (nextAction == null) ? ServletUtils.makeActionForward(sform.findNextStep()) : nextAction;

        // 5. Forward to the right place.
        return nextAction;

        }
	}

    /**
     * Creates a new ScheduleWizardFormBean.
     *
     * @return ScheduleWizardFormBean
     */
    private static ScheduleWizardFormBean makeNewWizard(SessionScopeManager smgr, ActionMapping mapping)
    {
        // 1. Make a new schedule wizard form bean
        ScheduleWizardFormBean scheduleWizard = new ScheduleWizardFormBean();
        scheduleWizard.setSessionScopeManager(smgr);

        // 2. Set the reference to the new
        //    bean in the session
        smgr.getHttpSession().setAttribute(mapping.getName(),scheduleWizard);

        return scheduleWizard;
    }

    /**
     * Transfer to the report execution time page.
     *
     * Maps to: scheduleWizardExecutionTime.jsp
     *
     * @param  errors   An empty set of errors
     */
    private static ActionForward transferToExecutionTime(ScheduleWizardFormBean scheduleWizard,
                                                         ActionErrors errors,
                                                         ActionMapping mapping,
                                                         HttpServletRequest request)
    {
    	// If no bean was passed in, a new one is created. Either way the bean is stored in the
    	// session under the mapping name.
    	SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        // 1. Get a schedule wizard form bean
        //    if one does not exist, make one.

        if(scheduleWizard == null)
        {
             scheduleWizard = makeNewWizard(smgr, mapping);
        }

        // 2. Update the current step
        scheduleWizard.updateStep(1);

        // 3. Build the forward that names the JSP
        ActionForward outForward = ServletUtils.makeActionForward(executionTimeJsp);

        // 4. Set the updated bean to the session
        smgr.getHttpSession().setAttribute(mapping.getName(),scheduleWizard);

        // 5. Return an action forward that names the JSP
        return outForward;
    }

    private ActionForward _processPromptProcessorAction(ScheduleWizardFormBean scheduleForm, PromptActionMapping mapping, ActionErrors errors, HttpServletRequest request, HttpServletResponse response) throws IOException {
        return PromptProcessorActionHandler.processAction(scheduleForm.getPromptProcessor(), mapping, errors, request, response);
    }

    /**
     * Transfer to the prompts page.
     *
     * Maps to: scheduleWizardPrompts.jsp
     *
     * @param  wizard       The schedule wizard form bean.
     * @return ActionForward to the Prompt Wizard
     */
    private ActionForward transferToPrompts(ScheduleWizardFormBean wizard, ActionMapping mapping, HttpServletRequest request)
    {
        try {
            _preparePromptProcessorToRender(wizard);
        } catch (Exception exc) {
            return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
        }

        // 2. Update the current step
        wizard.updateStep(2);

        PromptProcessor promptProcessor = wizard.getPromptProcessor();
        return promptProcessor.getDrawPromptsAction();
    }

    /**
     * The prompts page actions are pointed at the schedule wizard's own routes, and the commit and
     * post-commit actions are cleared. Because of that, getPostCommitAction can return null after
     * a successful commit, which scheduleReport treats as success.
     */
    private static void _preparePromptProcessorToRender(ScheduleWizardFormBean wizard) throws Exception
    {
        PromptProcessor promptProcessor = wizard.getPromptProcessor();

        promptProcessor.setDefaultPromptPageAction(new ActionForward("/scheduleWizardPromptControl.do"));
        promptProcessor.setDrawPromptsAction(ServletUtils.makeActionForward(promptsJsp));

        promptProcessor.setOnCommitAction(null);
        promptProcessor.setPostCommitAction(null);
        promptProcessor.setOnResetToDefaultsAction(new ActionForward("/scheduleWizardPromptsResetDefaults.do"));
        promptProcessor.resetRenderingAgent();
    }

    /**
     * Transfer to the destination page.
     *
     * Maps to: scheduleWizardDestination.jsp
     *
     * @param wizard  The schedule wizard form bean.
     */
    private static ActionForward transferToDestination(ScheduleWizardFormBean wizard)
    {
        // 1. Update the current step
        wizard.updateStep(3);

        return ServletUtils.makeActionForward(destinationJsp);
    }

    /**
     * Transfer to the schedule confirmation summary page.
     *
     * Maps to: scheduleWizardSummary.jsp
     *
     * @param  errors    An empty set of errors
     * @param  request   The current request
     */
    private static ActionForward transferToSummary(ScheduleWizardFormBean wizard,
                                                   ActionErrors errors,
                                                   HttpServletRequest request)
    {
        // 1. Update the current step
        wizard.updateStep(4);

        // 2. Return an action forward that names the JSP
        ActionForward outForward = ServletUtils.makeActionForward(summaryJsp);

        return outForward;
    }

    /**
     * Transfer to the action for scheduling the report.
     *
     * Forwards to: scheduleWizardFinish.do
     *
     * @param  wizard  The schedule wizard form bean.
     */
    private static ActionForward transferToScheduleAction(ScheduleWizardFormBean wizard,
                                                       HttpServletRequest request,
                                                          ActionMapping mapping)
    {
        // 1. Update the current step
        wizard.updateStep(5);

        // Remove the ScheduleWizardForm from the session (mark for later garbage collection)
        request.getSession().removeAttribute(mapping.getName());

        return ServletUtils.makeActionForward("/scheduleWizardFinish.do");
    }

    /**
     * Transfers the dates from the Execution Time page into the wizard
     * and builds the recurrence from them.
     */
    private static boolean transferFromExecutionTime(ScheduleWizardFormBean wizard,
                                                     HttpServletRequest request,
                                                     ActionErrors errors)
    {
        SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
        TimeZone userTimeZone = sessionManager.getTimeZone();

        // A date picker that yields no date leaves the previous start or end date on the wizard,
        // rather than clearing it.
        Date startDate = WRSDatePicker.getDateValueFromCalendarControl("startDatePicker", request, userTimeZone);
        if (startDate != null) {
            wizard.setStartDate(startDate);
        }

        //we need the end date so we know the expiration date
        Date endDate = WRSDatePicker.getDateValueFromCalendarControl("endDatePicker", request, userTimeZone);

        if (endDate != null) {
            wizard.setEndDate(endDate);
        }

        // create the recurrence
        wizard.setRecurrence(wizard.createRecurrence());

        // This step never fails validation.
        return true;
    }

    /**
     * Validates the current prompt responses before leaving the prompts page.
     */
    private static boolean transferFromPrompts(ScheduleWizardFormBean wizard, ActionErrors errors) {
        if (!_isPromptValuesValid(wizard, errors)) {
            return false;
        }

        return true;
    }

    /**
     * Returns false only when a prompt processor exists and reports validation errors. A missing
     * processor counts as valid. Errors is optional; when it is null, the result is still false
     * but no message is recorded.
     */
    private static boolean _isPromptValuesValid(ScheduleWizardFormBean wizard, ActionErrors errors)
    {
        PromptProcessor promptProcessor = wizard.getPromptProcessor();
        if(promptProcessor != null)
        {
            PromptActionMessages validationErrors = promptProcessor.validateCurrentResponses();

            if (validationErrors != null && !validationErrors.isEmpty())
            {
                if(errors != null)
                {
                    errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.report.prompts.commit.failed.txt"));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Validates the settings of the Destination page.
     */
    private static boolean transferFromDestination(ScheduleWizardFormBean form,
                                                   Log logger,
                                                   ActionErrors errors,
                                                   HttpServletRequest request)
    {
    	SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        // For run type "1" there is no destination to check
        if (form.getRunType().equals("1"))
        {
            return true;
        }

        // Check to make sure that the destination is set appropriately.
         if (!ScheduleWizardFormBean.checkDestination(form, smgr, errors))
         {
            return false;
         }

        return true;
    }

    /**
     * Transfers from the Summary page; nothing needs to be checked.
     */
    private static boolean transferFromSummary(ScheduleWizardFormBean form,
                                               ActionErrors errors,
                                               HttpServletRequest request)
    {
        return true;
    }

    /*********************
     Utility Methods
    **********************/

    /**
     * If you want timing information to be gathererd, return
     * a non-null and non-zero length string for the progress transaction id
     */
    protected String getProgressTransactionId(HttpServletRequest request)
    {
        // 1.Get the form bean if it exits
        ScheduleWizardFormBean form =
             (ScheduleWizardFormBean) request.getSession().getAttribute("scheduleWizardForm");

        // 2, add the last completed step to the transaction
        String step = (form != null) ? Integer.toString(form.getStep()) : "[unknown]";
        // For example, a form at step 3 yields "ScheduleWizardActionStep3".
        return new StringBuffer().append("ScheduleWizardActionStep").append(step).toString();
    }

    /** Idendifies the item to be scheduled and initializes the wizard from it.
     *  If there is not an item to be scheduled an appropriate error message is set
     *  on the wizard.
     * @param scheduleWizard  The schedule wizard form bean
     * @param smgr the session scope manager
     * @return ActionForward - a forward to an error page, or null
     */
    private ActionForward getItemToSchedule(ScheduleWizardFormBean scheduleWizard,
                                            HttpServletRequest request,
                                            Log logger,
                                            ActionErrors errors,
                                            ActionMapping mapping,
                                            SessionScopeManager smgr)
    {
        String storedProcess = request.getParameter(SP_ID);
        String entryPath = request.getParameter(REPORT_ID);
        String scheduleSource = request.getParameter(SCHEDULE_SOURCE);

        // default to scheduling a report if no value is passed in
        if (scheduleSource == null) {
            scheduleSource = "report";
        }

        //check to see it the repoirt file exits. If it does, move on. If not,
        //attempt to create it from stored proc
        if (storedProcess != null) {
            try {
                scheduleWizard.setStoredProcessSchedule(true);
                boolean exists = StoredProcessHelper.reportFileExists(smgr, new CitationUrl(entryPath));
                if (!exists) {
                    StoredProcessHelper.convertStoredProcessToReport(smgr, new CitationUrl(storedProcess), new CitationUrl(entryPath));
                }
            } catch(CitationRepositoryException exc) {
                logger.log(Log.ERROR, exc.getMessage());
            } catch(RendererException exc) {
                logger.log(Log.ERROR, exc.getMessage());
            } catch(CitationReportException exc) {
                logger.log(Log.ERROR, exc.getMessage());
            } catch(IllegalArgumentException exc) {
                logger.log(Log.ERROR, exc.getMessage());
            }
        }

        try
        {
            // Determine the item to be scheduled
            CitationUrl entryUrl = new CitationUrl(entryPath);

            CitationRepositoryInterface repository = AdapterFactory.getRepository(smgr);
            // The entry's own URL is kept, since it can differ from the one built from the request
            // path.
            CitationEntryInterface entry = repository.getEntry(entryUrl);
            //we set the entry url for those cases where it is different than the
            //entry path reverse engineered from the citation url
            scheduleWizard.setEntryUrl(entry.getCitationUrl());

            // Without write access the requested URL is kept and an error is shown. Returning null
            // lets the wizard page display the message instead of an error page.
            if (!entry.canWrite())
            {
                 scheduleWizard.setEntryUrl(entryUrl);

                 // output standard error indicating user cannot schedule this report
                 scheduleWizard.setErrorMessage(smgr.getL10N().getString("error.scheduler.userIsNotAllowedToScheduleThisReport.txt"));
                 scheduleWizard.setErrorSet(true);
                return null;
            }

            // Protected report and folder checks
            ScheduleManager scheduleManager = smgr.getScheduleManager();

            try
            {
                scheduleManager.verifyAuthorization(entry);
            } catch(WRSSchedulerCapabilityException wrsse)
            {
                scheduleWizard.setErrorMessage(smgr.getL10N().getString(wrsse.getResourceBundleKey()));
                scheduleWizard.setErrorSet(true);
                return null;
            } catch(CitationRepositoryException cre)
            {
                // Reason code 3 is shown as "report not found"; for other codes the exception
                // message is used as a resource key.
                if(cre.getReasonCode() == CitationRepositoryException.NOT_FOUND)
                {
                    scheduleWizard.setErrorMessage(smgr.getL10N().getString("error.schedule.reportNotFound.txt"));
                }
                else
                {
                    scheduleWizard.setErrorMessage(smgr.getL10N().getString(cre.getMessage()));
                }
                scheduleWizard.setErrorSet(true);
                return null;
            }

            // initialize the schedule wizard from data in the entry
            scheduleWizard.initialize(entry, scheduleSource, smgr);
            return null;
        }
        catch (CitationRepositoryException cre)
        {
            if (cre.getReasonCode() == CitationRepositoryException.NOT_FOUND)
            {
                scheduleWizard.setErrorMessage(smgr.getL10N().getString("error.schedule.reportNotFound.txt"));
                scheduleWizard.setErrorSet(true);
                return null;
            }
            else
            {
                // Only repository failures other than reason code 3, and unexpected exceptions, go
                // to the error page; the other listed failures stay in the wizard as a message.
                return sendToErrorPage(cre, getServlet().getServletContext(), mapping, request);
            }
        }
        catch (RendererException re)
        {
            scheduleWizard.setErrorMessage(smgr.getL10N().getString(RendererException.getReasonCodeMessageKey(re.getReasonCode())));
            scheduleWizard.setErrorSet(true);
            return null;
        }
        catch (PromptException pe) //something happened while we were checking the prompts, so sack the user
        {
            scheduleWizard.setErrorMessage(pe.getMessage());
            scheduleWizard.setErrorSet(true);
            return null;
        }
        catch (WRSSchedulerException se)
        {
            scheduleWizard.setErrorMessage(se.getMessage());
            scheduleWizard.setErrorSet(true);
            return null;
        }
        catch(Exception initExc)
        {
            return sendToErrorPage(initExc, getServlet().getServletContext(), mapping, request);
        }
    }

    private ActionForward scheduleReport(ActionForm form,
                                         ActionErrors errors,
                                         Log            logger,
                                         ActionMapping mapping,
                                         HttpServletRequest request)
    {
    	SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		
        ScheduleWizardFormBean scheduleForm = (ScheduleWizardFormBean) form;
        // set up to schedule report
        scheduleForm.setRecurrence(scheduleForm.createRecurrence());
        
        // When a report has no prompts, its prompt sets are cleared before scheduling so
        // repository version info is set properly.
        if (scheduleForm.hasPrompts()) {
            ActionForward commitPromptsForward = _processCommitPromptResponsesCommand(scheduleForm, mapping, errors);
            if (commitPromptsForward != null) {
                // This re-prepares the prompt processor and sets the step back to 2 so the prompts
                // page redraws. Its own return value is discarded in favor of the commit forward.
                transferToPrompts(scheduleForm, mapping, request);
                return commitPromptsForward; // if commitForward is not null then there was an error in the commit
            } 
        } 
        else 
        {	//clearing the prompt set if not prompts
            //properly sets repository version info in these cases
            scheduleForm.clearPromptSets();
        }
        
        // The destination is checked again at finish, since the destination step can be skipped,
        // for example for folders or run type "1". On failure the wizard returns to step 3.
        if (!ScheduleWizardFormBean.checkDestination(scheduleForm, smgr, errors))
        {
            scheduleForm.updateStep(3);
            return ServletUtils.makeActionForward(destinationJsp);
        }

        try
        {
            CitationUrl reportOrFolderUrl = scheduleForm.getEntryUrl();

            CitationRepositoryInterface repository = AdapterFactory.getRepository(smgr);
            CitationEntryInterface reportOrFolder = repository.getEntry(reportOrFolderUrl);

            IRecurrenceInfo recurrence = scheduleForm.getRecurrence();

            ScheduleManager scheduleManager = smgr.getScheduleManager();
            ScheduleData scheduleData = new ScheduleData(scheduleManager, recurrence, scheduleForm.getHour(), scheduleForm.getMinute());

            if(scheduleForm.getPortalChannel().trim().length() > 0 && scheduleForm.getPublishToPortal())
            {
                scheduleData.setChannelName(scheduleForm.getPortalChannel());
                try
                {
                    // The expiration length is free text from the form. Any parse failure falls
                    // back to the user's preference rather than failing the schedule, so for
                    // example "abc" gives the preference value while "30" gives 30.
                    int days = Integer.parseInt(scheduleForm.getExpirationLength());
                    scheduleData.setChannelContentAgeInDays(days);
                }
                catch(RuntimeException exc)
                {
                    scheduleData.setChannelContentAgeInDays(smgr.getUserPreferences().getChannelContentAgeDays());
                }
            }
            else
            {
                scheduleData.setChannelName(null);
            }

            // set prompt values whether or not this user can edit
            // the destination of the scheduled report
            String promptSetName = scheduleForm.getPromptSetName();
            if(!scheduleForm.hasPrompts())
            {
                promptSetName = "";
            }
            // A blank or whitespace-only prompt set name is stored as null. This also happens when
            // the report has no prompts, because the name is forced to "" just above.
            scheduleData.setPromptSetName(promptSetName.trim().length() > 0 ? promptSetName : null);

            // depending on the type of report that was scheduled, we must do different things.
            // burst distribution always ends up with a burst definition objects as the main resource that must be created.
            if(scheduleForm.getRunType().equals("2"))
            {
                // this is a burst distribution.  To do this, we must first create the burst definition, then create the schedule
                // we wrap the burst def level stuff in a try-catch just in case we get errors here
                WRSBurstDefInterface burstDefinition = null;
                try
                {
                    burstDefinition = scheduleForm.defineBurstDefinition(); // just creation of the burst definition
                    if(burstDefinition != null)
                    {
                        // The burst definition is persisted before the schedule that refers to it
                        // is created. If defineBurstDefinition returns null, no update happens and
                        // the null definition is still passed to scheduleBurstDefinition.
                        burstDefinition.update();
                    }
                }
                catch(BurstException e)
                {
                    logger.log(Log.ERROR, e);
                    scheduleForm.setErrorMessage(e.getMessage());
                    scheduleForm.setErrorSet(true);
                    return null;
                }

                try
                {
                    // Burst runs set the content age from the expiration length even when no
                    // portal channel was chosen. A blank or non-numeric value makes parseInt throw
                    // NumberFormatException, and the user's preferred channel age is used instead.
                    int days = java.lang.Integer.parseInt(scheduleForm.getExpirationLength());
                    scheduleData.setChannelContentAgeInDays(days);
                }
                catch(RuntimeException exc)
                {
                    scheduleData.setChannelContentAgeInDays(smgr.getUserPreferences().getChannelContentAgeDays());
                }

                scheduleManager.scheduleBurstDefinition(burstDefinition, scheduleData);
            }
            else  // just plain ol' run 'n save schedule, therefore just persist the report to schedule to repository
            {
                // Set the archive version info if this is a report
                if (reportOrFolder.isFile())
                {
                    CitationFileInterface report = (CitationFileInterface) reportOrFolder;
                    ReportDescription rd = report.getReportDescription();

                    // The archive maximum counts only when archiving is allowed; otherwise 0 is
                    // written to the report's metadata. A non-numeric archive maximum throws
                    // NumberFormatException, which the final catch turns into an error message.
                    int archiveMaximum = scheduleForm.isArchiveAllowed() ? new Integer(scheduleForm.getArchiveMaximum()).intValue() : 0;
                    rd.setArchiveMaxVersions(archiveMaximum);
                    report.updateMetadata(rd);
                }

                scheduleManager.scheduleReport(reportOrFolder, scheduleData);
            }

            // 6. Return null for success.
            return null;
        }
        catch (CitationRepositoryException e)
        {
            // Reason code 3 is the same code the start path maps to "report not found"; it is
            // shown to the user but not logged, while every other repository failure is logged.
            if ( e.getReasonCode() != CitationRepositoryException.NOT_FOUND )
            {
                logger.log(Log.ERROR, e);
            }
            scheduleForm.setErrorMessage( e.getLocalizedMessage(smgr.getLocale()) );
            scheduleForm.setErrorSet(true);
            return null;
        }
        catch(WRSSchedulerCapabilityException capExc)
        {
            logger.log(Log.INFO, capExc);
            scheduleForm.setErrorMessage( smgr.getL10N().getString(capExc.getResourceBundleKey()) );
            scheduleForm.setErrorSet(true);
            return null;
        }
        catch(WRSSchedulerException schedExc)
        {
            logger.log(Log.ERROR, schedExc);
            scheduleForm.setErrorMessage( schedExc.getMessage());
            scheduleForm.setErrorSet(true);
            return null;
        }
        catch(Exception e)
        {
            logger.log(Log.ERROR, e);
            scheduleForm.setErrorMessage( e.toString() );
            scheduleForm.setErrorSet(true);
            return null;
        }

    }
    
    /**
     * Returns null on success, provided the processor has no post-commit action. Otherwise it
     * returns the page to show: the prompts page for invalid values, or the draw-prompts or input
     * page for a commit error.
     */
    private ActionForward _processCommitPromptResponsesCommand(ScheduleWizardFormBean scheduleForm, ActionMapping mapping, ActionErrors errors) {
        
        if (!_isPromptValuesValid(scheduleForm, errors)) {
            return ServletUtils.makeActionForward(promptsJsp);
        }
        
        ActionForward outForward = null;
        ActionMessage error = scheduleForm.commitPromptValuesToSchedule();
        PromptProcessor promptProcessor = scheduleForm.getPromptProcessor();
        if (error != null) {
            errors.add(ActionErrors.GLOBAL_MESSAGE, error);
            outForward = _getPromptErrorForward(promptProcessor, mapping);
        } else {
            outForward = promptProcessor.getPostCommitAction();
        }
        
        return outForward;
    }



    /**
     * The prompts drawing action is used when one is set; otherwise the mapping's input page is
     * used.
     */
    private static ActionForward _getPromptErrorForward(PromptProcessor promptProcessor, ActionMapping mapping) {
        
        ActionForward actionForward;
        if (promptProcessor.getDrawPromptsAction() != null) {
            actionForward = promptProcessor.getDrawPromptsAction();
        } else {
            actionForward = mapping.getInputForward();
        }
        return actionForward;
        
    }

}
