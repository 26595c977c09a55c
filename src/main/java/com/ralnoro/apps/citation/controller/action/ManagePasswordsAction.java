package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WRSChallengeCallbackHandler;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.ManagePasswordsFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public final class ManagePasswordsAction extends CitationDialogAction {

    /**
     * Value is both the parameter name and the constant; the parameter's value picks the command.
     */
    public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE"; // request parameter naming the apply command
    public static final String ADD_CREDENTIAL_CMD_TYPE = "ADD_CREDENTIAL_CMD_TYPE"; // apply command for add credential
    public static final String REMOVE_CREDENTIAL_CMD_TYPE = "REMOVE_CREDENTIAL_CMD_TYPE";
    public static final String REMOVED_TOKEN = "REMOVED_TOKEN";

    /**
     * This method is typically invoked when the dialog is first launched.
     *
     * @param mapping   The ActionMapping used to select this instance
     * @param form      The ActionForm bean for this request (if any)
     * @param errors    The ActionErrors object to be populated w/ errors (if any)
     * @param request   The HTTP request we are processing
     * @param response  The HTTP response we are producing
     */
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, 
              Log logger, HttpServletRequest request, HttpServletResponse response, int index ) 
                throws IOException, ServletException { 
        ManagePasswordsFormBean managePasswordsFormBean = (ManagePasswordsFormBean) form;   

        // first reset the form back to as it was originally
        form.reset(mapping, request);

        logger.log(Log.INFO, managePasswordsFormBean);

        return new ActionForward( mapping.getInput() );
    }


    /**
     * This method is typically invoked when the "Apply" button on the dialog
     * is clicked.
     *
     * @param mapping   The ActionMapping used to select this instance
     * @param form      The ActionForm bean for this request (if any)
     * @param errors    The ActionErrors object to be populated w/ errors (if any)
     * @param request   The HTTP request we are processing
     * @param response  The HTTP response we are producing
     */
    public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, 
                Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        logger.log(Log.DEBUG, "ENTERING applyDialog()....");

        ManagePasswordsFormBean managePasswordsFormBean = (ManagePasswordsFormBean) form;   

        logger.log(Log.INFO, managePasswordsFormBean);
            
        // pull out the cmd type from request
        String cmdType = request.getParameter(APPLY_CMD_TYPE);

        // set up the basics... 
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
        WRSChallengeCallbackHandler challengeHandler = ssm.getChallengeHandler();

        if( cmdType.equals( ADD_CREDENTIAL_CMD_TYPE ) ) {
            String domain = managePasswordsFormBean.getSelectedDomain();
            String userName = managePasswordsFormBean.getSelectedUsername();
            String password = managePasswordsFormBean.getSelectedPassword();
            String passwordConfirm = managePasswordsFormBean.getSelectedPasswordConfirm();

            // check userName not empty, and that passwords match (if neither is empty)
            if( CommonUtils.isEmptyOrWhiteSpace( userName )) {
                errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("manage.passwords.missing.username.error.txt"));
            }
            else if( CommonUtils.isEmptyOrWhiteSpace(password) || CommonUtils.isEmptyOrWhiteSpace(passwordConfirm)) {
                 errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("manage.passwords.missing.password.error.txt")); 
            }
            else if(!password.equals(passwordConfirm)) {
                errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("manage.passwords.password.confirm.error.txt"));
            }
            
            // no errors yet? if not, store the updated credentials
            if( errors.isEmpty() && (!CommonUtils.isEmptyOrWhiteSpace(domain)) ) {
				challengeHandler.addIentity( domain, userName, password );
            }
        }
        else if( cmdType.equals( REMOVE_CREDENTIAL_CMD_TYPE ) ) {
            String removedToken = request.getParameter(REMOVED_TOKEN);

            // A blank token is ignored without an error.
            if( !CommonUtils.isEmptyOrWhiteSpace(removedToken)) {
                challengeHandler.removeIdentityBasedOnToken( removedToken );
            }
        }

        logger.log(Log.DEBUG, "EXITING applyDialog()....");
        
        // reset the form
        managePasswordsFormBean.reset(mapping, request);

        // report any errors back to the user...
        if (!errors.isEmpty()) {
            // Errors go into a request attribute for the input page to show, since this method
            // returns the input forward directly.
            request.setAttribute("sas_wrs_web_errors", errors);
        }
        
        return mapping.getInputForward();
    }
    
    
    /**
     * This method is typically invoked when the dialog is closed.
     *
     * @param mapping   The ActionMapping used to select this instance
     * @param form      The ActionForm bean for this request (if any)
     * @param errors    The ActionErrors object to be populated w/ errors (if any)
     * @param request   The HTTP request we are processing
     * @param response  The HTTP response we are producing
     */
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, 
                    HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        // first pass back the success status
        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);

        ManagePasswordsFormBean managePasswordsFormBean = (ManagePasswordsFormBean) form;   

        // now reset the form back to as it was originally... 
        managePasswordsFormBean.reset(mapping, request);
        HttpSession session = request.getSession();
        // Removing the session-scoped form makes the next open of the dialog create a fresh bean.
        session.removeAttribute(mapping.getName());

        return mapping.getInputForward();
    }

}
