package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.controller.listener.ContextListener;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.iq.InfoMapManagerFactory;
import com.ralnoro.apps.citation.model.iq.InfoMapManagerInterface;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.pfs.WRSProfileMgr;
import com.ralnoro.apps.citation.model.report.BatchReportCache;
import com.ralnoro.apps.citation.model.report.ReportOptimizerAgent;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryHealthInfo;
import com.ralnoro.apps.citation.model.repository.adapter.exceptionhighlightingimage.ImageUploader;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapInfoCache;
import com.ralnoro.apps.citation.model.scheduler.LowLevelScheduleServices;
import com.ralnoro.apps.citation.model.scheduler.inprocess.WRSExecutionProvider;
import com.ralnoro.apps.citation.model.security.InformationMapSecurity;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.themes.ThemeManager;
import com.ralnoro.apps.citation.model.user.themes.ThemeManagerException;
import com.ralnoro.apps.citation.model.wip.WIPIntegration;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.iquery.metadata.business.CancelQuerySupport;
import com.ralnoro.report.repository.AdapterFactory;
import com.ralnoro.report.services.WRSBatchJob;
import com.ralnoro.services.ServiceException;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletContext;

/**
 * This class is responsible for a partial initialization of WRS at application
 * startup time.
 */

public class Bootstrap {

    /**
     * Property controlling whether logons are prevented when the repository
     * has fatal content mapping issues.
     */
    private static final String PREVENT_LOGONS_IF_REPOS_CONTENT_ERROR_PROP_NAME = 
         "wrs.bootstrap.preventLogonIfReposContentError";
    
	/** Property that specifies one or more information maps that should be eagerly
	 *  loaded at application startup, if at all possible.
	 */
	private static final String INFO_MAPS_TO_PRELOAD = "wrs.bootstrap.preload.infoMaps";

	
    // The variables "_initializedFromWeb" and "_initializedFromFacade"
    // guard against doing one-time initialization more than once.

    private static boolean _initializedFromWeb = false;

    private static boolean _initializedFromFacade = false;

    private static ServletContext _servletContext = null;

    /** Property naming a group that overrides the scheduling admin group. */
    private static final String SCHEDULING_SECURITY_GROUP_OVERRIDE_PROP_NAME = 
      "wrs.bootstrap.schedulingSecurityGroupOverride";

    
    /**
     * This starts operations required to be executed at app startup time
     * in a different thread in order to allow the calling thread to be 
     * relatively quickly free to return to its container, etc.  
     */
	public synchronized static void initFromWeb(ServletContext servletContext,
	                                            ContextListener contextListener) {
	    System.out.println("**\n** INSIDE Bootstrap.initFromWeb(" + servletContext + ")\n**");
	    if (_initializedFromWeb) {
		    System.out.println("IGNORING Repeat call to Bootstrap.initFromWeb()");
		    return;
	    }
        // The context is stored before initResourceManager runs, because that method reads
        // _servletContext back out of this class.
        _servletContext = servletContext;
  		// This runs on the calling thread, so a missing root throws back to the container before
  		// the flag is set and before any background thread starts.
  		initResourceManager();
		// The flag is set only after resource setup succeeds. A failed call leaves it false, so a
		// later call retries.
		_initializedFromWeb = true;
		// A plain new thread is used here, not the ThreadPool. The pool is only used later, after
		// PFS is up, in postPFSInitOperations.
		new Thread(new LowLevelInitRunner(contextListener),"WRS Bootstrap-low level").start();
		// Above thread will continue the initialization in parallel with
		// remaining operations in the container.
	}
	
	/**
	 * Runs the startup initialization activities in a separate thread.
	 * 
	 * @param contextListener reference to the context listener that initiated all of this.
	 */
	private static void initFromWebThreadedPortion(ContextListener contextListener) { 
	    // This runs first so the property manager exists before the later steps read properties
	    // through PropertyHelper.
	    initPropertyHelper();
		setupReposForLocalAccess();
		optionalDebugClassLoaders(); // Only if debugging properties set
		// The listener is told of success before platform services are raised. A PFS failure after
		// this point is only printed and is never reported back to it.
		contextListener.bootApparentlySuccessful();
        try {
            // If this throws, postPFSInitOperations is skipped, so no warm start and no optimizer
            // initialization happen.
            raisePlatformServices();
            System.out.println("******\n** READY FOR WEB OPERATIONS.\n******");
            postPFSInitOperations();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Forces the app to do all repository access locally rather than remotely.
	 */
	private static void setupReposForLocalAccess() {
	    // This is the com.ralnoro.report.repository AdapterFactory, not the citation adapter
	    // AdapterFactory used in verifySharedRepositoryAccess.
	    AdapterFactory.forceLocalMode(true);
	}
	
	/**
	 * Prints the optional class loader analysis, if any was produced.
	 */
	private static void optionalDebugClassLoaders() {
	    BootstrapDebugging debugger = new BootstrapDebugging(); 
	    String debugInfo = debugger.doAnalysis();
	    // doAnalysis returns an empty string when debugging is disabled, so in the normal case
	    // nothing is printed.
	    if (debugInfo != null) {
	        if (debugInfo.length() > 0) {
	            System.out.println(debugInfo);
	        }
	    }
	}
	
	/**
	 * Returns the servlet context this object initialized WRS with.
	 */
	public static ServletContext getServletContext() {
	    return _servletContext;
	}
	
	/**
	 * This starts operations required to be executed at app startup time
	 * for the case of web facades.
     */
	public synchronized static void initFromWebFacade() {
	    // The synchronized modifier makes this check and the flag update atomic against concurrent
	    // callers of this method.
	    if (_initializedFromFacade) {
	        System.out.println("IGNORING Repeat call to Bootstrap.initFromWebFacade()");
	        return;
	    }
	    coreFacadeInit();
	    _initializedFromFacade = true;
	}
	
	private static void coreFacadeInit() {
		informPFSFacadeMode();
		informReportDescriptionFacadeMode();
	}
	
	/**
	 * This starts operations required to be executed at app startup time
	 * for the facade case.
     */
	public static void initFromFacade() {
		// Unlike initFromWebFacade, this method is not synchronized. Two concurrent callers can
		// both pass the flag check and both run coreFacadeInit.
		System.out.println("**\n** INSIDE Bootstrap.initFromFacade()\n**");
		if (_initializedFromFacade) {
		    System.out.println("IGNORING Repeat call to Bootstrap.initFromFacade()");
			return;
		}
		// Both facade entry points share _initializedFromFacade, so whichever runs first makes the
		// other one a no-op.
		coreFacadeInit();
		_initializedFromFacade = true;
	}
			
	/**
     * After initializing PFS, this begins the remaining subsystem warm-up,
     * normally in a background thread.
     */
	 
	private static void postPFSInitOperations() {
	    Log log = SessionScopeManager.getLogWOSession(Bootstrap.class );
	    
	    // This property allows disabling the separate warm start thread.
	    boolean okToInit = PropertyHelper.getPropertyAsBool("wrs.bootstrap.okToWarmStart", true);
	    // The property defaults to true. When it is false, only the optimizer is initialized,
	    // inline on this thread, and every other warm-up step is skipped.
	    if (okToInit) {
	        ThreadPool.instance().executeAsynchronously(new ThreadedBootstrapOperations(log));
	    } else {
	        log.log(Log.INFO, "Background thread for warmstart suppressed at configuration request");
	        initOptimizer(log);
	    }
	}
	
	/**
	 * Initializes the report optimizer agent and logs the result.
	 */
	private static void initOptimizer(Log logArg) {
	    try {
	        ReportOptimizerAgent agent = ReportOptimizerAgent.instance();
			StringBuffer logResults = new StringBuffer(200);
			
			boolean result = agent.initializeOptimizer(logArg, logResults); 
	        // A true result is logged at INFO and a false one at WARN, with the details
	        // the agent appended to logResults.
	        logArg.log(result ? Log.INFO : Log.WARN, logResults);
	    } catch (RuntimeException e) {
	        logArg.log(Log.WARN, e);
	        // Exceptions are not propagated.
	    }
	}
	
	/**
	 * Operation to set up the basic capabilities of IQ inside this appserver,
	 * such as enabling aggressive query cancel when configured.
	 */
	public static void initIQ() {
	    Log log = SessionScopeManager.getLogWOSession(Bootstrap.class );
	    try {
	        // Aggressive cancel is on unless the property explicitly turns it off.
	        final boolean DEFAULT_AGGRESSIVE_CANCEL = true;
		    boolean allowAggressiveCancel = PropertyHelper.getPropertyAsBool
		    	("wrs.bootstrap.allowAggressiveCancel", DEFAULT_AGGRESSIVE_CANCEL);
		    String msg = allowAggressiveCancel ? "Aggressive cancel is allowed" 
		                 					   : "Aggressive cancel is NOT allowed";
		    log.log(Log.INFO, msg );
		    // This path only ever turns cancel on. When the property is false, whatever default
		    // the library already has is left unchanged.
		    if (allowAggressiveCancel) {
		       com.ralnoro.iquery.metadata.business.CancelQuerySupport.setCancelQueryEnabledByDefault(true);
		    }
	    } catch (RuntimeException e) {
	        log.log(Log.ERROR, e);
	    }
	}
	
    /**
     * Initializes ResourceManager with servlet context variables.
     * 
     * @throws RuntimeException
     *                 indicates an exception working with file information
     */
	private static void initResourceManager() throws RuntimeException {
		ResourceManager.setServletContext(_servletContext);

		String root = ResourceManager.getRootForDisplay();
		// Debug data is printed before the null check, so a null root is also printed.
		printDebugData(root);
		if (root == null) {
		    // A null Locale is passed, presumably to get the default localization.
		    L10N l10n = L10N.getL10N((Locale) null);
		    String message = l10n.getString("wrs.util.fatal.error.finding.webinf.txt");
	        RuntimeException e = new RuntimeException(message);
	        // The stack trace is printed to stdout before the throw, so it is visible even if the
	        // container swallows the exception.
	        e.printStackTrace(System.out);
	        throw e;
		}
	}
	
	/**
	 * Forces early initialization of the property manager.
     */
    private static void initPropertyHelper() {
        PropertyManager.instance();
    }
    
    /**
     * In facade mode, we must make it clear to PFS it is in facade mode.
     */
	private static void informPFSFacadeMode() {
	    PFSFactory.setUseFacade(true);
	}
	
	/**
	 * In facade mode, we must make it clear to ReportDescription it is in facade mode.
	 */
	private static void informReportDescriptionFacadeMode() {
	    ReportDescription.setFacadeMode(true);
	}
	
	
	/**
	 * This initializes the platform services subsystem (PFS). Any exceptions
	 * thrown during initialization are allowed to bubble up.
	 */
	private static void raisePlatformServices() throws ServiceException, Exception {
	    PFSFactory.getHelper().initPlatformServicesIfNecessary();
    }
	
	/**
	 * When WIP integration is in use, also initializes the remote platform
	 * services. Failures are ignored here.
	 */
	private static void raiseRemotePlatformServices() {
	    // Without WIP integration, remote services are never started.
	    if (WIPIntegration.useWIPIntegration() == false) {
	        return;
	    }
	    try {
	        PFSFactory.getHelper().initRemotePlatformServicesIfNecessary();
	    } catch (CitationException e) {
	        // Ignored.
	    }
	}
	
	/**
	 * Prints the configuration source and the current working directory
	 * to System.out.
	 */
	private static void printDebugData(String wrsRoot) {
        L10N l10n = L10N.getL10N((Locale) null);
		try {
		    System.out.println(l10n.processFormat("wrs.util.configFileSrc.fmt.txt", wrsRoot));
		    File currentDir = new File(".");
		    System.out.println(l10n.processFormat("wrs.util.currentWorkingDir.fmt.txt",
		      currentDir.getCanonicalPath()));
		} catch (IOException e) {
		    System.out.println(l10n.processFormat("wrs.util.unexpectedExcLocatingDir.fmt.txt", e));
		}
	}
	

	/**
	 * Resets the one-time initialization flags of this class.
     */
	static void reset() {
	    // Only the flags are cleared. _servletContext keeps its old value until the next
	    // initFromWeb.
	    System.out.println(Bootstrap.class.getName() + " - resetting");
	    _initializedFromWeb = false;
	    _initializedFromFacade = false;
	}
	
	    
	/**
	 * This is a worker class which continues the startup initialization
	 * in a separate thread.
	 */
	private static class LowLevelInitRunner implements Runnable {
	    
	    private ContextListener _contextListener;
	    
	    public LowLevelInitRunner(ContextListener contextListener)  {
	        _contextListener = contextListener;
	    }
	    
	    public void run() {
	        Bootstrap.initFromWebThreadedPortion(_contextListener);
	    }
	    
	}
	
	
    /**
	 * This is the worker class responsible for guaranteeing that warm-starting 
	 * related activities are performed asynchronously to avoid slowing down 
	 * app startup. 
	 */
	
	private static class ThreadedBootstrapOperations implements Runnable {

	    
	    private Log _log;
	    
        private ThreadedBootstrapOperations(Log log) {
            _log = log;
        }
	    
	    public void run()  {
	        _log.log(Log.INFO, "BEGIN Bootstrap background thread for warm starting subsystems...");
	        Time time = new Time("Bootstrap - separate thread time");
	        
	        // adminUser stays null if the logon either throws or returns null. Both cases are
	        // handled by the null check below.
	        SessionScopeManager adminUser = null;
	        
            try {
                FileCleanup.getInstance();
                _log.log(Log.INFO, "FileCleanup complete");
                
                CitationLogonException logonException = null;
                try {
                    // Every later step needs this admin session, which is why the run aborts right
                    // below when it is missing.
                    adminUser = MultiSessionManager.instance().getSessionForMetadataWrite();
                    if (_log.willLog(Log.INFO)) {
                        String msg = L10N.getDefaultL10N().getString
                        	("wrs.util.bootstrap.specialAdminUserLogonSuccessful.txt");
                        _log.log(Log.INFO, msg);
                    }
                }  catch(CitationLogonException e) {
                    logonException = e;
                }
                // Throwing here skips all remaining warm-up. The finally block still initializes
                // the optimizer, and the END log line is not reached.
                if (adminUser == null) {
                    String msg = L10N.getDefaultL10N().getString("wrs.util.bootstrap.specialAdminUserLogonFailed.txt");
                    IllegalStateException ise = new IllegalStateException(msg);
                    if (logonException == null) {
                        _log.log(Log.ERROR, msg);
                    } else {
                        _log.log(Log.ERROR, msg, logonException);
                        // The cause is attached only when a logon exception exists. When the
                        // session call simply returned null, the exception has no cause.
                        ise.initCause(logonException);
                    }
                    throw ise;
                }
                // Aggressive-cancel setup is done only after the admin logon has succeeded.
                Bootstrap.initIQ();
                verifySharedRepositoryAccess(adminUser);
                checkForOptionalWRSFeatureSupport(adminUser);

                BatchReportCache.instance(); // No return value needed; this initializes the cache.
                _log.log(Log.INFO, "BatchReportCache complete");

                // Failures are swallowed inside this method, so the steps after it still run.
                raiseRemotePlatformServices(); // Setup if needed the layer to access remote WIP
                                               // Services.
                initThemes();
                // Steps from here on are not wrapped individually. A RuntimeException from
                // warmUpInformationMapSecurity, ImageUploader or WRSProfileMgr ends the run,
                // leaving only the finally block.
                initReposRootsManager( adminUser );
                warmUpInformationMapSecurity(adminUser);
                preloadInfoMaps(adminUser);
                warmUpGeomapInfoCache(adminUser);
                ImageUploader.ensureImagesAreUploaded( adminUser );
                _log.log(Log.INFO, "Exception Highlighting images ready");
                WRSProfileMgr.instance().debugCheckFromBootstrap(adminUser);
            } finally {
                // The optimizer is initialized whether the warm-up succeeded or threw.
                Bootstrap.initOptimizer(_log);
            }
            
            // This line is reached only when every step above completed without throwing.
            _log.log(Log.INFO, "...END Bootstrap background thread for warm starting subsystems. (",time,")");
	        
	        
	    }
	    
	    private void initThemes() {
	        // Runs in a separate thread, concurrently with the other warm-up steps.
	        ThreadPool.instance().executeAsynchronously( new Runnable() {
	            public void run() {
	                try {
	                    ThemeManager.initialize();
	                } catch (ThemeManagerException e) {
	                    // Ignored.
	                }
	            }
	        });
	    }

		/**
	 	 * Force initialization of ReposRootsManager.
		 */
	    private void initReposRootsManager(SessionScopeManager adminUser) {
	        try {
	          // Only the side effect of building the manager is wanted; the return value is
	          // ignored.
	          ReposRootsManager.getReposRootsManager( adminUser );
	        } catch (Exception e) {
	          // This should NEVER cause the App Startup to fail, so we're not propagating
	          // the exception.
	        }
	    }
	    
    private void warmUpGeomapInfoCache(SessionScopeManager adminUser) {
        Time configTime = new Time("Warm up Geomap Cache");
        try {
    		// Yes, we're just going to load the cache here.
        	GeomapInfoCache geoCache = new GeomapInfoCache();
        	geoCache.loadCache(adminUser);
        	// and immediately unload it
        	geoCache.unloadCache();
        	
        } catch(RuntimeException e) {
            // no action needed
        }
        // Timing is logged even when loading failed, because RuntimeExceptions are swallowed
        // above.
        configTime.end();
        _log.log(Log.DEBUG, configTime);
    }
	    
	    /**
	     * This method conditionally checks other optional features which may 
	     * be disabled on a configuration basis. Currently, this method checks
	     * only for Scheduling.
	     */
	    private void checkForOptionalWRSFeatureSupport(SessionScopeManager adminUser) {
	        checkForSchedulingSupport(adminUser);
	    }
	    
	    private void checkForSchedulingSupport(SessionScopeManager adminUser) {
	        int debugLogLevel = LowLevelScheduleServices.VERBOSE_SCHEDULE_STARTUP
	          ? Log.WARN : Log.INFO;
	        // This branch is not reached from run(), which throws before calling here when
	        // adminUser is null.
	        if (adminUser == null) {
	            // Returning to us with a null user indicates that the specialUser logon
	            // failed. If that is the case, we don't expect the scheduling information
	            // to be in place. 
	            
	            Capabilities.setDisableSchedulingProductWide(true);
	            
                _log.log(Log.ERROR, L10N.getL10N((SessionScopeManager) null).getString
                  ("wrs.util.bootstrap.specialAdminUserLogonMissingDeactivatingScheduling.txt"));
                return;
	        }
	        _log.log(debugLogLevel, "\n**\n** SPECIAL DEBUG: 1. checkForSchedulingSupport() begins\n**");
	        try {
		        // Once scheduling has been disabled product-wide, the metadata and in-process
		        // checks are skipped, but the group override and library check below still run.
		        if (!Capabilities.getDisableSchedulingProductWide()) {
	     	        _log.log(debugLogLevel, "SPECIAL DEBUG: 2. checking for scheduling");
		           LowLevelScheduleServices scheduleServices = new LowLevelScheduleServices(adminUser);
		           boolean schedulingInMetadata = scheduleServices.determineIfSchedulingIsInSMC();
		           if (schedulingInMetadata == false) {
	     	            _log.log(debugLogLevel, "SPECIAL DEBUG: 3a. determineIfSchedulingIsInSMC returns FALSE");
		               _log.log(debugLogLevel, 
		                 L10N.getL10N(adminUser).getString(
		                   "wrs.util.bootstrap.deactivatingSchedulingNoMetadataSupport.txt"));
		               // Later checks read this product-wide flag, including the one in
		               // checkForSchedulingSupport_InProcessCheck.
		               Capabilities.setDisableSchedulingProductWide(true);  // Turn off for the product,
		                                                                    // not just the scheduling engine.
		           } else {
     	                _log.log(debugLogLevel, "SPECIAL DEBUG: 4. determineIfSchedulingIsInSMC returns TRUE");
     	                checkForSchedulingSupport_InProcessCheck(adminUser,debugLogLevel);
		           }
		        }
	        } catch (Exception e) {
	            _log.log(Log.ERROR, L10N.getL10N(adminUser).
	              getString("wrs.generalException.unexpectedFailure.txt"),e);
	            // The exception is not thrown back; the problem is scoped to scheduling.
	        }
	        // Optional configuration override for the scheduling admin group.
	        String sasSystemServicesOverride = PropertyHelper.getProperty
	          (SCHEDULING_SECURITY_GROUP_OVERRIDE_PROP_NAME);
	        // The override is applied only for a non-empty value; otherwise the existing admin
	        // group name is kept.
	        if (CommonUtils.isNotEmpty(sasSystemServicesOverride)) {
	            WRSBatchJob.setAdminGroupName(sasSystemServicesOverride);
	        }
	        
	        // Try to see if you can certify the validity of the configuration.
	        WRSBurstHelper.isLibNameConfigOK();
	    }
	    
	    	    
	    /**
	     * Checks in-process scheduling, when enabled. If the trusted logon check
	     * fails or throws, an error is logged and scheduling is turned off
	     * product-wide.
	     * 
	     * @param adminUser handle to admin user
	     * @param debugLogLevel log level for verbose mode
	     */
	    private void checkForSchedulingSupport_InProcessCheck(SessionScopeManager adminUser,
	                                                          int debugLogLevel) {
	        // This re-checks the flag because it may have changed since the caller checked it.
	        if (!Capabilities.getDisableSchedulingProductWide()) { // Skip if we already have
	            // identified that scheduling itself cannot run.
	            _log.log(debugLogLevel, "SPECIAL DEBUG: 6. scheduling seem OK, checking for 'IN PROCESS' scheduling now");
	            if (WRSExecutionProvider.isInProcessSchedulingEnabled()) {
	                _log.log(debugLogLevel, "SPECIAL DEBUG: 7. 'IN PROCESS' is enabled; checking it.");
	                try {                  
	                    // A false result and a thrown exception both end with scheduling disabled
	                    // product-wide.
	                    boolean trustedLogonPossible = WRSExecutionProvider.verifyTrustedLogonConfig();
	                    if (trustedLogonPossible) {
	                        WRSExecutionProvider ep = WRSExecutionProvider.instance();
	                        adminUser.getLog(this).log(Log.WARN, ep);
	                        _log.log(debugLogLevel, "SPECIAL DEBUG: 8a. 'IN PROCESS' trusted user OK.");
	                    } else {
	                        _log.log(Log.WARN, "SPECIAL DEBUG: 8b. trusted user FAILED");
	                        adminUser.getLog(this).log(Log.INFO, "trusted login test failed, disabling scheduling");
	                        // Above message is not L10N'd - internal use only.
                            Capabilities.setDisableSchedulingProductWide(true); // Prevent all scheduling.
	                    }
	                } catch (Exception e) {
	                    String msg = adminUser.getL10N().
	                      processFormat("wrs.bootstrap.failedToStartInProcessScheduler.fmt.txt", e);
	                    adminUser.getLog(this).log(Log.ERROR, msg);
	                    Capabilities.setDisableSchedulingProductWide(true);
	                }
	            }
            }
	    }
	    	
	    private void warmUpInformationMapSecurity(SessionScopeManager adminUser) {
	        InformationMapSecurity.getInstance(adminUser);  // this triggers loading
	                                                        // of the information map
	                                                        // list into cache if it is
	                                                        // not already in the cache.
	    }
	    /**
	     * Optionally pre-loads one or more information maps so that they are in cache for the
	     * first users.
	     * @param admin session scope manager for special user.
	     */
	    private void preloadInfoMaps(SessionScopeManager admin) {
	    	String[] urls = PropertyHelper.getCommaDelimitedProperty(INFO_MAPS_TO_PRELOAD);
	    	// Returns when no preload property is set. The empty check also covers an empty
	    	// result.
	    	if (CommonUtils.isEmpty(urls)) {
	    		return;
	    	}
	    	
	    	try {
	    		_log.log(Log.WARN, "Pre-loading information map(s):",urls);
	    		InfoMapManagerInterface infoMgr = InfoMapManagerFactory.getInfoMapManager(admin);
	    		for (int i = 0; i < urls.length; i++) {
	    			try {
						String url = urls[i];
						_log.log(Log.INFO, "Pre-loading information map [",url,"]");
						// Each map is loaded on its own, so one bad URL does not stop the rest.
						// The result is discarded; only the cache side effect matters.
						infoMgr.getInformationMap(url);	    		        
	    			} catch (Exception e) {
						_log.log(Log.WARN, "Ignoring preload error ", e);
	    			}
	    		}
	    	} catch (RuntimeException e) {
				_log.log(Log.WARN, "Ignoring preload error ", e);
	    	}
	        
	    }
	    
	    /**
	     * Executes access tests against the WRS Repository as part of app startup.
	     * Problems are logged but not propagated.<p/>
	     * 
	     * If the repository has fatal content mapping issues and the corresponding
	     * property allows it, the fatal configuration problem state is set.
	     */
	    private void verifySharedRepositoryAccess(SessionScopeManager adminUser) {
	    	/* First do a configuration check. */
	    	try {
			    CitationRepositoryInterface repos = com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory.getRepository(adminUser);
			    RepositoryHealthInfo health = repos.getRepositoryHealthInfo();
			    // The fatal-state check below is only reached when config problems exist.
			    if (health.reposHasConfigProblems()) {
	     	        Log log = adminUser.getLog(this);
	     	        Locale locale = adminUser.getLocale();
	     	        
	     	        String msg = health.getReposErrorInfo(locale);
	     	        log.log(Log.ERROR, eyecatchThis(msg));
	     	        
	     	        /* Second, if a fatal prop exists, change state so as to render only some parts
	     	         * of the site functional.
	     	         */
	     	        if (health.reposHasFatalContentMappingIssues() && 
	     	            PropertyManager.getPropertyAsBool(
	     	              PREVENT_LOGONS_IF_REPOS_CONTENT_ERROR_PROP_NAME, true)) {
	     	            // This sets a global state that is not cleared anywhere in this class.
	     	            RepositoryHealthInfo.setFatalReposConfigProblemExists(true);
	     	            msg = L10N.getL10N(locale).getString
	     	              (RepositoryHealthInfo.getPreI18NErrorMsgKey());
		     	         
		     	        log.log(Log.ERROR, eyecatchThis(msg));
	     	        }
			    }
	    	} catch (Exception e) {
	    		adminUser.getLog(this).log(Log.ERROR, e);
	    	}

	    	// The root-access test runs even when the configuration check above failed.
	    	CitationUrl rootUrl = null;

	    	try {
	    		PathHelper pHelper = adminUser.getPathHelper();
	    		rootUrl = pHelper.getRootFolderUrl();

	    		// The following itself throws an exception on failure.
    			com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory.getDirectory(rootUrl, adminUser);

	    		adminUser.getLog(this).log(Log.INFO, "Successful WRS repository access: ", rootUrl);

	    		
	    	} catch (Exception e) {
	    		adminUser.getLog(this).log(Log.ERROR, e);
	    	}
	    }

	    private static String eyecatchThis(String s) {
	     	// The markers add 12 characters. For example, for "x" the result is
	     	// "**\n**\n**\tx\n**\n**".
	     	StringBuilder buf = new StringBuilder(s.length() + 20); // room for eyecatchers at begin/end
	     	buf.append("**\n**\n**\t").append(s).append("\n**\n**");
	     	
	     	return buf.toString();
	    }
	}
}
