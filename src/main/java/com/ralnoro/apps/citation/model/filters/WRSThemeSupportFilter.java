package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.themes.ThemeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.svcs.webapp.servlet.ThemeSupportFilter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * WRS uses this class to provide theme info for wrs. To minimize the overhead
 * we extract the theme variables and cache them in the session to save the
 * expensive cost of doing this over and over.
 */
public class WRSThemeSupportFilter extends ThemeSupportFilter
{
    /*
     * Property that allows the theme caching to be turned off.
     */
    private static final String ATTEMPT_THEME_CACHING_PROP = "wrs.WrsThemeSupportFilter.attemptThemeCaching"; //$NON-NLS-1$
    private static final boolean ATTEMPT_THEME_CACHING_DEFAULT = true;

    private Boolean _attemptThemeCaching;

    /**
     * See if we have a pre-existing session for this request and if it has theme
     * info for us to use. We do this to cache the expensive extract/cache-up
     * operation that we use to access the colors for theming the HTML.
     * 
     * @param request
     *            the request which we process.
     * @param response
     *            the response for the request.
     * @param chain
     *            the filter chain.
     * @throws ServletException
     *             if a later filter fails.
     * @throws IOException
     *             if a later filter fails.
     */
    public void doFilter( ServletRequest request, ServletResponse response,
            FilterChain chain ) throws IOException, ServletException
    {
        Object o = request.getAttribute( WRSSecurityFilter.SHOULD_SKIP_WIP );

        if ( o == null )
        {
            // When caching is off, the parent filter runs on every request.
            if ( attemptThemeCaching() )
            {
                if ( addCachedThemeToRequest( request ) )
                {
                    // we can move on, since we've got our theme data from the
                    // cache.
                    chain.doFilter( request, response );
                }
                else
                {
                    // we cant be confident that we extracted ALL the parameters
                    // for the info cache, so re-run and cache the theme info
                    super.doFilter( request, response, chain );
                    // The theme is extracted after the rest of the chain has returned, so the
                    // cache is filled from what the parent filter put on the request, and the next
                    // request can use it.
                    extractAndCacheThemeInfoFromRequest( request );
                }
            }
            else
            {
                super.doFilter( request, response, chain );
            }
        }
        else
        {
            // skip the rest of filter
            chain.doFilter( request, response );
        }
    }

    private boolean attemptThemeCaching()
    {
        // Races here are harmless; at worst the property is read more than once and always gives
        // the same value.
        if ( _attemptThemeCaching == null )
        {
            // Waits for the properties to be ready on the first request, so the setting is never
            // read before they load.
            PropertyManager.waitUntilInitialized();
            boolean attemptCaching = PropertyHelper.getPropertyAsBool(
                    ATTEMPT_THEME_CACHING_PROP,
                    ATTEMPT_THEME_CACHING_DEFAULT );
            _attemptThemeCaching = Boolean.valueOf( attemptCaching );
        }

        return _attemptThemeCaching.booleanValue();
    }

    /**
     * Retrieves theme information from previous invocations. This has been set
     * up as a performance measure.
     * 
     * @param request
     *            the user's request which contains or does not contain the
     *            theme info for this task
     * @return <code>true</code> if and only if the request has been augmented
     *         with all theme information.
     */
    private boolean addCachedThemeToRequest( ServletRequest request )
    {
        boolean rval = false;
        // Theming is never cached or read without an existing session; this check does not create
        // one.
        if ( SessionScopeManager.getSessionScopeManagerIfAlreadyExists( request ) != null )
        {
            try
            {
                // if this fails (maybe cant parse session), then return false
                rval = ThemeManager.getThemeManager( request ).addCachedThemeToRequest(
                        request );
            }
            catch ( RuntimeException e )
            {
                // ignore the error because we'll just rebuild the session
                // theming variables.
                rval = false;
            }
        }

        return rval;
    }

    /**
     * WRS wants to use a custom set of variables. In order to build these we
     * run through the theme tag
     */
    private void extractAndCacheThemeInfoFromRequest( ServletRequest request )
    {
        if ( SessionScopeManager.getSessionScopeManagerIfAlreadyExists( request ) != null )
        {
            ThemeManager.getThemeManager( request ).extractAndCacheThemeInfoFromRequest(
                    request );
        }
    }
}
