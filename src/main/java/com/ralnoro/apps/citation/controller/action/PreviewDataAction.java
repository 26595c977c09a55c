/*
 * Serves the data preview page of the current open report and the requests that page sends back.
 * doPerform routes by mapping: prompt processor actions, a post-commit command and a close command
 * are handled first. Otherwise a request carrying CMDID runs a previewer command and redraws the
 * page, and any other request resets the previewer and opens the page afresh. Opening either
 * renders directly or, when prompts exist, stores the prompt processor in the session and forwards
 * to the prompt drawing page. After the prompts are committed, the post-commit command initializes
 * and renders the previewer. Every path works on the data previewer held by the current
 * OpenReport.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.controller.action.prompts.PromptActionMapping;
import com.ralnoro.apps.citation.controller.action.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControllerInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.contentgeneration.report.ReportRendererConfig;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class PreviewDataAction extends CitationAction {
  
  /**
   * Matched against the mapping's parameter to select the post-commit path.
   */
  public static final String COMMAND_POST_COMMIT_PROMPT_RESPONSES = "COMMAND_POST_COMMIT_PROMPT_RESPONSES"; 
  /**
   * Matched against the mapping's parameter to select the close path.
   */
  public static final String COMMAND_CLOSE_PREVIEWER = "COMMAND_CLOSE_PREVIEWER";
  
  private static final String _PREVIEW_DATA_PAGE_FORM_NAME = "";
  /**
   * Paired with the form name in every renderer config this action creates.
   */
  private static final String _PREVIEW_DATA_CONTROLLER_PATH = "previewWizardData.do";

  
  public ActionForward doPerform( ActionMapping mapping,
                                  ActionForm form,
                                  ActionErrors errors,
                                  Log logger,
                                  HttpServletRequest request,
                                  HttpServletResponse response)
    throws IOException, ServletException
  {
    // Retrieve session context information and current report if any
    final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    // Each path except close dereferences this report; close checks it for null.
    final OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);    
      
    // Let page know we dispatched from the main page
    request.setAttribute( "request_for_secondary_page", "YES" );    

    // Prompt processor actions and explicit commands are handled first
    try {
    	
    	// Prompt actions are recognised from the mapping itself, and the handler requires it to be
    	// a PromptActionMapping.
    	if (PromptProcessorActionHandler.isPromptProcessorAction(mapping)) {
      		return _processPromptProcessorAction( openReport.getDataPreviewer(), (PromptActionMapping)mapping, errors, request, response );
    	}
    	else if ( COMMAND_POST_COMMIT_PROMPT_RESPONSES.equals( mapping.getParameter() ) ) {
      		return _processPostCommitPromptsCommand( openReport.getDataPreviewer(), mapping, request, errors );     
    	}
    	else if ( COMMAND_CLOSE_PREVIEWER.equals( mapping.getParameter() ) ) {
    		// On reception of this message, the user has navigated away from the page and the
    		// the data previewer should be closed.
    		return _processClosePreviewer( openReport, mapping );       
    	}    	
	} catch ( Exception exc ) {
		logger.log( Log.ERROR, exc );
		// Exceptions from the three dispatch branches go to the error page, passing no servlet
		// context.
		return sendToErrorPage( exc, null, mapping, request );		
	}  	
	  
     
    // If 'CMDID' is present, this is a request to
    // execute a data preview command
    
    ActionForward outForward = mapping.getInputForward();
    
    // A non-empty CMDID marks a command issued from the already rendered preview page.
    final String cmdId = request.getParameter( "CMDID" );
    if ( CommonUtils.isNotEmpty(cmdId) ) {
      try {
        final ReportControllerInterface dataPreviewer = openReport.getDataPreviewer();
    	final HttpActionProvider actionProvider = dataPreviewer.getActionProvider();

    	// Locking on the previewer's action provider serializes commands for that previewer, so
    	// concurrent requests cannot interleave executing a command with regenerating the page.
    	synchronized ( actionProvider ) {
	        // Execute the command and regenerate the data preview page contents
	       	logger.log( Log.DEBUG, "\n_Start execution of data preview actionProvider command _______\n" );
	       	actionProvider.executeCommand( request, response, response );
	       	dataPreviewer.generatePageContents( request );
	       	logger.log( Log.DEBUG, "\n_End execution of data preview actionProvider command _______\n" );
    	}
      } catch ( Exception ex ) {
    	// A failure replaces the input forward with the error page.
    	outForward = sendToErrorPage( ex, null, mapping, request );
      }
    } 
    else {
      // Let the data preview controller process the open request
      outForward = _processOpenPreviewDataPage( openReport, request, mapping, errors );
    }
    return outForward;
  }
  
  /**
   * Gives the previewer a renderer config built from this class's form name and controller path
   * constants.
   */
  private void _prepareRendererConfig(ReportControllerInterface dataPreviewer)
  {
    final ReportRendererConfig rendererConfig = new ReportRendererConfig( _PREVIEW_DATA_PAGE_FORM_NAME, 
    																	  _PREVIEW_DATA_CONTROLLER_PATH );
    dataPreviewer.setRendererConfig( rendererConfig );
  }
  
  private ActionForward _processOpenPreviewDataPage( OpenReport openReport,
                                                    HttpServletRequest request,
                                                    ActionMapping mapping,
                                                    ActionErrors errors )
  {
    try {
      // Reset the open report's data previewer
      openReport.resetDataPreviewer();
      
      // Fetched after the reset, so the steps below act on the reset previewer.
      final ReportControllerInterface dataPreviewer = openReport.getDataPreviewer();
      
      // The data previewer may or may not have a rendering config.
      // If not then create a new one here.
      if ( dataPreviewer.getRendererConfig() == null ) {
        // An existing renderer config is kept; a new one is created only when none is set.
        _prepareRendererConfig( dataPreviewer );
      }
      
      // Reset the prompt processor
      dataPreviewer.resetPromptProcessor();      
      
      // Get the prompt processor and check for prompts
      final PromptProcessor promptProcessor = dataPreviewer.getPromptProcessor();
      
      
      // Unbound prompt endorsements are cleared before the hasPrompt check that decides the path.
      promptProcessor.cleanUnboundPromptEndorsements();      
 
      
      // If this report requires prompting, then process prompts
      if ( promptProcessor.hasPrompt() ) {
        // With prompts, the previewer is neither initialized nor rendered here; that happens in
        // the post-commit command once the prompts are committed.
        return _dispatchToPromptProcessor( promptProcessor, request, mapping );
      } else {
        // No prompts, process normally
        dataPreviewer.initialize();
        dataPreviewer.generatePageContents( request );
        return mapping.getInputForward();
      }
    } catch ( Exception exc ) {
      // Logs through the session log, since this helper has no logger parameter.
      SessionScopeManager.getLog( request, this ).log( Log.ERROR, exc );
      return sendToErrorPage( exc, null, mapping, request );
      } 

  }
     
  private ActionForward _processPromptProcessorAction( ReportControllerInterface reportController,
		  											   PromptActionMapping mapping,
		  											   ActionErrors errors,
		  											   HttpServletRequest request,
		  											   HttpServletResponse response )
				  									   throws IOException							
  {	 
	  // Delegates to the shared prompt handler with the previewer's own prompt processor.
	  return PromptProcessorActionHandler.processAction( reportController.getPromptProcessor(),
			  									  		 mapping, errors, request, response );
  }
  
  
  private ActionForward _dispatchToPromptProcessor( PromptProcessor promptProcessor, 
		  											HttpServletRequest request,
		  											ActionMapping mapping )
		  										    throws Exception
  {
	  // Each prompt stage's forward is looked up by name in this mapping, so the action
	  // configuration has to define drawPrompts, onPromptInputPageAction,
	  // onResetPromptsToDefaults, onCommitPrompts and postCommitPrompts.
	  promptProcessor.setDrawPromptsAction( mapping.findForward( "drawPrompts" ));
	  promptProcessor.setDefaultPromptPageAction( mapping.findForward( "onPromptInputPageAction" ));
	  promptProcessor.setOnResetToDefaultsAction( mapping.findForward( "onResetPromptsToDefaults" ));
	  promptProcessor.setOnCommitAction( mapping.findForward( "onCommitPrompts" ));
	  promptProcessor.setPostCommitAction( mapping.findForward( "postCommitPrompts" ));
	  promptProcessor.preparePromptValuesForDisplay();
	  promptProcessor.resetRenderingAgent();
	  
	  // Stored in the session under activePromptProcessor, replacing any processor stored there
	  // earlier.
	  request.getSession().setAttribute( "activePromptProcessor", 
			  							 promptProcessor );
	  
	  // Returns the drawPrompts forward set above.
	  return promptProcessor.getDrawPromptsAction();
  }
  
  private ActionForward _processPostCommitPromptsCommand( ReportControllerInterface reportController,
                                                        ActionMapping mapping,
                                                        HttpServletRequest request,
                                                        ActionErrors errors )
  {	  
    // Success is assumed and changed only if initialization or rendering throws; the result code
    // is written in both cases.
    Object resultCode = RC_SUCCESS;
    ActionForward outForward;

    try {
      final PromptProcessor promptProcessor = reportController.getPromptProcessor();
      getSessionScopeManager( request ).getLog( this ).log( Log.DEBUG, promptProcessor );
      
      // The PromptProcessor is fully endorsed, re-initialize controller and re-render report
      reportController.initialize();
      reportController.generatePageContents( request );
      outForward = mapping.getInputForward();      
    } catch ( Exception exc ) {
      resultCode = RC_FAILURE;
      outForward = sendToErrorPage( exc, getServlet().getServletContext(), mapping, request );
    }

    request.setAttribute( RESULT_CODE_KEY, resultCode );    
		return outForward;    
	}
  
  private ActionForward _processClosePreviewer( OpenReport report,
		  										ActionMapping mapping) {
	  if (report != null) {
		  report.closeDataPreviewer();
	  }
	  // Returns no forward, so no page is selected for this close notification.
	  return null;
  }
}
