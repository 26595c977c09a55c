package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;

import javax.servlet.http.HttpSession;

public class WIPIntegration
{
    /**
     * Cached value of the use-WIP-logon property; computed on first use.
     */
    private static Boolean USE_WIP_LOGON;

    /**
     * Default used when the use-WIP-logon property is not set.
     */
    private static final boolean DEFAULT_USE_WIP_LOGON = true;

    /**
     * Read only once; later changes to the property are not seen after the first call.
     */
    private static final String USE_WIP_LOGON_PROP = "wrs.wipIntegration.useWipLogon";

    public static boolean useWIPIntegrationForThemes()
    {
        return useWIPIntegration();
    }

    /**
     * Looks at a very low level whether we are to use WIP services or not.
     *  
     * @return true if we are to use WIP as opposed to traditional WP
     */
    public static boolean useWIPIntegration()
    {
        // Fast path without locking once the value is cached.
        boolean rval;
        if (USE_WIP_LOGON != null)
        {
            rval = USE_WIP_LOGON.booleanValue();
        }
        else
        {
            //this ensures that PropertyManager has been initialized
            PropertyManager.waitUntilInitialized();
            // Locking on the class object keeps the property read and cache write to one thread at
            // a time.
            synchronized (WIPIntegration.class)
            {
                // Checked again under the lock since another thread may have set it after the
                // first check.
                if (USE_WIP_LOGON == null)
                {
                    rval = PropertyHelper.getPropertyAsBool(USE_WIP_LOGON_PROP, DEFAULT_USE_WIP_LOGON);
                    USE_WIP_LOGON = (rval ? Boolean.TRUE : Boolean.FALSE);
                }
                else
                {
                    rval = USE_WIP_LOGON.booleanValue();
                }
            }
        }

        return rval;
    }

    /**
     * Removes the security context from the http session (if a session scope manager is given)
     * and from the current thread. Runtime exceptions are logged and swallowed.
     * 
     * @param smgr the session scope manager; may be null
     */
    public static void removeSecurityContextFromSession(SessionScopeManager smgr)
    {
        try
        {
            //remove from session
            if (smgr != null)
            {
                HttpSession httpSession = smgr.getHttpSession();
                if (httpSession != null)
                {
                    // Only the session attribute is removed; the session itself stays valid.
                    httpSession.removeAttribute("waf_security");
                }
            }

            //remove from current thread
            SecurityContext oldContext = SecurityContextHolder.getSecurityContext();
            // The thread context is cleared only when one is set.
            if (oldContext != null)
            {
                SecurityContextHolder.setSecurityContext(null);
            }
        }
        catch (RuntimeException e)
        {
            //squish
            Log log = getLog_callOnlyAfterPropsInitted(smgr);
            // Failure is logged and not rethrown, so callers continue after a failed cleanup.
            log.log(Log.WARN, e);
        }
    }

    private static Log getLog_callOnlyAfterPropsInitted(SessionScopeManager smgr)
    {
        Log log;
        if (smgr != null)
        {
            log = smgr.getLog(WIPIntegration.class);
        }
        else
        {
            log = SessionScopeManager.getLogWOSession(WIPIntegration.class);
        }
        return log;
    }
}
