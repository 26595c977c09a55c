package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.WIPIntegration;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Logs the user off and either forwards to a logon page or redirects to the logoff servlet.
 */
public final class LogoffAction
extends CitationAction
{
    /**
     * Read once when the class loads; a later property change needs a restart.
     */
    private static final boolean USE_WIP_LOGOFF_PAGE = PropertyHelper.getPropertyAsBool("wrs.logoffAction.useWipLogoffPage", true);

	// --------------------------------------------------------------------------
	// Public Methods
	// --------------------------------------------------------------------------
    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * 
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm bean for this request (if any)
     * @param errors error reporting object
     * @param logger logging facility
     * @param request Http request object
     * @param response Http response object
     * 
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form,
        ActionErrors errors, Log logger,
        HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
    {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        ActionForward actionForward;
        String logoffServletRedirectUrl = null;
        
        if (WIPIntegration.useWIPIntegration())
        {
            actionForward = mapping.findForward("logon_wip");
            
            // Build the redirect to the logoff servlet.
            logoffServletRedirectUrl = this.buildLogoffServletRedirectUrl(smgr, request, response);
            WIPIntegration.removeSecurityContextFromSession(smgr);
        }
        else
        {
            // Without WIP the redirect URL stays null, so the forward below always stands.
            actionForward = mapping.findForward("logonFailure");
        }
        
        // If we're logged on, make sure we log off. If we're
        // not logged on, don't sweat it.
        if (smgr.isLoggedOn()) 
        {
            int sessionNum = smgr.getSessionNum();
            long startTime = System.currentTimeMillis();

            // Log the fact that we are logging the user off.
            if (smgr.getLogonCredential() != null && logger.willLog(Log.INFO))
            {
                logger.log(Log.INFO,
                    new StringBuffer()
                        .append("LogoffAction: User '")
                        .append(smgr.getLogonCredential().getName())
                        .append("' logging off (session #").append(sessionNum).append(")")
                        .toString());
            }
            
            // Remove the logon form from the session.
        	request.getSession().removeAttribute("logonForm");
        	
            // Log the user off.
            smgr.logoffInSeperateThread();
            
            // from time we get session scope manager to time we logged off.
            long timeToProcess = (System.currentTimeMillis() - startTime);

            // Log the time taken.
            logger = SessionScopeManager.getLogWOSession(this);
            if (logger.willLog(Log.INFO))
            {
                StringBuffer logMessage =
                    new StringBuffer("Logoff complete (session #")
                        .append(sessionNum).append(") ")
                        .append(timeToProcess).append(" msec.");
                logger.log(Log.INFO, logMessage.toString());
            }
            
            // More than 2000 ms is also reported as a warning, with the session number and time
            // filled into a localized message.
            if (timeToProcess > 2000L)
            {
                String warnMsg = L10N.getL10N(smgr).processFormat(
                    "wrs.controller.action.errorLogOffAction.fmt.txt",
                    Integer.toString(sessionNum),
                    Long.toString(timeToProcess));
                logger.log(Log.WARN, warnMsg);
            }
        }
        
        // Redirect to the logoff servlet instead of forwarding.
        if (logoffServletRedirectUrl != null && LogoffAction.USE_WIP_LOGOFF_PAGE)
        {
            // Once a redirect is sent, returning a forward would try to write a committed
            // response.
            actionForward = null; // ...so that the Struts servlet won't think we're supposed to forward.
            response.sendRedirect(logoffServletRedirectUrl);
        }
        
        return actionForward;
    } // doPerform() method
    
	// --------------------------------------------------------------------------
	// Private Methods
	// --------------------------------------------------------------------------
    private String buildLogoffServletRedirectUrl(SessionScopeManager smgr, HttpServletRequest request, HttpServletResponse response)
    {
        StringBuilder buf = new StringBuilder();
        
        try
        {
            // For context "/app" and no remote session: "/app/Logoff?_locale=en_US".
            buf.append(request.getContextPath()).append("/Logoff");
            buf.append("?");
            
            // Pass along the remote session id, if there is one.
            String remoteSessionId = smgr.getLogonCredential().getBipSessionId();
            // The session id parameter and its trailing "&" are added only when an id exists.
            if (CommonUtils.isNotEmpty(remoteSessionId))
                buf.append("saspfs_sessionid").append("=").append(remoteSessionId).append("&");
            
            String localeStr = smgr.getLocale().toString();
            buf.append("_locale").append("=").append(localeStr);
        }
        catch(RuntimeException ex)
        {
            // On a runtime failure the partly built URL is still encoded and returned.
            smgr.getLog(this).log(Log.WARN, ex);
        }
        
        return response.encodeRedirectURL(buf.toString());
    }
}
