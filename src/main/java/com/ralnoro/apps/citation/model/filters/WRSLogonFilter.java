/*
 * Request filtering logic that, when WIP integration is off, can log each request and rejects
 * calls that demand a logged-on session but lack one. When integration is on, it only checks,
 * once, that the security filter was initialized and then passes the request on. A rejected
 * request gets a small JSON-style script body saying the session expired and where to forward, and
 * the chain is not continued. Debug logging settings are read lazily from properties into static
 * fields shared by all instances.
 */
package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.WIPIntegration;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class WRSLogonFilter extends FilterBase 
{
    private static final int DEBUG_LOG_NONE = 0;
    private static final int DEBUG_LOG_ACTIONS_AND_JSPS = 1;
    private static int DEBUG_LOGGING = -1;
    
    private static final int DEBUG_DETAIL_MINIMAL = 1;
    private static int DEBUG_DETAILS = DEBUG_DETAIL_MINIMAL;
    private static Log _log;
    private static boolean WIP_VERIFIED;
    
    public void filterNow(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {          
        // Rejection happens only in this branch; with WIP integration on, the request is passed on
        // without a logon check.
        if (!WIPIntegration.useWIPIntegration())
        {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            
            maybeLogRequest(httpRequest);
            
            if (rejectIfRequiredLogonStateWrong(httpRequest, response))
                return;
            
            chain.doFilter(request, response); 
        }
        else
        {
            validateWIPIntegrationIsProperlyConfigured();
            chain.doFilter(request, response); 
        }        
    }
    
    /*
     * WIP integration is on: fail if the security filter was never initialized,
     * unless enforcement is switched off by property.
     */
    private void validateWIPIntegrationIsProperlyConfigured() throws ServletException
    {
        // Static flag, so once any instance passes the check, all later requests skip the property
        // lookup.
        if (WIP_VERIFIED)
        {
            return;  // previously verified
        }
        
        boolean okToEnforceWIPConfig = PropertyHelper.getPropertyAsBool(
            "wrs.WRSLogonFilter.okToEnforceWIPConfig", true);
        
        // Throws unless WRSSecurityFilter's init has run or the okToEnforceWIPConfig property is
        // false; on failure the flag stays unset, so every later request repeats the check and
        // fails again.
        if (! WRSSecurityFilter.INIT_CALLED && okToEnforceWIPConfig)
        {
            String msg = "\n**\n** FATAL CONFIGURATION ERROR: WRS is configured for 'WIP Integration',\n" +
                    "** but web.xml (and probably struts-config.xml) have not been modified properly.\n**"; 
            
            ServletException e = new ServletException( msg);
            getLog().log(Log.ERROR, e);
            throw e;
        }
        
        WIP_VERIFIED = true;
    }
    
    /**
     * Returns true when the response has already been written or could not be obtained, telling
     * the caller to stop the chain. Only a session parameter equal to "required" triggers the
     * check.
     */
    static boolean rejectIfRequiredLogonStateWrong(HttpServletRequest httpRequest, ServletResponse response)
    {
        boolean rval = false;
        
        try 
        {
            String requireLoggedOnState = httpRequest.getParameter("session");
            
            if ("required".equals(requireLoggedOnState))
            {
                SessionScopeManager session = SessionScopeManager.getSessionScopeManager(httpRequest);
                
                if (session == null || !session.isLoggedOn())
                {
                    PrintWriter responseWriter = response.getWriter();
                    
                    try
                    {
                        // A null session falls back to the thread's locale.
                        L10N l10n = L10N.getL10N(session);
                        String errorMessage = l10n.getString("session.timeout.txt");

                        // The body is a JavaScript-style assignment, e.g. sas.sessionExpired =
                        // {message: "...",forwardLocation: "logoff.do"}, sent with a text/json
                        // content type.
                        StringBuffer buffer = new StringBuffer("sas.sessionExpired = {");  
                        buffer.append("message: \"").append(errorMessage).append("\",");
                        buffer.append("forwardLocation: \"logoff.do\"");
                        buffer.append("}");
                    
                        response.setContentType("text/json;charset=UTF-8");
                        responseWriter.write(buffer.toString());
                        responseWriter.flush();                    
                    }
                    finally
                    {
                        // The writer is closed even if the message lookup fails, which ends the
                        // response.
                        if (responseWriter != null)
                            responseWriter.close();
                    }
                    rval = true;
                }
            }
        }
        catch (IOException e) 
        {
            // An IOException, for instance from getWriter, still counts as a rejection, so the
            // request is not passed further.
            rval = true;
        }
        
        return rval;
    }
    
    private static boolean isLoggingActive()
    {
        // -1 means the properties have not been read yet; if reading throws, the value stays -1,
        // the read is retried on the next request, and logging stays off meanwhile.
        if (DEBUG_LOGGING == -1)
        {
            try 
            {
                DEBUG_LOGGING = PropertyHelper.getPropertyAsInt("wrs.wrslogonfilter.debugLogging", DEBUG_LOG_NONE);
                DEBUG_DETAILS = PropertyHelper.getPropertyAsInt("wrs.wrslogonfilter.debugDetails", DEBUG_DETAIL_MINIMAL);
            }
            catch (Throwable t) 
            { 
              // Ignore
            }
       }
       return DEBUG_LOGGING > 0;
    }

    static void maybeLogRequest( HttpServletRequest httpRequest) 
    {
        if (isLoggingActive())
        {
            String servletPath = httpRequest.getServletPath();
            
            log(httpRequest, servletPath);
       }
    }
    private static void log(HttpServletRequest request, String servletPath) {
        Log log = getLog();
        // Level 1 limits logging to .do and .jsp paths; any other positive level logs every path.
        if (DEBUG_LOGGING == DEBUG_LOG_ACTIONS_AND_JSPS && !isActionOrJsp(servletPath))
            return;
        // Minimal detail logs just the servlet path; any other detail level formats the whole
        // request, skipped when WARN is not enabled.
        if (DEBUG_DETAILS == DEBUG_DETAIL_MINIMAL)
          log.log(Log.WARN, servletPath);
        else
        {
            if ( log.willLog( Log.WARN))
                {
                    String formatted = Formatter.toString(request);
                    log.log(Log.WARN, formatted);                    
                }
        }
    }
    
    private static boolean isActionOrJsp(String servletPath)
    {
        return servletPath.endsWith(".do") || servletPath.endsWith(".jsp");
    }
    
    private static Log getLog()
    {
        // Created lazily and shared; the first call writes the activation banner, even when the
        // caller is the configuration check rather than request logging.
        if (_log == null) 
        {
            _log = SessionScopeManager.getLogWOSession(WRSLogonFilter.class);
            _log.log(Log.WARN, "\n\n****\nDEBUG LOGGING OF REQUESTS ACTIVATED.\n****\n");
        }
        return _log;
    }
}
