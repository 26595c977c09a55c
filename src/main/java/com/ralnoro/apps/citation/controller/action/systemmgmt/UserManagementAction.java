package com.ralnoro.apps.citation.controller.action.systemmgmt;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.report.ReportOptimizerAgent;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserManagementAssistant;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.systemmgmt.UserManagementFormBean;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Administrative console action; each submit can inspect users, log users off, switch their
 * product, trim memory, or toggle the query optimizer.
 */
public class UserManagementAction extends CitationAction {
    
    /**
     * Directives run in a fixed order: details, debug stats, logoffs, product change, memory
     * reduction, then optimizer. Details therefore show the users as they were before any logoff
     * in the same submit.
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // ... check that we have a form bean ...
        UserManagementFormBean userForm = (UserManagementFormBean)form;
        // ... check the scope ...
        SessionScopeManager session = SessionScopeManager.getSessionScopeManager(request);
        Log log = session.getLog(this);
        StringBuffer resultsFromProcessing = new StringBuffer(500);
        
        // ... determine the logging level we'll use for important messages in here -- ALWAYS log any attempt that is a mutating
        // directive (kill a user, etc), or when logging is forced from the form ...
        int logLevel = determineLogLevel(userForm);
        
        // ... create a class to do all the management things we want from user objects:
        UserManagementAssistant assistant; 
        try {
            // The assistant constructor refuses sessions that are not approved for this screen;
            // such requests are logged and sent to the welcome page with nothing executed.
            assistant = new UserManagementAssistant(session);
        } catch(IllegalArgumentException iaExc) {
            // ... the session is required to request and be approved to use this form ...
            log.log(Log.WARN, "User Management Screen NOT ALLOWED for (", session, ")");
            return(mapping.findForward("welcome"));
        }
        
        // The request is logged before any directive runs, so a mutating attempt is on record even
        // if a later step throws.
        if(log.willLog(logLevel)) {
            StringBuffer buf = new StringBuffer(300);
            userForm.appendToStringWOPriorResults(buf);
            if(userForm.hasMutatingDirective()) {
                log.log(logLevel, "ADMINISTRATOR ACTION: ", buf);
            } else {
                log.log(logLevel, "Administrator Inquiry: ", buf);
            }
        }
        
        if(userForm.isUserDetailsChecked() == true) {
            determineUserDetails(resultsFromProcessing, userForm, assistant);
        }
        
        if(userForm.isOtherDebugStatsChecked() == true) {
            appendOtherDebugStats(resultsFromProcessing);
        }
        
        if( userForm.isLogoffUsersChecked() == true) {
            initiateLogoffs(resultsFromProcessing, userForm, assistant);
        }
        
        if(userForm.isUserProductOverrideToWRSChecked() || userForm.isUserProductOverrideToWRVChecked()) {
            initiateProductChange(resultsFromProcessing, userForm, assistant);
        }
        
        if(userForm.isEmergencyMemoryReductionChecked() == true) {
            initiateEmergencyMemoryReduction(resultsFromProcessing);
        }
        
        // ... check if we ask the optimizer to be turned on / off ...
        if(userForm.isQueryOptimizerShouldChange() == true) {
            processQueryOptimization(session, userForm, resultsFromProcessing);
        }
        
        // ... finally, reset the form ...
        resultsFromProcessing.append("\n\n").append(new Date());
        // resetAll clears the checkboxes, including the optimizer state. The next line restores
        // the optimizer box from the agent's live state so the redisplayed form is accurate.
        userForm.resetAll();
        // ... ok, this reset the (false) left over state from the other cleanups -- so let's force it to be actual current state ..
        userForm.setQueryOptimizerActiveChecked(ReportOptimizerAgent.getOptimizerState());
        
        // ... now re-init the form so there's some information there for next time ...
        userForm.setResultMessages(resultsFromProcessing.toString());
        // ... finally, the visible engaged user count for UI ...
        userForm.setNumUsers(assistant.getNumLoggedOnUsers());
        
        // ... log the results ...
        if(log.willLog(logLevel)) {
            log.log(logLevel, "RESULTS:\n", userForm.getResultMessages());
        }
        
        // ... ok, now we re-display the form ...
        return(mapping.findForward("success"));
    }
    
    private void processQueryOptimization(SessionScopeManager session, UserManagementFormBean userForm, StringBuffer resultsFromProcessing) {
        ReportOptimizerAgent agent = ReportOptimizerAgent.instance();
        // ... figure out if we need to turn it on ...
        if(userForm.isQueryOptimizerActiveChecked() != ReportOptimizerAgent.getOptimizerState()) {
            // ... the state is changing ...
            boolean desireOptimizerOn = userForm.isQueryOptimizerActiveChecked();
            Log log = session.getLog(this);
            agent.setOptimizerState(log, resultsFromProcessing, desireOptimizerOn);
        }
    }
    
    private int determineLogLevel(UserManagementFormBean form) {
        // Mutating directives, or a forced-log request, raise the level from INFO to WARN so
        // these actions are logged.
        return( form.hasMutatingDirective() == true ||
                form.isForceToLogChecked() == true ? Log.WARN : Log.INFO);
    }
    
    private void appendOtherDebugStats(StringBuffer resultsFromProcessing) {
        resultsFromProcessing.append("\nDEBUG INFO:\n\n");
        // ... find the multi user manager ...
        resultsFromProcessing.append("User Stats (").append(MultiSessionManager.instance()).append("\n");
        
    }
    
    private void determineUserDetails(StringBuffer resultsFromProcessing, UserManagementFormBean userForm, UserManagementAssistant assistant) {
        if(userForm.isAllUsersChecked() == true) {
            assistant.getAllUsersDetails(resultsFromProcessing);
        } else {
            UserManagementAssistant.UserInfo[] targetUsers = assistant.getTargetUsers(userForm);
            for(int i = 0; i < targetUsers.length; i++) {
                assistant.getUserDetails(targetUsers[i], resultsFromProcessing);
            }
        }
        // ... final extra newline to preserve spacing ...
        resultsFromProcessing.append("\n");
    }
    
    private void initiateLogoffs(StringBuffer resultsFromProcessing, UserManagementFormBean userForm, UserManagementAssistant assistant) {
        if(userForm.isAllUsersChecked() == true) {
            // ... this is a sweep & clean out all but himself ...
            assistant.logoffMostUsers(resultsFromProcessing);
        } else {
            UserManagementAssistant.UserInfo[] targetUsers = assistant.getTargetUsers(userForm);
            for(int i = 0; i < targetUsers.length; i++) {
                assistant.forceLogoff(targetUsers[i], resultsFromProcessing);
            }
        }
        // ... final extra newline to preserve spacing ...
        resultsFromProcessing.append("\n");
    }
    
    private void initiateProductChange(StringBuffer resultsFromProcessing, UserManagementFormBean userForm, UserManagementAssistant assistant){
        int changeCode;
        // If both product boxes are checked, the WRS change (code 1) takes precedence.
        if( userForm.isUserProductOverrideToWRSChecked() == true) {
            changeCode = 1;
        } else if( userForm.isUserProductOverrideToWRVChecked() == true) {
            changeCode = 2;
        } else {
            resultsFromProcessing.append("UNKNOWN PRODUCT CHANGE REQUEST -- No change made\n");
            return;
        }
        
        UserManagementAssistant.UserInfo[] targetUsers;
        if(userForm.isAllUsersChecked() == true) {
            // With "all" selected, targets come from getTargetUsersAll(2); the result text notes
            // that the requesting user is excluded.
            targetUsers = assistant.getTargetUsersAll(2);
            resultsFromProcessing.append("\n'all' users ... excluding myself");            
        } else {
            targetUsers = assistant.getTargetUsers(userForm);
        }
        
        for(int i = 0; i < targetUsers.length; i++) {
            assistant.changeUserProduct(targetUsers[i], changeCode, resultsFromProcessing);
        }
        // ... final extra newline to preserve spacing ...
        resultsFromProcessing.append("\n");
    }
    
    private void initiateEmergencyMemoryReduction(StringBuffer buf) {
        // Collecting first makes the "before" free-memory figure comparable with the "after" one;
        // the difference is reported as the free-space increase and can be negative.
        System.gc();
        buf.append("\nBefore Memory Reduction: ");
        long beforeFree = addMemStats(buf);
        // ... do the actual memory reclamation ...
        MultiSessionManager.instance().doEmergencyMemoryReclamation(1, null);
        // ... now force gc again -- let's see if we reclaimed anything ...
        System.gc();
        buf.append("\nAfter  Memory Reduction: ");
        long afterFree = addMemStats(buf);
        buf.append("\n free space increase: ").append(afterFree - beforeFree);
    }
    
    private long addMemStats(StringBuffer buf) {
        Runtime rt = Runtime.getRuntime();
        // Free memory is relative to the current heap size, which the JVM may change between the
        // two readings.
        long free = rt.freeMemory();
        buf.append("\n\ttotalMemory(").append(rt.totalMemory()).append("), freeMemory(").append(free).append(")");
        return(free);
    }

}
