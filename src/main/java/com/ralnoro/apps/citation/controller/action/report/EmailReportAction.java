package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.controller.action.prompts.PromptActionMapping;
import com.ralnoro.apps.citation.controller.action.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.apps.citation.view.beans.EmailReportFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameter;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptComponentUtil;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedSessionItemInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSGroupPanelModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.util.ListFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Action class for emailed reports.
 */
public final class EmailReportAction extends CitationDialogAction 
{
    //--------------------------------------------
    // Static members.
    //--------------------------------------------
	/**
	 * When this parameter is specified in the URL of an EmailReport request then it is acquired by the specified mechanism, setup,
	 * and dispatched.  When this parameter is not specified in the URL of an EmailReport request then the current report is used to
	 * drive the EmailReport processing. 
	 */
	public static final String REPORT_ID = "REPORT_ID";
	
	// Returns true if the argument HttpServletRequest refers to a request to acquire an EmailReport
	// for the current report as opposed to an EmailReport for some other urlbased report.
	private static boolean _isEmailCurrentReportRequest(HttpServletRequest request)
	{
	    // A missing REPORT_ID and a REPORT_ID given as an empty string both mean "email the
	    // current report".
	    String reportIDstr = request.getParameter(REPORT_ID);
	    boolean isCurRep = CommonUtils.isEmpty(reportIDstr);
	    return isCurRep;
	}
    
	//----------------------------------------
	// Constructors
	//----------------------------------------
	public EmailReportAction() 
	{
	}

    //---------------------------------------
    // Life Cycle Manement methods.
    //---------------------------------------
    // openDialog()
    // closeDialog()
    // applyDialog()
    //---------------------------------------
    // ----- Trigger the dialog -----
    /**
     * Processing at the beginning of the dialog.
     */
    public ActionForward openDialog(ActionMapping mapping,
                                    ActionForm form,
                                    ActionErrors errors,
                                    Log logger,
                                    HttpServletRequest request,
                                    HttpServletResponse response,
                                    int requestType 
                                    ) throws IOException, ServletException
	{    
        //--------------------------------------
        // Deactivate HTTP caching.
        //--------------------------------------
        ViewUtils.deactivateHttpCacheForThisPage(request,response);
        
        try
        {
            // Chooses the source of the report: the in-memory current report, or one reopened from
            // the repository through the URL in REPORT_ID.
            if (_isEmailCurrentReportRequest(request))        
            {
                // the caller is requesting emailed report for the current report so we use its in-memory form of the report
                // to provide the necessary inputs for call to constructMailToUrl()
                return _processOpenDialogEmailCurrentReport(request,
                                                            response,
                                                            mapping,
                                                            errors);
            }
            else
            {
                // the caller is requesting an emailed report for some other report (accessed via citation URL) so we must
                // reacquire the report using the citation URL and then use that repository-based form of the report for
                // issuing the required call to constructMailToUrl()
                return _processOpenDialogEmailUrlBasedReport(request,
                                                             response,
                                                             mapping,
                                                             errors);
            }
        }
        catch (Exception exc)
        {
		    // Any failure from either branch, including exceptions thrown by the repository or by
		    // mail URL construction, ends on the generic error page.
		    return sendToErrorPage(exc,
		                           getServlet().getServletContext(),
		                           mapping,
		                           request);	
        }
	}
	
    // Complete initialization of a dialog to email the current report.
    private ActionForward _processOpenDialogEmailCurrentReport(HttpServletRequest request,
                                                               HttpServletResponse response,
                                                               ActionMapping mapping,
                                                               ActionErrors errors) throws Exception
    {        
        // The current report can be null; the core method then sends the user to the error page.
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        OpenReport report = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
        
        // Passing true means the form will not close this report when the email dialog exits,
        // because it is still the one the user is viewing.
        return _processOpenDialogEmailReportCore(report,
                                                 true, // Closing Report on EmailReport Exit is not needed.
                                                 request,
                                                 response,
                                                 mapping,
                                                 errors);
    }
    
    // Completes initialization of a dialog to e-mail a report that is not the current report but is a report known to the repository.
    // The report is acquired using a URL-based search mechanism and is closed upon dialog exit
    private ActionForward _processOpenDialogEmailUrlBasedReport(HttpServletRequest request,
                                                                HttpServletResponse response,
                                                                ActionMapping mapping,
                                                                ActionErrors errors) throws Exception
    {        
        // acquire the report from the repository
        OpenReport report = _acquireReportByUrl(request,errors);
        // Logic to use Report acquired from repository to drive initialization has been encapsulated inside _processOpenDialogEmailReportCore()
        ActionForward outForward = _processOpenDialogEmailReportCore(report,
                              false,  // Closing Report on EmailReport Exit is needed.
                              request,
                              response,
                              mapping,
                              errors);      
        // Passing false above makes the form close the extra report on exit, since it was opened
        // only for this dialog.
        return outForward;   
    }

    // Finishes the work of _processOpenDialogEmailCurrentReport() and _processOpenDialogEmailUrlBasedReport()
    // 'report' is to be used as a model to 'create'/'modify' the EmailReportFormBean. When it is null
    //     the request is sent to the error page
    // Method returns the ActionForward to return from this stage of the controller flow.
    private ActionForward _processOpenDialogEmailReportCore(OpenReport report,
                                                            boolean isCurrentReport, // Determines whether the current Report-in-Memory is the Report used to drive the request.
                                                            HttpServletRequest request,
                                                            HttpServletResponse response,
                                                            ActionMapping mapping,
                                                            ActionErrors errors) throws Exception
    {
        // A null report comes either from a missing current report or from a failed URL lookup
        // that may have added messages to errors.
        if (report == null)
        {
            // urlBased report/ not found/ something wrong with report...
            if (!errors.isEmpty())
            {
                // Exposes every collected message to the page, not only the first one shown on the
                // error page.
                request.setAttribute("sas_wrs_web_errors", errors);
            }
            // errors.get().next() assumes at least one message exists; with an empty errors
            // object, such as a null current report, this throws NoSuchElementException, which
            // reaches the catch in openDialog().
            return sendToErrorPage(errors.get().next(),
                                   getServlet().getServletContext(),
                                   mapping,
                                   request);	
        }
        
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        
        EmailReportFormBean emailReportForm = new EmailReportFormBean();
        emailReportForm.initialize(report,
                                   sessionScopeManager);
        // The form closes the report on exit only for URL-based reports, never for the current
        // one.
        emailReportForm.setCloseReportOnEmailExit(!isCurrentReport);
        
        // When there are no prompts and only one section, no user input is needed, so the mailto
        // URL is built at once and the dialog page is skipped.
        if (!emailReportForm.getHasPrompts() && (!emailReportForm.getHasMultipleSections()))
        {
            // both hasPrompts and hasMultipleSections is false so simply generate the mailTo URL and dispatch
            String mailToUrl = EmailReportFormBean.constructMailToURL(request, 
                                                        response,
                                                        emailReportForm.getReportCitationUrl(),
                                                        null,
                                                        null);
            
            // push the form into the session ...
            request.getSession().setAttribute(mapping.getName(), emailReportForm);
            
            // A URL longer than EmailReportFormBean.MAX_MAILTO_URL_LENGTH cannot go inline, so the
            // user is asked to confirm sending it as an attachment instead.
            if (_isMailAsAttachmentRequired(mailToUrl))
            {
                
                return _confirmAttachmentMechanism(mapping, request); 
            }
            
            return _sendToMailClient(mailToUrl, emailReportForm, mapping, request); 
        }
        
        // Hook the prompt processor to the page when report has prompts.
        PromptProcessor promptProcessor = emailReportForm.getPromptProcessor();
        // The prompt setup is skipped when the form has no prompt processor, which can be the case
        // when only the multiple-section choice applies.
        if (promptProcessor != null)
        {
            // A saved report only needs its prompt state committed, not saved again.
            if (report.hasBeenSaved())
            {
                // Just commit the state no need to save in case of saved report.
                promptProcessor.endorsePrompts(/*commitOnly*/true);
            }
            
            // Set up the Action Forwards.
            
            // set default Prompt Page action handler.
            promptProcessor.setDefaultPromptPageAction(mapping.findForward("promptActionHandler"));
            
            // set the drawPrompts action to "me" for prompts, advanced popup ,session timeout page.
            promptProcessor.setDrawPromptsAction(mapping.getInputForward());
            
            // Prepare Prompt for display.
            // Read From WRSGroupPanelModel to prompts.
            promptProcessor.preparePromptValuesForDisplay();
            
            // Reset the Rendering agent just incase.
            promptProcessor.resetRenderingAgent(); 
                      
        }
        
        // push the form into the session ...
        request.getSession().setAttribute(mapping.getName(), emailReportForm);
                
        // Return to the appropriate forward.
        return mapping.getInputForward();
    }
    
    // Sends the client to the appropriate mail client.
    // Does not return null!
    private ActionForward _sendToMailClient(String mailToUrl, 
                                            EmailReportFormBean emailForm,
                                            ActionMapping mapping,
                                            HttpServletRequest request)
    {  
        // Got the mailToUrl, send it to the JSP page...
        
        emailForm.setMailToUrl(mailToUrl);
        
        // The result code tells the page that the mailto URL is ready to hand to the mail client.
        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", CitationDialogAction.RC_SUCCESS);
        return mapping.getInputForward();
        
    }
    
    /**
     * Acquire the Report specified by the URL-based-Report parameter of the request. 
     * 
     * @param request request containing the parameter.
     * @param errors An ActionError object that the implementation can use to return errors encountered.
     * @return OpenReport return the Report contained in the URL-based-Report parameter of the request. null if
     * the report couldnot be found, or the url was not properly specified, or some other error was encountered.  
     */
    private OpenReport _acquireReportByUrl(HttpServletRequest request, ActionErrors errors)
    { 
        
        // Retrieve the REPORT_ID parameter and process it.
            
        String reportUrlStr = request.getParameter(REPORT_ID);
        // Callers reach this only when REPORT_ID is non-empty, so this null check is a guard; a
        // null return still goes to the error page.
        if (reportUrlStr == null)
        {
            return null;
        }
        
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        CitationUrl reportLocation = null;
        try
        {
            // A malformed URL string is reported as an invalid-syntax message, and null is
            // returned.
            reportLocation = OpenReportManager.parseReportUrl(sessionScopeManager, reportUrlStr);
        }
        catch (CitationRepositoryException exc)
        {
        
            errors.add(
                    ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));  
            return null; 
        }    
        
        OpenReportManager reportMgr= OpenReportManager.getOpenReportManager(sessionScopeManager);
        // openExtraReport opens the report in addition to the current one; any failure it reports
        // is expected to be in errors, and it returns null.
        OpenReport report = reportMgr.openExtraReport(reportLocation, errors);
        return report;
    }
	
    // ----- Active Dialogs override this function which is called to respond to a request to close the dialog. -----
    public ActionForward closeDialog( ActionMapping mapping,
                                      ActionForm form,
                                      ActionErrors errors,
                                      Log logger,
		                              HttpServletRequest request,
		                              HttpServletResponse response,
		                              int requestType
		                            ) throws IOException, ServletException    		  	
    {
        // Nothing to be done for cancel.
    	return null;
    }
	
    //-------------------------------------------------
    // Normal Action method.
    //-------------------------------------------------
    public ActionForward applyDialog( ActionMapping mapping,
			                          ActionForm form, 
			                          ActionErrors errors, 
			                          Log logger,
			                          HttpServletRequest request, 
			                          HttpServletResponse response )
			                          throws IOException, ServletException
    {
        // The form here is the session form that openDialog stored under mapping.getName().
        logger.log(Log.DEBUG, "ENTERING applyDialog()....");
           
        EmailReportFormBean emailForm = (EmailReportFormBean)form; 

		//--------------------------------------
		// Deactivate HTTP caching.
		//--------------------------------------
		ViewUtils.deactivateHttpCacheForThisPage(request,response);
        
		// The prompt action mappings are declared as actions in the main application model.
        // Route any actions to the Prompt processor action handler...
        
        //---------------------------------------
        // Process Prompt Controller Action ?
        //---------------------------------------
        // Check to see if the prompt Processor should handle this action
        if (PromptProcessorActionHandler.isPromptProcessorAction(mapping))
        {
            //--------------------------------------------------------
            // Route to PromptProcessor, have it take over ....
            //--------------------------------------------------------
            return PromptProcessorActionHandler.processAction(emailForm.getPromptProcessor(),
                    (PromptActionMapping)mapping,
                    errors,
                    request,
                    response);
        }
        
        EmailReportFormBean emailReportForm = (EmailReportFormBean)form;
        String sectionIdentifier = null;
        ReportParameters reportParameters = null;
        CitationUrl reportLocation = emailReportForm.getReportCitationUrl();
        
        if (emailReportForm.getHasPrompts())
        {
            //----- Service the Prompts Section -----
            PromptProcessor promptProcessor = emailForm.getPromptProcessor();
            
            // Check to see there are no empty needed prompts.
            PromptActionMessages validationErrors = 
                promptProcessor.validateNonEmptyResponses();
            // If any required prompt has no value, the dialog is redrawn with a single generic
            // commit-failed message.
            if ((validationErrors != null) && 
                    !validationErrors.isEmpty())
            {
                // Empty needed prompts.
                errors.add(
                        ActionErrors.GLOBAL_MESSAGE,
                        new ActionMessage("error.report.prompts.commit.failed.txt"));           
                return mapping.getInputForward(); 
            }
            
            EmailParameterAccumulator accumulator =
                EmailParameterAccumulator.accumulate(promptProcessor); 
            
            List exceptions = accumulator.getExceptions();
            // Each exception message is shown as literal text rather than a resource key. Only the
            // first one is reported, because the loop returns on its first pass.
            if (!CommonUtils.isEmpty(exceptions))
            {
                Iterator eItor = exceptions.iterator();
                while (eItor.hasNext())
                {
                    Exception exc = (Exception)eItor.next();
                    ActionMessage msg = new ActionMessage(exc.getLocalizedMessage(), false /*resource*/);
                    errors.add(
                            ActionErrors.GLOBAL_MESSAGE,
                            msg);
                    return mapping.getInputForward(); 
                }
            }
            
            // A null mapping list is replaced with a default from nonNull(..., 0), so prompts that
            // produced no values still give a ReportParameters object.
            reportParameters =
                new ReportParameters(CommonUtils.nonNull(accumulator.getParmMappings(),
                0));
        }
        
        //----- Service the Multi Section Selection Section -----
        if (emailReportForm.getHasMultipleSections())
        {
            // The section stays null for single-section reports, and null means no section is put
            // in the mailto URL.
            sectionIdentifier = emailReportForm.getSelectedSection();
        }
        
        //-------------------------------------------------
        // Construct the mailTo URL
        //-------------------------------------------------
        String mailToUrl = EmailReportFormBean.constructMailToURL(request, 
                                                        response,
                                                        reportLocation,
                                                        sectionIdentifier,
                                                        reportParameters);
        
        if (_isMailAsAttachmentRequired(mailToUrl))
        {
            
            return _confirmAttachmentMechanism(mapping, request); 
        }
        
        return _sendToMailClient(mailToUrl, emailReportForm, mapping, request); 
    }
    
    
    private ActionForward _confirmAttachmentMechanism(ActionMapping mapping,HttpServletRequest request)
    {
        ActionMessage confirmationMessage = 
            new ActionMessage("emailreport.urlTooLongOptionConfirmation.txt");
        
        request.setAttribute(
                "com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY",
                confirmationMessage);  
        return mapping.getInputForward();
    }
    
    private static boolean _isMailAsAttachmentRequired(String mailToUrl)
    {
        // A null URL is never treated as too long, so it goes on to _sendToMailClient.
        boolean isReq = ((mailToUrl != null) && 
        (mailToUrl.length() > EmailReportFormBean.MAX_MAILTO_URL_LENGTH));
        return isReq;
    }
    

    /**
     * Walks the prompt models of a session, collects one ReportParameter per relevant non-null
     * prompt value, and records failures without stopping the walk.
     */
    private static class EmailParameterAccumulator implements VisitorInterface
    {
    	private List _parmMappings = null;	
    	/**
    	 * Returns null rather than an empty list when no parameter was collected.
    	 */
    	List getParmMappings()
    	{
    	    return _parmMappings;
    	}
    	private List _getParmMappingsNonNull()	
    	{
    	    if (_parmMappings == null)
    	    {
    	        _parmMappings = ListFactory.newList();
    	    }
    	    return _parmMappings;	
    	}
    	
    	// Exceptions encountered while visiting the controllers 
    	private List _exceptions = null;
    	/**
    	 * Returns null when no exception was recorded, which is why callers test it with isEmpty.
    	 */
    	List getExceptions()
    	{
    	    return _exceptions;
    	}
    	
    	private List _getExceptionsNonNull()
    	{
    	    if (_exceptions == null)
    	    {
    	        _exceptions = ListFactory.newList();
    	    }
    	    return _exceptions;
    	}
        
        static EmailParameterAccumulator accumulate(PromptProcessor processor)
        {
            EmailParameterAccumulator accumulator = new EmailParameterAccumulator();
            SASPromptSession promptSession = processor.getPromptSession();
            // With no prompt session, the accumulator comes back empty, with both lists null.
            if (promptSession != null)
            {
               int promptedItemCount = promptSession.getPromptedItemCount();
               for (int i = 0 ; i < promptedItemCount; i++)
               {
                   PromptedSessionItemInterface promptedItem = promptSession.getPromptedItem(i);
                   // Items without a prompt have no group model to walk, so they are skipped.
                   if (promptedItem.hasPrompt())
                   {
                       WRSGroupPanelModelInterface groupModel = promptedItem.getPromptGroup();
                       PromptComponentUtil.walk(groupModel, accumulator);
                   }
               }
            }
            return accumulator;
        }
        
        public void visit(Object object)
        {
            // Only report-based prompt components carry report-scoped identifiers, so all other
            // visited nodes are ignored.
            if (!(object instanceof ReportBasedPromptComponentModelInterface))
            {
                return;
            }
            ReportBasedPromptComponentModelInterface prompt = 
                (ReportBasedPromptComponentModelInterface)object; 
            try
            {
                // handle selection dependent groups: filter out the prompt value
                // if this prompt component is not relevant.
                boolean isValueRelevant = true;
                // A prompt in a selection-dependent group counts only when its branch is the
                // selected one; otherwise its value is left out of the email.
                if (PromptComponentUtil.insideSelectionDependentGroup(prompt))
                {
                    isValueRelevant = PromptComponentUtil.isRelevantSelectionDependentGroupPrompt(prompt);
                }
                
                if (isValueRelevant)
                {
                    Object pcmValue = prompt.getPromptValue();
                    
                    // A null prompt value adds no parameter at all.
                    if (pcmValue != null) 
                    {  
                        // An empty collection converts to null, so that parameter is still added
                        // but with a null value list.
                        List promptResponseValues = toPromptResponseValue(prompt, pcmValue);

                        ReportParameter reportParameter = 
                                new ReportParameter(prompt.getReportScopedIdentifier(), promptResponseValues); 
                        _getParmMappingsNonNull().add(reportParameter);
                    }
                }
            }
            catch (Exception exc)
            {
                // One bad prompt is recorded while the walk goes on, so every conversion failure
                // is collected.
                _getExceptionsNonNull().add(exc);   
            }
        }
        
        private List toPromptResponseValue(ReportBasedPromptComponentModelInterface promptComponentModel,
                                              Object promptComponentValue) throws Exception
        {
            if (promptComponentValue == null)
            {
                return null;
            }
            List outValues = new ArrayList();
            // Each element of a multi-valued prompt is converted separately, and their order
            // follows the collection's iterator.
            if (promptComponentValue instanceof Collection)
            {
                Collection pcmValueCollection = (Collection)promptComponentValue;
                if (CommonUtils.isEmpty(pcmValueCollection))
                {
                    return null;
                }
                Iterator svItor = pcmValueCollection.iterator();
                while (svItor.hasNext())
                {                              
                    Object transportableValue = promptComponentModel.toTransportableValue(svItor.next());
                    outValues.add(transportableValue);
                }
            }
            else 
            {
                Object transportableValue = promptComponentModel.toTransportableValue(promptComponentValue);
                outValues.add(transportableValue);
            }
            return outValues;
        }
    
     }    
}
