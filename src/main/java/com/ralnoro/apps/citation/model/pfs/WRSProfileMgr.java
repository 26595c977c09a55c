package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.model.pfs.profile.ProfileData;
import com.ralnoro.apps.citation.model.pfs.profile.WRSProfileDataStoreFactory;
import com.ralnoro.apps.citation.model.pfs.profile.WRSProfileDataStoreInterface;
import com.ralnoro.apps.citation.model.pfs.profile.WRSProfileException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * This class manages WRS profiles in a "lightweight" manner: it does not take part in any frequent
 * functions, but merely registers a profile for this web application once.
 * 
 * <p>All profile logic, including the check whether anything needs to be done at all, is kept in this
 * class ({@link #needsInit}, {@link #ensureProfileExists}).
 * 
 */
public class WRSProfileMgr {

    /**
     * This is the property that indicates whether profile handling is active.
     * 
     */
    private static final boolean PROFILE_SYSTEM_ACTIVE = PropertyHelper.getPropertyAsBool("wrs.profile.active", false);

    /**
     * The description stored in the profile of this installation.
     */
    private static final String SYSTEM_WIDE_DESCRIPTION =  PropertyHelper
            .getPropertyIfNonEmptyAndProperlyConfigured("wrs.profile.description", "WebReportStudio");

    /**
     * Path of the web services, appended to the web application path.
     */
    private static final String WEB_SERVICES_PATH = PropertyHelper.getProperty("wrs.profile.webServicesPath", // name
            "/services/ReportRepositoryWebService"); // value

    // =================

    private boolean _initialized;
    /**
     * Eagerly created and shared by the whole web application, so the _initialized flag is kept
     * across all sessions and requests.
     */
    private static WRSProfileMgr _instance = new WRSProfileMgr();

    public static WRSProfileMgr instance() {
        return _instance;
    }

    private WRSProfileMgr() {
        
    }
    
    /**
     * Determine whether the 'ensure' call needs to be made.
     * 
     * @return true if an initialization should be attempted
     */
    public static boolean needsInit() {
        // This check is unsynchronized and may read _initialized late. Callers use it only as a
        // cheap pre-check; ensureProfileExists checks again under the lock.
        boolean rval = (PROFILE_SYSTEM_ACTIVE) && (instance()._initialized == false);
        return rval;
    }

    /**
     * Runs the debug actions of the profile data store, for debug purposes only. Does nothing if profile
     * handling is inactive or this is the viewer product. Exceptions are logged as warnings.
     * 
     * @param session the currently active scope manager for the session
     * 
     */
    public synchronized void debugCheckFromBootstrap( SessionScopeManager session ) {
        if ( ! PROFILE_SYSTEM_ACTIVE ) {
            return;
        }
        // The viewer product never touches profile data.
        if ( session.getCapabilities().isViewerProduct() ) {
            return;            
        }
        
        UserContextInterface userContext = session.getUserContext();
        Log log = session.getLog(this);
        LoggerInterface logger = log.getLogger();    
        try {
            WRSProfileDataStoreInterface profileDataStore = WRSProfileDataStoreFactory.getWRSProfileDataStore( userContext, logger );
            profileDataStore.debugCheckFromBootstrap();
        } catch ( Exception e ) {
            // Debug-only path: failures are logged as warnings and never passed on to the caller.
            log.log(Log.WARN, e);
        }
    }

    /**
     * Ensures that a profile for this web application exists.
     * 
     * <p>Side effect: marks the instance as initialized, unless the request comes from 'localhost'.
     * 
     * <p>Returns a ProfileData or null, just for debugging checks.
     * 
     * @param session the scope manager is needed for (a) logging and (b) access to userContext
     *  
     * @param request the request, used to determine the server name and web application path
     * 
     */
    public synchronized ProfileData ensureProfileExists(SessionScopeManager session, HttpServletRequest request)  {
        if ( ! PROFILE_SYSTEM_ACTIVE ) {
            return null;
        }
        // After the first real attempt, all later calls return at once with null, even if that
        // attempt failed.
        if ( _initialized ) {
            return null;
        }
        if ( session.getCapabilities().isViewerProduct() ) {
            // Marked done so that viewer sessions never check again.
            _initialized = true;
            return null;            
        }
        
        ProfileData rval = new ProfileData();

        Log log = session.getLog(this);
       
        try {
        	String midTierName = request.getServerName();
            // A 'localhost' name cannot be reached by other machines, so it is not stored; leaving
            // _initialized false lets a later request under a real host name register instead.
            if ( "localhost".equals(midTierName) ) {
                // the _initialized flag is NOT set here, so a later request can register
               log.log(Log.INFO, "ProfileData NOT YET initialized, refusing to register 'localhost'");
               // Returns an empty, unsaved ProfileData, not null.
               return rval;     
            }
            
            // Set before the store calls, so a failing metadata setup is tried only once per run
            // rather than on every request.
            _initialized = true; // initialized regardless of success

            populateProfileData(request, rval, midTierName);
            
            UserContextInterface userContext = session.getUserContext();
            LoggerInterface logger = log.getLogger();    
            WRSProfileDataStoreInterface profileDataStore = WRSProfileDataStoreFactory.getWRSProfileDataStore( userContext, logger );
            profileDataStore.ensureProfileExists(rval);
            log.log(Log.INFO, "Just set/updated/ensured profile: ", rval);
        } catch ( WRSProfileException e ) {
            // Code 3 is the code the store uses for a ConfigurationPropertiesException, reported
            // with a localized configuration hint. Code 2 gets its own message as well.
            if ( e.getCode() == 3 ) {
                String msg = session.getL10N().getString("wrs.model.pfs.configErrorNoGlobalMetadataProperties.txt");
                log.log(Log.ERROR, msg, e);
            } else if ( e.getCode() == 2 ) {
                String msg = session.getL10N().getString("wrs.model.pfs.configErrorGlobalMetadataWrongClass.txt");
                log.log(Log.ERROR, msg, e);
            } else {
                log.log(Log.ERROR, e);
            }            
        } catch ( Exception e ) {
            // Any other failure is logged as a warning and ignored, so startup of the page still
            // goes ahead.
            String msg = session.getL10N().getString("wrs.generalException.ignoringUnexpectedException.txt");
            log.log(Log.WARN, msg, e);
        }
        return rval;
    }

    // ==================

    private void populateProfileData(HttpServletRequest request, ProfileData rval, String midTierName) {
        rval.setWrsMidtierServerName(midTierName);
        rval.setDescription( SYSTEM_WIDE_DESCRIPTION);
        
        // the web services URL is relative to the web application path
        
        String baseWRSHttpAddr = ViewUtils.getWebApplicationPath(request);
        
        String webServicesUrl = new StringBuffer().append(baseWRSHttpAddr).append(WEB_SERVICES_PATH).toString();
        rval.setWebServicesHttpUrl( webServicesUrl );                
    }
    

    
}
