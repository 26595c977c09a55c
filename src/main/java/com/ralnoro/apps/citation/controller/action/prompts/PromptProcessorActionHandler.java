package com.ralnoro.apps.citation.controller.action.prompts;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public final class PromptProcessorActionHandler {
    private PromptProcessorActionHandler(){}
    
    /**
     * Only mappings declared as PromptActionMapping are routed through this handler.
     */
    public static boolean isPromptProcessorAction(ActionMapping mapping){
        boolean ret_val = false;
        if(mapping instanceof PromptActionMapping)
            ret_val = true;
        return ret_val;
    }
    
    public static ActionForward processAction(PromptProcessor promptProcessor, PromptActionMapping mapping,
                            ActionErrors aErrors, HttpServletRequest request, HttpServletResponse response)
                                                                                                throws IOException{
        ActionForward actionForward = null;
        final String mappingCmd = mapping.getCommandType();
        // An unrecognised command type matches no branch and returns null, so no forward takes
        // place.
        if("COMMAND_PROCESS_PROMPT_PAGE_ACTION".equals(mappingCmd)) {
            actionForward = _processPromptPageCommand(promptProcessor, request, response, mapping, aErrors);
        } else if("COMMAND_RESET_PROMPT_RESPONSES".equals(mappingCmd)) {
            actionForward = _processResetToDefaultsCommand(promptProcessor, request, mapping, aErrors);
        } else if("COMMAND_COMMIT_PROMPT_RESPONSES".equals(mappingCmd)) {
            actionForward = _processCommitPromptResponsesCommand(promptProcessor, request, response, mapping, aErrors);
        }
        return actionForward;
    }

    private static ActionForward _processPromptPageCommand(PromptProcessor promptProcessor,
                            HttpServletRequest request, HttpServletResponse response,
                                ActionMapping mapping, ActionErrors aErrors) {
        try{
            // Failures are logged and not rethrown, so the user is still sent back to the prompt
            // page.
            promptProcessor.processPromptPageAction(request, response);
        } catch(Exception exc){
            getClassLog(request).log(Log.ERROR, exc);
        }
        return _getPostPromptPageActionForward(promptProcessor, mapping, request);        
    }

    private static ActionForward _processResetToDefaultsCommand(PromptProcessor promptProcessor,
                                    HttpServletRequest request, ActionMapping mapping, ActionErrors aErrors){

        ActionMessage error = promptProcessor.resetDefaultResponses();
        if(error != null){
            aErrors.add(ActionErrors.GLOBAL_MESSAGE, error);
        }
        // The processor is logged after the reset whether or not the reset produced an error.
        getClassLog(request).log(Log.DEBUG, promptProcessor);
        return _getPostPromptPageActionForward(promptProcessor, mapping, request);
    }

    private static ActionForward _processCommitPromptResponsesCommand(PromptProcessor promptProcessor,
                                    HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, ActionErrors aErrors) {
        ActionForward outForward = null;
        final Log logger = getClassLog(request);
        // OK posts the prompt page's form: the answers typed in it are taken before they are committed.
        try {
            promptProcessor.processPromptPageAction(request, response);
        } catch(Exception exc) {
            logger.log(Log.ERROR, exc);
        }
        logger.log(Log.DEBUG, promptProcessor);

        // check to see if prompt wizard was requested because an error was found on a prior
        // submission and if so this is a submission after that error
        if(promptProcessor.hasUnanswerablePrompt()) {
            // we still have one or more unanswerable prompt(s) so return error to cause redisplay of prompt wizard
            aErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.prompt.unresolvable.prompt.txt")); //$NON-NLS-1$
            outForward = _getPromptErrorForward(promptProcessor, mapping);
        } else {
            PromptActionMessages validationErrors = promptProcessor.validateCurrentResponses();
            if( validationErrors != null && !validationErrors.isEmpty() ) {
                aErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.report.prompts.commit.failed.txt")); //$NON-NLS-1$
                outForward = _getPromptErrorForward(promptProcessor, mapping);
            } else {
              ActionMessage error = promptProcessor.commitResponses();
              if(error != null){
                 aErrors.add(ActionErrors.GLOBAL_MESSAGE, error);
                 outForward = _getPromptErrorForward(promptProcessor, mapping);
              } else {
                 // Only a successful commit leaves the prompt flow, using the processor's
                 // post-commit forward.
                 outForward = promptProcessor.getPostCommitAction();
              }
            }
        }
        return outForward;
    }

    private static ActionForward _getPostPromptPageActionForward(PromptProcessor promptProcessor,
                                            ActionMapping mapping, HttpServletRequest request) {
        ActionForward actionForward = null;
        // An AJAX request returns null so that Struts forwards nothing. The script that sent the
        // request consumes the response directly.
        if(promptProcessor.isAJAXPromptPageAction(request)){
            // AJAX requests do not need this data because this request did not actually
            // forward a response for display to the user.
            actionForward = null;
        } else {
            // A draw-prompts action set on the processor takes priority over the mapping's input
            // page.
            if(promptProcessor.getDrawPromptsAction() != null) {
               actionForward = promptProcessor.getDrawPromptsAction();
            } else {
               actionForward = mapping.getInputForward();
            }
        }
        return actionForward;
    }
    
    private static ActionForward _getPromptErrorForward(PromptProcessor promptProcessor,
                                                        ActionMapping mapping) {
        ActionForward actionForward = null;
            // This uses the same precedence as the page forward but has no AJAX check, so errors
            // always redraw the prompts.
            if(promptProcessor.getDrawPromptsAction() != null)
                actionForward = promptProcessor.getDrawPromptsAction();
            else
                actionForward = mapping.getInputForward();
        return actionForward;
    }

    //------------------------------------------------------------------------------
    //                        General Utility Methods
    //------------------------------------------------------------------------------
    /**
     * Retrieve the class-level logger for this Action.
     * 
     * @param request  Current HTTP request containing a HttpSession wrapping a SessionScopeManager.
     * @return class-level logger wrapping this class.
     */
    private static Log getClassLog(ServletRequest request) {
        return getSessionScopeManager(request).getLog(PromptProcessorActionHandler.class);
    }

    /**
     * Retrieve the instance of SessionScopeManager intended to represent the state best
     * associated with the current session.
     * @return An instance of SessionScopeManager partitioning state by the current application session.
     */
    private static SessionScopeManager getSessionScopeManager(ServletRequest request) {
        return SessionScopeManager.getSessionScopeManager(request);
    }
}
