package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.controller.WorkBasedServletRequest;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.model.wip.WIPIntegration;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.svcs.webapp.servlet.SecurityFilter;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * WRSSecurityFilter controls how requests pass the security filter when
 * WIP integration is used:
 * <ol>
 * <li>rejects requests whose WIP logon state is wrong.
 * <li>lets trivial pages and web service requests pass straight through.
 * <li>keeps the deferred work request across the logon redirect.
 * </ol>
 */
public class WRSSecurityFilter extends SecurityFilter
{
    /**
     * Name of the request parameter and attribute that carries the key
     * of a cached {@link WorkRequest}.
     */
    private static final String KEY_WRS_DEFERRED_WORK_ID = "wrsId";
    
    /**
     * Flag to indicate if we should skip additional filters.
     */
    static final String SHOULD_SKIP_WIP = "SkipWipFilters"; //$NON-NLS-1$

    /**
     * The lifetime of a work holder with a cached {@link WorkRequest}.
     */
    private static final long DEFERRED_WORK_HOLDER_LIFE_MSEC = 10 * 60 * 1000;

    /**
     * Flag to indicate whether or not we've been initted.  it is very
     * important that the propertyManager has started completely before
     * we attempt to do anything in the filter!
     */
    private boolean _propertyManagerInitted;

    /**
     * This flag exists so that we can determine if the init() method
     * was called.
     */
    static boolean INIT_CALLED = false;

    /**
     * Responsible for storing {@link WorkRequest} instances as they are
     * progressing browser-to-server-to-web-logon-and-back-again.
     */
    private WRSSecurityFilter.DeferredWorkHandler _deferredWorkHandler = new WRSSecurityFilter.DeferredWorkHandler();

    /**
     * Runs the WIP logon checks before the security filter and lets
     * trivial pages pass straight through.
     * 
     * @param request the user's request
     * @param response the response for the user's request
     * @param chain the filter chain processing all the servlet activity
     * @throws IOException bad bad bad
     * @throws ServletException bad bad bad
     */
    public void doFilter( ServletRequest request, ServletResponse response,
            FilterChain chain ) throws IOException, ServletException
    {
        // once we get control, we can make sure that the property manager is
        // initted.
        if ( !_propertyManagerInitted )
        {
            // Several threads can wait here at once; the flag only skips the wait after the first
            // request has finished it.
            synchronized ( this )
            {
                PropertyManager.waitUntilInitialized();
                _propertyManagerInitted = true;
            }
        }

        if ( WIPIntegration.useWIPIntegration() )
        {
            HttpServletRequest httpRequest = ( HttpServletRequest ) request;

            // All WIP handling, including logging and the logon check, runs only when WIP
            // integration is turned on; otherwise the request goes straight down the chain.
            WRSLogonFilter.maybeLogRequest( httpRequest );

            // check to see if we need to reject a browser based on the required
            // WIP logged-on state
            boolean mustRejectRequest = WRSLogonFilter
                    .rejectIfRequiredLogonStateWrong( httpRequest, response );

            if ( mustRejectRequest )
            {
                // When the request is rejected, the logon check has already handled the response,
                // so the chain is not continued.
                return;
            }

            // check to see if this is a work request which needs it
            // connections back (if so, we reconnect work to session)
            reconnectWorkRequestIfNeeded( httpRequest );

            // if mustRejectRequest is false then this request
            // is already OK
            String currentUrl = httpRequest.getServletPath();
            String pathInfo = httpRequest.getPathInfo();

            // Trivial and passthrough pages skip the security filter entirely; they are recognised
            // only by the servlet path (plus path info for passthrough pages), so a query string
            // is not included in the match.
            boolean shouldPassthru = isTrivialPage( currentUrl )
                    || isAlwaysPassthruPage( pathInfo == null ? currentUrl : currentUrl + pathInfo );

            if ( shouldPassthru )
            {
                // later filters look for this attribute and skip their work
                request.setAttribute( SHOULD_SKIP_WIP, SHOULD_SKIP_WIP ); // $NON-NLS-1$
                chain.doFilter( request, response );
            }
            else
            {
                try
                {
                    super.doFilter( request, response, chain );
                }
                catch ( RuntimeException re )
                {
                    // so that when debugging, exceptions thrown in the
                    // security filter are brought to the front of the
                    // debugger.
                    re.printStackTrace();
                    // The exception is rethrown unchanged after it is printed.
                    throw re;
                }
            }
        }
        else
        {
            chain.doFilter( request, response );
        }
    }

    // reconnects work requests when they are retained in memory
    // instead of in some permstore
    private void reconnectWorkRequestIfNeeded( HttpServletRequest request )
    {
        // try to reconnect the work to the session
        String deferredKey = request.getParameter( KEY_WRS_DEFERRED_WORK_ID );

        // The holder is removed from the cache as soon as it is looked up, so a key works only
        // once; a repeat within the same request is found through the request attribute instead.
        if ( CommonUtils.isNotEmpty( deferredKey ) )
        {
            // if we find a cached object, we have:
            // 1. a work holder associated with the request
            // 2. a string key returned to the user's browser
            // we will put that in the WRS session if it's needed
            DeferredWorkHolder deferredHolder = _deferredWorkHandler
                    .findAndRemoveHolder( request, deferredKey );

            // put this cached workrequest back in the session
            // so we can redirect appropriately
            SessionScopeManager ssm = SessionScopeManager
                    .getSessionScopeManager( request );
            WorkRequest currentWorkRequest = ssm.getWorkRequest();

            // A cached work request replaces the session's work request only when the session has
            // no deferred path of its own.
            if ( CommonUtils.isEmpty( currentWorkRequest.getDeferredRequestPath() )
                    && ( deferredHolder != null )
                    && ( deferredHolder.getWork() != null ) )
            {
                ssm.setWorkRequest( deferredHolder.getWork() );
            }
        }
    }

    // overridden to allow us to keep command line params
    protected String appendParameters( HttpServletRequest request )
    {
        // strip off any request parameters so they don't interfere with WIP
        WorkBasedServletRequest requestNoParms = new WorkBasedServletRequest(
                request );
        // Parameters are cleared on a wrapper so the parent builds the redirect without them; the
        // original request is still used below.
        requestNoParms.clearParameters();

        // let the parent class do it's stuff.
        String rval = super.appendParameters( requestNoParms );

        // the deferred request path was lost when we stripped the parms
        // above, so smuggle a key to the cached work back into the
        // command line.
        String redirect = WorkRequest
                .possiblySetDeferredRequestPath( request );
        if ( CommonUtils.isNotEmpty( redirect ) )
        {
            // The 20 extra characters are room for "wrsId=", the key and separators. Math.abs of
            // an int is at most 10 digits, so a typical addition fits.
            StringBuilder buf = new StringBuilder( rval.length() + 20 );
            buf.append( rval );

            // Keeps exactly one "&" between the parent's parameters and the key, and ends with a
            // trailing "&".
            if ( !( rval.endsWith( "&" ) ) ) // $NON-NLS-1$
            {
                buf.append( '&' ); // $NON-NLS-1$
            }

            // A new holder may start a cache cleanup before it is stored.
            DeferredWorkHolder holder = _deferredWorkHandler.newHolder();
            WorkRequest work = SessionScopeManager.getSessionScopeManager(
                    request ).getWorkRequest();
            holder.setWork( work );
            // put the holder key on the command line so the work can be
            // reconnected after the redirect.
            buf.append( KEY_WRS_DEFERRED_WORK_ID ).append( '=' ).append(
                    holder.getKey() ).append( '&' ); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            rval = buf.toString();
        }

        return rval;
    }

    // provides the super class that functionality it needs to reconnect our state
    protected void reconnectApplicationInformation( HttpServletRequest request )
    {
        reconnectWorkRequestIfNeeded( request );
    }

    private static boolean isTrivialPage( String currentUrl )
    {
        // These endings match case-sensitively, so ".JPG" or ".png" pages still go through the
        // full filtering.
        boolean rval = currentUrl.endsWith( ".js" ) || currentUrl.endsWith( ".css" ) || currentUrl.endsWith( ".gif" ) || currentUrl.endsWith( ".jpg" );

        // this has nothing to do with images, but if we allow it through here
        // we save it from a lot of filtering
        rval |= currentUrl.endsWith( "safefileproxy" );

        return rval;
    }

    /**
     * There are some requests we just gotta let in.  At this point the only
     * one that qualifies is the report repository web service.
     * 
     * @param currentUrl the requested url
     * @return true if this is a report repository web service request
     */
    private static boolean isAlwaysPassthruPage( String currentUrl )
    {
        // Matches only at the start of the context-relative path.
        boolean rval = currentUrl
                .startsWith( "/services/ReportRepositoryWebService" ); //$NON-NLS-1$
        return rval;
    }
    
    /**
     * Records that init was called, then initializes the parent filter.
     * 
     * @param filterConfig the filter's configuration.
     */
    public void init(FilterConfig filterConfig)
    	throws ServletException{

    	// Static flag, so it is shared across all instances of this filter.
    	INIT_CALLED = true;
    	super.init(filterConfig);
    }
    
    private static long now()
    {
        return System.currentTimeMillis();
    }

    /**
     * Cheap, cheesy caching for passing WRS state information across the retry 
     * boundary that allows users working in the browser to maintain normal, 
     * uninterrupted state.
     */
    private class DeferredWorkHandler
    {
        /**
         * Builds a new work holder and also ensures that the holder is 
         * being initialized with a random key.
         * 
         * @return a work holder to put into the session
         */
        DeferredWorkHolder newHolder()
        {
            // Cleanup runs when the scan time has passed or more than 200 holders are cached. If
            // more than 500 remain after removing expired ones, all holders are dropped, including
            // ones that have not expired.
            guardAgainstOverruns();

            String key = getRandKey();
            
            DeferredWorkHolder rval = new DeferredWorkHolder( key );
            // A random key that collides with an existing key overwrites that holder.
            _deferredWork.put( key, rval );
            return rval;
        }
        
        private void guardAgainstOverruns()
        {
            // see if we have to clean up our cache (if we really need to, 
            // then remove expired 
            long now = now();
            synchronized ( _deferredWork )
            {
                // The size check here is against 200, while the clear below uses 500, so between
                // these numbers the cache only loses expired holders.
                if ( ( now > _nextScanTime ) || ( _deferredWork.size() > 200 ) )
                {
                    for ( Iterator iterator = _deferredWork.entrySet().iterator(); iterator.hasNext(); )
                    {
                        try
                        {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            DeferredWorkHolder holder = (DeferredWorkHolder) entry.getValue();
                            if ( now > holder.getExpireDate() )
                            {
                                iterator.remove();
                            }
                        }
                        catch ( Exception e )
                        {
                            // catch and drop, this sub-task will need to be repeated.
                            e.printStackTrace();
                        }
                    }
                    
                    if ( _deferredWork.size() > 500 )
                    {
                        _deferredWork.clear();
                    }
                    
                    // After a cleanup triggered by size, the next timed scan is also pushed back
                    // 30 minutes.
                    _nextScanTime = now + SCAN_FREQUENCY;
                }
            }
        }

        /**
         * Using the request and a key value, figures out which DeferredWorkHolder
         * (if any) is stored for the caller and what {@link WorkRequest} it 
         * aheres to.
         * 
         * @param request the user's current request
         * @param key the pointer to the cached work object
         * @return the work associated with the request (if any)
         */
        DeferredWorkHolder findAndRemoveHolder( HttpServletRequest request, String key )
        {
            DeferredWorkHolder rval;
            if ( key == null )
            {
                rval = null;
            }
            else
            {
                // An expired holder has still been removed from the cache.
                rval = (DeferredWorkHolder) _deferredWork.remove( key );
                if ( ( rval != null ) && ( now() > rval.getExpireDate() ) )
                {
                    // it's expired, skip it.
                    rval = null;
                }
                if ( rval != null )
                {
                    // fill the scope attribute
                    request.setAttribute( KEY_WRS_DEFERRED_WORK_ID, rval );
                }
                else
                {
                    // try to reconnect by looking into the request scope
                    rval = ( DeferredWorkHolder ) request.getAttribute( KEY_WRS_DEFERRED_WORK_ID );
                }
            }
            return rval;
        }
        
        /**
         * Creates a random key for a new work holder.
         * 
         * @return the random key needed to cache work in memory
         */
        String getRandKey()
        {
            // Math.abs(Integer.MIN_VALUE) stays negative, so rarely the key is "-2147483648"; keys
            // are otherwise 0 to 2147483647.
            int randInt = _randGenerator.nextInt();
            return String.valueOf( Math.abs( randInt ) );
        }

        /**
         * Set to clean up cached work holders every half hour (or more,
         * depending on the rate at which work is cached and the max cache
         * size).
         */
        private static final long SCAN_FREQUENCY = 30 * 60 * 1000; //$NON-NLS-1$
        private Random _randGenerator = new SecureRandom();

        /**
         * Keeps a cache of pointers back to {@link WorkRequest} so that 
         * we can keep the state the user is working with.
         */
        private Map _deferredWork = Collections
                .synchronizedMap( new HashMap() );

        /**
         * shows up in current time millis.  Tells us when to clean our cache next.
         */
        private long _nextScanTime = now() + SCAN_FREQUENCY;
    }

    /**
     * Container for WRS {@link WorkRequest} work request state and a key
     * that can be put anywhere to retrieve that work.
     */
    private static class DeferredWorkHolder
    {
        /**
         * Creates a work holder with a key that expires in 10 mintues.
         * @param key the key under which the holder is cached
         */
        DeferredWorkHolder(String key)
        {
            _key = key;
        }

        /**
         * @return Returns the work.
         */
        WorkRequest getWork()
        {
            return _work;
        }

        /**
         * @param work The work to set.
         */
        void setWork( WorkRequest work )
        {
            _work = work;
        }

        /**
         * @return Returns the expireDate.
         */
        long getExpireDate()
        {
            return _expireDate;
        }

        /**
         * @return Returns the key.
         */
        String getKey()
        {
            return _key;
        }
        
        private String _key;
        /** the time at which this holder's content expires */
        private long _expireDate = now() + DEFERRED_WORK_HOLDER_LIFE_MSEC;
        private WorkRequest _work;
    }

}
