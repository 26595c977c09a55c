package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.config.DeltaIdentification;
import com.ralnoro.apps.citation.config.PropertyExpansion;
import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.controller.listener.ContextListener;
import com.ralnoro.apps.citation.model.scheduler.inprocess.WRSExecutionProvider;
import com.ralnoro.apps.citation.model.services.configuration.SecureEnvironmentProperties;
import com.ralnoro.apps.citation.model.services.configuration.UrlGeneratorBean;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.ApplicationUrl;
import com.ralnoro.apps.citation.model.wip.WIPIntegration;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.ContainerCapabilities;
import com.ralnoro.apps.citation.util.Defaults;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.LogImpl;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.repository.OMRID;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.report.repository.SchedulingDeleteHelper;
import com.ralnoro.report.repository.SchedulingDeleteHelperInterface;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.logging.LoggingService;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.services.webapp.Bootstrap;
import com.ralnoro.services.webapp.ServicesFacade;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMImplementation;

/**
 * Helper to provide basic functionality to initialize and use the platform
 * foundation services provided by the SAS platform for Java (PFS)
 * 
 * This class makes PFS more usable by: WIP integration, addition of citation
 * specific tuning, localization of error messages, and better error handling.
 * 
 * It relies on getting facility (such as the MetadataService) from the platform
 * (SolutionServices).
 * 
 * Platform classes are used directly.
 */
class PFSHelper implements PFSHelperInterface {

    // property names that drive our unique PFS processing
    private static final String PROP_LOCAL_SERVICES = "wrs.pfs.localServices";

    private final static String PROP_LOGIN_CONFIG_FILE = "java.security.auth.login.config";

    private static final String PROP_SOFTWARE_COMPONENT_NAME = "wrs.softwareComponentName";

    private static final String PROP_LOGGING_CONFIG_URL = "sas.wrs.pfs.logging.configURL";
    /** System property that overrides the xml parser factory */
    private static final String PROP_SYSTEM_OVERRIDE_XML_PARSER = "javax.xml.parsers.DocumentBuilderFactory";

    private static final boolean LOG_DETAILED_BOOT_INFO = PropertyHelper.getPropertyAsBool("wrs.pfs.logDetailedBootInfo", false);

    private static final boolean LOG_ALL_PROPERTIES_AS_WARN = PropertyHelper.getPropertyAsBool("wrs.pfs.logPropertiesAsWarn", false);

    private static final String DOMAIN_IF_NONE_SPECIFIED = PropertyHelper.getProperty("wrs.pfs.domainIfNoneSpecified");

    private static final boolean ADD_XML_CLASS_LOADER_TO_LOG = PropertyHelper.getPropertyAsBool("wrs.pfs.logXmlClassLoader", false);

    /** whether the report repository is initialized with the secured (trusted) user */
    private static final boolean SECURE_INIT_REPORT_REPOS = PropertyHelper.getPropertyAsBool("wrs.pfs.secureInitReportRepos", true);// default to true

    private static final int TUNING_METADATA_TREE_SEC = PropertyHelper.getPropertyAsInt("sas.wrs.pfs.tuning.metadataTreeSec", 30);
    private static final int TUNING_FOLDER_REFRESH_SEC = PropertyHelper.getPropertyAsInt("sas.wrs.pfs.tuning.folderRefreshSec", 30);
    private static final int TUNING_FILES_REFRESH_SEC = PropertyHelper.getPropertyAsInt("sas.wrs.pfs.tuning.filesRefreshSec", 30);

    private static final int MAX_TUNING_SEC = Math.max(0, Math.max(TUNING_METADATA_TREE_SEC, Math.max(TUNING_FOLDER_REFRESH_SEC, TUNING_FILES_REFRESH_SEC)));

    private static final boolean LOCAL_SERVICES = PropertyHelper.getPropertyAsBool(PROP_LOCAL_SERVICES, true);

    private static final boolean SHOULD_USE_JOMA_UNEXPORT_FEATURE = PropertyHelper.getPropertyAsBool("sas.wrs.pfs.useJOMAUnexport", true);
    private static final boolean JOMA_NO_RMI_EXPORT = PropertyHelper.getPropertyAsBool("sas.wrs.pfs.JomaNoRMI", true);

    private static final String STATE_UNINITIALIZED = "UNINITIALIZED";
    private static final String STATE_REMOTE_SERVICES = "REMOTE Services (portal capable)";
    private static final String STATE_STANDALONE_SERVICES = "STANDALONE Services (no portal)";

    private static final String DOMAIN_TO_ALWAYS_REMOVE = PropertyHelper.getProperty("citation.logon.domain.remove", "");

    /** after completed does not re-complete, or respond to subsequent calls */
    private boolean _pfsInitialized;
    private boolean _remotePfsInitialized;// means that we have also successfully raised the remote PFS service.

    private String _state = STATE_UNINITIALIZED;
    /** time of last attempt to raise PFS - this is to limit the rate of trying */

    private long _lastAttemptTimeToRaisePfs = 0;

    // number of attempts to raise the remote services before falling back to standalone mode
    private static final int REMOTE_SERVICE_ATTEMPTS = PropertyHelper.getPropertyAsInt("citation.pfs.config.remoteServices.attempts", 3);

    private static final int REMOTE_SERVICE_SLEEP_SEC = 1;

    // ----------------------------
    // requested session scope constants
    private static final int SESSION_LOCAL = 1;
    private static final int SESSION_REMOTE = 2;

    private static long _startTime = 0;

    /**
     * see interface
     */
    public synchronized void initPlatformServicesIfNecessary() throws CitationException {

        if (isPfsInitialized()) {
            return;
        }

        L10N l10n = getL10N();
        // limit the rate of retries after a failed attempt to raise PFS (at most once per minute)
        long currentTime = System.currentTimeMillis();
        // A failed attempt still stamps this time, so every call within one minute of it throws
        // without trying again; a success sets the initialized flag first, so this check is never
        // reached afterwards.
        if (_lastAttemptTimeToRaisePfs + (1 * 60 * 1000) > currentTime) {
            print(PFSProperties.propertiesForLog(null));
            throw new CitationException(l10n.getString("wrs.model.pfs.fatalErrorInitPFSWillRetry.txt"));
        }
        // Stamped before the attempt, so a slow failing attempt still blocks retries for a full
        // minute counted from its start.
        _lastAttemptTimeToRaisePfs = currentTime;

        try {
            shareConfigWithLoggingService();
            updateJOMA_RMIBehavior();

            print("going to getKeyPropertyValues()...");
            print(getKeyPropertyValues());
            print("...completed getKeyPropertyValues()");
            verifyLoggerProperty();

            Properties localServicesProperties = PFSProperties.loadLocalPFSPropertiesFromWIP();

            Properties remoteServicesProperties = PFSProperties.loadRemotePFSPropertiesFromWIP();

            // try the remote connection a few times
            boolean success = false;
            boolean resetNeeded = false;
            // With attempts configured as 0 the loop never runs and startup goes straight to
            // standalone mode with no reset; with the default of 3, at most three remote tries are
            // made, with a one second pause before the second and third.
            for (int i = 0; i < REMOTE_SERVICE_ATTEMPTS && !success; i++) {
                // The first try runs on a fresh bootstrap; every later try resets it first,
                // because a failed execute may have left the bootstrap partly raised.
                if (resetNeeded) {
                    print("Waiting 1 sec, then trying again...");
                    sleepSec(REMOTE_SERVICE_SLEEP_SEC); // allows pausing during error recovery
                    print("... awake, trying REMOTE pfs services again.");
                }
                try {
                    initPFS(localServicesProperties, remoteServicesProperties, resetNeeded);
                    success = true;
                    _state = STATE_REMOTE_SERVICES;
                } catch (Exception e) {
                    print(PFSProperties.propertiesForLog(null));
                    print("\n**\n** FAILED TO ACCESS REMOTE SERVER \n** (" + e + ")");
                    e.printStackTrace(System.out);
                    resetNeeded = true; // set the flag to reset after the first failure - guide the retry (our recovery from previous failure)
                }
            }

            if (!success) {
                if (REMOTE_SERVICE_ATTEMPTS == 0) {
                    print("** Configured to IGNORE remote services");
                }
                print("** ATTEMPTING STANDALONE MODE **");
                // A reset is needed only if at least one remote attempt ran and could have changed
                // the bootstrap state.
                resetNeeded = REMOTE_SERVICE_ATTEMPTS > 0;

                // attempt pfs initialization, allow reset operation (prior attempt to raise remote service may have mutated state)
                initPFS(localServicesProperties, null, resetNeeded);
                success = true;
                _state = STATE_STANDALONE_SERVICES;
                print("\n** SUCCESS\n** Using STANDALONE services\n**");
            }
            print("<--- Completed initPlatformServices <---");

            // Tuning runs before the initialized flag is set, so a failure here leaves the helper
            // uninitialized and the next call, after the one minute gap, raises the services
            // again.
            doPostInitServicesPerformanceTuning();

            // From here on the helper counts as usable; failures in the logging and repository
            // steps below still throw to the caller, but the flag stays set and later calls return
            // at once.
            setPfsInitialized(true); // ****WRS is now usable with PFS!***

            // build a finish message for the log, then create a log with the info for this thread
            StringBuilder buf = new StringBuilder(300);
            buf.append("\n*************** ");
            Date now = new Date();
            // The same date is passed twice so the format can use one argument for the date part
            // and the other for the time part.
            buf.append(l10n.processFormat("wrs.model.pfs.longDateTime.fmt.txt", now, now)); // format * date *time * (use the same for each parm)
            buf.append(" ***************\n** ");
            String buildInfo = getBuildInfo();
            // The mode word reflects the LOCAL_SERVICES property, not whether remote or standalone
            // services were actually raised; the real outcome is held in _state.
            buf.append(l10n.processFormat("wrs.model.pfs.finishInitPFS.fmt.txt", this, buildInfo, LOCAL_SERVICES ? "LOCAL" : "REMOTE"));
            buf.append("\n").append(getKeyPropertyValues());
            Log log = LogHelper.getLogWOSession(this);

            log.log(Log.WARN, buf);

            if (log.willLog(Log.INFO)) {
                log.log(Log.INFO, "Platform services bootstrap data: ", Bootstrap.getInstance());
            }

            validateLoginConfigFileExists(log, l10n);
            maybeLogAllProperties(log, l10n);
            doPostInitProcessing(log);
            // Reads the trusted credentials from the local properties, so it has to run after the
            // services exist and before any user work needs the secured repository.
            secureInitReportRepository(localServicesProperties, log);

            KeyUserActionLog.instance().logSystemStartup();
        } catch (Exception e) {
            print(PFSProperties.propertiesForLog(null));
            CitationException failure = new CitationException(e, l10n.getString("wrs.model.pfs.fatalErrorInitPFS.txt"));
            print("\n\n**\n** (" + failure + ")\n" + getKeyPropertyValues());
            throw failure;
        }
    }

    private void secureInitReportRepository(Properties localServicesProperties, Log log) {
        if (SECURE_INIT_REPORT_REPOS) {
            try {
                // Missing keys give null user or password; any failure is only logged, so startup
                // still completes.
                String trustedUser = (String) localServicesProperties.get("omr_user");
                String trustedPw = (String) localServicesProperties.get("omr_password");
                String metadataDomain = SecureEnvironmentProperties.getPropertyValue("metadata.domain");

                OMRID.setInformationService(getInfoService());
                OMRID.setSecuredUser(getUserService(), trustedUser, trustedPw, metadataDomain);
            } catch (Exception e) {
                log.log(Log.ERROR, "UNEXPECTED ERROR initializing report repository.  If it is secure then WRS failure is likely", e);
            }
        }
    }

    private void maybeLogAllProperties(Log log, L10N l10n) {
        // Both property dumps are skipped when the level would not be written.
        int logLevel = (LOG_ALL_PROPERTIES_AS_WARN) ? Log.WARN : Log.INFO;
        if (!log.willLog(logLevel))
            return;

        String propertiesTxt = PropertyHelper.getPropertySourceReport();

        String msg = l10n.processFormat("wrs.model.pfs.startupProperties.fmt.txt", propertiesTxt);
        log.log(logLevel, msg);

        log.log(logLevel, PFSProperties.propertiesForLog(null));
    } // end maybeLogAllProperties

    /** setup, raise all layers of PFS (required for portal support) */

    public void initRemotePlatformServicesIfNecessary() throws CitationException {
        // Not synchronized: two threads may both do the remote check, which is harmless because
        // the flag is only ever set to true.
        if (_remotePfsInitialized)
            return;

        // ensure the service is raised, & ok, allow it to manage reset/recovery
        initPlatformServicesIfNecessary();

        // acquire the remote session service to confirm that it is reachable
        try {
            // A failed remote lookup does not throw here, because getSessionService falls back to
            // the local service, so this catch sees only errors from that fallback.
            getSessionService(SESSION_REMOTE);
        } catch (Exception e) {
            throw new CitationException(e, "remote platform services");
        }
        _remotePfsInitialized = true;
    }

    /**
     * Processing after successfully raising PFS.
     * 
     * @param log
     */
    private void doPostInitProcessing(Log log) {
        // The result is not used, so this method does nothing beyond the level check.
        log.willLog(Log.INFO);
    }

    private static void addXmlParserInfo(StringBuilder msg) {
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            DOMImplementation impl = docBuilder.getDOMImplementation();
            msg.append("\n\tXML:");
            msg.append("\n\t\tDocument Builder Factory(").append(docBuilderFactory.getClass().getName());
            maybeAddClassLoader(msg, docBuilderFactory);

            msg.append(")\n\t\tDocument Builder(").append(docBuilder.getClass().getName());
            maybeAddClassLoader(msg, docBuilder);

            msg.append(")\n\t\tDOMImplementation (").append(impl.getClass().getName()).append(").");
            maybeAddClassLoader(msg, impl);

            // A null object appends the class loader of this helper class itself, after those of
            // the XML classes.
            maybeAddClassLoader(msg, null);
        } catch (Throwable t) {
            // Any failure, including a missing parser, is added to the report instead of being
            // thrown, so the diagnostic string is always returned.
            msg.append('\n').append(t);
        }

    } // end addXmlParserInfo

    /** add info about the servlet containers environment to be added to the log */
    private static void addServletInfo(StringBuilder msg) {
        msg.append("\n").append(ContextListener.getServletContextData());
    }

    /** Write out the class loader of the object, or of this class if the object is null */
    private static void maybeAddClassLoader(StringBuilder msg, Object obj) {
        if (ADD_XML_CLASS_LOADER_TO_LOG) {
            try {
                if (obj == null) {
                    msg.append("\n\tJava code class loader (").append(PFSHelper.class.getClassLoader())
                            .append(")");
                } else {
                    msg.append(" - class loader (");
                    msg.append(obj.getClass().getClassLoader()).append(")");
                }
            } catch (RuntimeException e) {
                // ignored
            }
        }

    } // end maybeAddClassLoader

    /**
     * Return the login config property.
     * 
     * @return
     */
    public final String getLoginConfigFileName() {
        return _getLoginConfigFileName();
    }

    /**
     * Worker method, static to allow calls from static methods
     * 
     */
    private static String _getLoginConfigFileName() {
        return PropertyHelper.getProperty(PROP_LOGIN_CONFIG_FILE);
    }

    /**
     * Ensure that $loginConfig property names a file, and that that file exists and can be read.
     * 
     * A security policy may prevent checking this property or file.
     */
    private void validateLoginConfigFileExists(Log log, L10N l10n) {
        String loginConfig = getLoginConfigFileName();
        // Nothing is checked when the property is unset; that case is reported separately in
        // getKeyPropertyValues.
        if (null == loginConfig)
            return; // done if didn't specify config

        File loginConfigFile = new File(loginConfig);

        try {
            // canRead is false both for a missing file and for one the process cannot read, so
            // both produce the same error-level message.
            if (!loginConfigFile.canRead()) {
                StringBuilder msg = new StringBuilder(300);
                msg.append("\n***************\n**\n** ");
                msg.append(l10n.processFormat("wrs.model.pfs.errorLoginConfigFileNotFound.fmt.txt", loginConfigFile.toString()));
                msg.append("\n**\n***************");
                log.log(Log.ERROR, msg);
            }
        } catch (SecurityException e) {
            // A security manager may forbid reading the file, so only a warning is logged and
            // startup goes on.
            log.log(Log.WARN, l10n.processFormat("wrs.model.pfs.errorLoginConfigFileSecurity.fmt.txt", loginConfigFile.toString())); // warning only
        }
    }

    /**
     * share our configuration with the logging service (WRS properties may contain logging configuration)
     */
    private void shareConfigWithLoggingService() {

        String loggingConfigUrl = PropertyHelper.getProperty(PROP_LOGGING_CONFIG_URL);
        if (CommonUtils.isNotEmpty(loggingConfigUrl)) {
            try {
                // Set before anything else so that the logging service is configured before the
                // first PFS log output.
                LoggingService.setConfigurationURL(loggingConfigUrl);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

    } // end shareConfigWithLoggingService

    /**
     * Hook for the JOMA unexport behavior; currently does nothing.
     */
    private void updateJOMA_RMIBehavior() {

        // The body is empty, so the property has no effect yet.
        if (SHOULD_USE_JOMA_UNEXPORT_FEATURE) {
        }
    }

    /*
     * see interface
     */
    public int getMaxTuningSec() {
        return MAX_TUNING_SEC;
    } // end getMaxTuningSec

    /** after services are initialized, set the information service refresh intervals and the scheduling delete helper */
    protected void doPostInitServicesPerformanceTuning() throws InitializationException, RemoteException, ServiceException {

        InformationServiceInterface infoService = getInfoService();
        // Seconds are turned into milliseconds; the default of 30 gives 30000. Option 0 is the
        // metadata tree, 2 the folder refresh and 1 the files refresh, in that order.
        infoService.setOption(0, new Integer(1000 * TUNING_METADATA_TREE_SEC));
        infoService.setOption(2, new Integer(1000 * TUNING_FOLDER_REFRESH_SEC));
        infoService.setOption(1, new Integer(1000 * TUNING_FILES_REFRESH_SEC));

        if (JOMA_NO_RMI_EXPORT) {
            try {
                // A failure to isolate only prints a stack trace; tuning continues.
                infoService.setIsolated();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SchedulingDeleteHelperInterface helper = new SchedulingDeleteHelper();
        RepositoryFactory.setSchedulingDeleteHelper(helper);

    }// end doPostInitServicesPerformanceTuning

    public InformationServiceInterface getInfoService() throws RemoteException, InitializationException, ServiceException {
        return ServicesFacade.getInformationService();
    }

    /*
     * This is necessary in order to secure the report repository
     */
    public UserServiceInterface getUserService() throws RemoteException, InitializationException, ServiceException {
        return ServicesFacade.getUserService();
    }

    /**
     * Convert the important property values into a formatted string.
     * 
     * This enables logging them and making the output available by the user interface
     * 
     * The login config file is only shown when the container permits checking it.
     */
    protected static StringBuilder getKeyPropertyValues() {

        final L10N l10n = getL10N();
        String serverName = Defaults.getServer();
        final String loginConfig = _getLoginConfigFileName();
        String loggingConfigUrl = PropertyHelper.getProperty(PROP_LOGGING_CONFIG_URL);

        String defaultLoggingDir = PropertyHelper.getProperty("sas.wrs.pfs.logging.path");
        String swComponentName = PropertyHelper.getProperty(PROP_SOFTWARE_COMPONENT_NAME);
        String appUrl = null;
        // The application URL is only known once the URL generator is ready, so early boot reports
        // leave the URL line out.
        if (UrlGeneratorBean.isInitialized()) {
            appUrl = ApplicationUrl.instance().getUrlStr();
        }

        // optional override of the xml parser factory
        final String xmlParserOverride = PropertyHelper.getProperty(PROP_SYSTEM_OVERRIDE_XML_PARSER);

        // summarized information:
        StringBuilder buf = new StringBuilder(1000);
        buf.append("\n***************\n**\t").append(getBuildInfo()).append(" **");
        buf.append("\n\t").append(l10n.getString("wrs.model.pfs.server.txt")).append(" = ").append(serverName);

        final ContainerCapabilities container = ContainerCapabilities.instance();

        // only show the login config file where the container allows it
        if (container.OKToCheckLoginConfigFile()) {
            buf.append("\n\t").append(PROP_LOGIN_CONFIG_FILE).append(" = ").append(loginConfig);
        }
        buf.append("\n\t").append(container.getDescription());

        buf.append("\n\t").append(PROP_SOFTWARE_COMPONENT_NAME).append(" = ").append(swComponentName);

        if (appUrl != null) {
            buf.append("\n\tURL = ").append(appUrl);
        }

        buf.append("\n\t").append(PROP_LOGGING_CONFIG_URL).append(" = ");
        // With a local logging file configured, the report lists every file appender output path
        // from that configuration, sorted and numbered from 1.
        if (loggingConfigUrl != null && loggingConfigUrl.length() > 0) {
            buf.append(loggingConfigUrl);
            try {
                URL loggingFileUrl = new URL(loggingConfigUrl);
                String loggingPath = loggingFileUrl.getPath();
                List logOutputPaths = new ArrayList(LogImpl.getFileAppenderPaths(loggingPath));
                Collections.sort(logOutputPaths);
                buf.append("\n\t").append(l10n.getString("wrs.model.pfs.logFileNames.txt"));

                int i = 1;
                // The counter advances with the iterator, so the numbering always matches list
                // order.
                for (Iterator iter = logOutputPaths.iterator(); iter.hasNext(); i++) {
                    String path = (String) iter.next();
                    File logF = new File(path);
                    String canonical = logF.getCanonicalPath();
                    buf.append("\n\t\t").append(i).append(". ").append(canonical);

                }
            } catch (IOException e) {
                // ignored
            }
        } else {
            // With no logging file configured, the report shows the folders searched for overrides
            // and the default log folder instead.
            buf.append("Foundation Services (").append(PFSProperties.LOCAL_FOUNDATION_SERVICES_COMPONENT_NAME).append(")");
            // no overrides, so display the folders searched for overrides and the default log folder
            String overrideMsg = l10n.processFormat("wrs.model.pfs.no.overrides.found.fmt.txt", PropertyExpansion.getOverrideFolderList());
            buf.append("\n\t\t").append(overrideMsg);

            try {
                if (defaultLoggingDir != null && defaultLoggingDir.length() > 0) {
                    File logDir = new File(defaultLoggingDir);
                    String folderMsg = l10n.processFormat("wrs.model.pfs.defaultLogFolder.fmt.txt", logDir.getAbsolutePath());
                    buf.append("\n\t\t").append(folderMsg);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        }

        // ensure if null then emit some sort of message
        if (container.OKToCheckLoginConfigFile() && CommonUtils.isEmpty(loginConfig)) {
            buf.append(l10n.processFormat("wrs.model.pfs.fatalEmptyProperty.fmt.txt", PROP_LOGIN_CONFIG_FILE));
        }

        // multiple property sources are possible:
        try {
            List propFiles = PropertyManager.getListOfConfigurationFilesUsed();
            for (Iterator iter = propFiles.iterator(); iter.hasNext();) {
                Object propFile = iter.next();
                buf.append("\n\t").append(l10n.processFormat("wrs.model.pfs.propertyFile.fmt.txt", propFile));
            }
        } catch (RuntimeException e) {
            // ignored, not required for log
        }

        buf.append("\n\t").append("os.name        = ").append(PropertyHelper.getProperty("os.name"));
        buf.append("\n\t").append("java.home      = ").append(PropertyHelper.getProperty("java.home"));
        buf.append("\n\t").append("java.vm.vendor = ").append(PropertyHelper.getProperty("java.vm.vendor"));
        buf.append("\n\t").append("java.vm.name   = ").append(PropertyHelper.getProperty("java.vm.name"));
        buf.append("\n\t").append("java.version   = ").append(PropertyHelper.getProperty("java.version"));

        // For example, a 2147483648 byte heap limit is shown as 2048 MB.
        long maxMB = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        buf.append("\n\t").append("Max Memory     = ").append(maxMB).append(" MB");

        if (LOG_DETAILED_BOOT_INFO) {
            buf.append("\n\t").append("java.class.path= ").append(PropertyHelper.getProperty("java.class.path"));
        }

        if (CommonUtils.isNotEmpty(xmlParserOverride)) {
            buf.append("\n\t").append(PROP_SYSTEM_OVERRIDE_XML_PARSER).append(" = ").append(xmlParserOverride);
        }

        addXmlParserInfo(buf);
        addServletInfo(buf);

        return buf;
    }

    /**
     * Returns one line summary of build and service pack
     * @return
     */
    private static String getBuildInfo() {

        StringBuilder buf = new StringBuilder();
        buf.append(BuildDataFactory.getBuildDataProvider().getSummary(null));
        String servicePack = DeltaIdentification.getServicePack(null);
        if (CommonUtils.isNotEmpty(servicePack)) {
            buf.append(" ").append(servicePack);
        }
        String hotFix = DeltaIdentification.getHotFix(null);
        if (CommonUtils.isNotEmpty(hotFix)) {
            buf.append(" ").append(hotFix);
        }

        return buf.toString();
    }

    /**
     * Warn if the logger configuration file named by the property cannot be read (e.g. file permission errors).
     */
    protected static void verifyLoggerProperty() {

        try {
            String loggerProp = PropertyHelper.getProperty(PROP_LOGGING_CONFIG_URL);
            if (CommonUtils.isEmpty(loggerProp)) {
                // An empty property means logging uses network configuration, so there is no local
                // file to check.
                print("Logging uses network configuration, not local config file");
                return;
            }

            URL realUrl = new URL(loggerProp);
            String fname = realUrl.getFile();
            File file = new File(fname);
            if (!file.canRead()) {
                // The full property report is printed along with the warning, to help find a wrong
                // path.
                StringBuilder buf = getKeyPropertyValues();
                buf.append("*** WARNING *** Cannot read logger configuration file [").append(file).append("] Fatal error in log subsystem is likely.\n");
                print(buf);
            }
        } catch (Exception e) {
            // bad URL? ignore
        }
    }

    /**
     * reset *all* PFS related platform services so that the new properties are accessed in *next* call to initPlatformServices. If flag is passed as true,
     * then init the *full* PFS stack immediately; otherwise the services are marked as initialized.
     */
    public void resetPlatformServices(boolean initFullPFSAlso) throws CitationException {

        print("-->1 resetPlatformServices(" + initFullPFSAlso + ")");

        // The bootstrap reset always happens; the flag only decides whether the full stack is
        // raised right away.
        resetPlatformServicesNow();

        print("-->2 resetPlatformServices, reset completed");

        if (initFullPFSAlso) {
            setPfsInitialized(false); // though this is set (only) by this object, it is consulted by initPlatformServices
            initPlatformServicesIfNecessary();
        } else {
            // this flag keeps the rest of the services from running initPlatformServices.
            setPfsInitialized(true);
        }
        print("<--3 resetPlatformServices, RETURNING");

    } // end resetPlatformServices

    /**
     * see interface
     */
    public void initStandaloneDesktopPlatformServices() throws CitationException {
        throw new IllegalStateException(
                "This function is reserved for the Desktop (Facade) implementation.  If desktop is running, the factory should not have created this base class (PFSHelper)");
    }

    /*
     * see interface
     */
    public String toString() {
        return super.getClass().toString() + " State: " + _state;
    }

    // ----------------------------

    /**
     * establish the platform services *NOW*
     * 
     * @throws Exception
     */
    private void initPFS(Properties localServicesProperties, Properties remoteServicesProperties, boolean resetNeeded) throws RemoteException, ServiceException,
            Exception {
        // Clears state left by an earlier failed execute before trying again.
        if (resetNeeded) {
            resetPlatformServicesNow();
        }
        print("a. Initializing platform services NOW...");

        String propsWOPasswd = propsToStrWOPasswd(localServicesProperties);
        print("local properties: [" + propsWOPasswd + "]");

        if (remoteServicesProperties != null) {
            propsWOPasswd = propsToStrWOPasswd(remoteServicesProperties);
            print("Remote Properties: [" + propsWOPasswd + "]");
        }

        if (WIPIntegration.useWIPIntegration()) {
            print("raising platform services wip mode");
            // In WIP mode the remote layer is bound as well; with null remote properties this is
            // the standalone attempt.
            boolean isRemoteBound = true;
            Bootstrap.getInstance().execute(localServicesProperties, remoteServicesProperties, isRemoteBound);
        } else {
            print("raising platform services non-wip mode");
            Bootstrap.getInstance().execute(localServicesProperties, remoteServicesProperties);
        }

        if (LOCAL_SERVICES) {
            print("**Using INFO SERVICE with \'" + "*LOCAL*" + "\' services mode");
        } else {
            print("**Using INFO SERVICE with \'" + "*REMOTE*" + "\' services mode");
        }
    } // end initPFS

    /**
     * convert the passed in properties object (which is really a Map) into a String that is relatively safe to log: values of keys containing "assword"
     * are suppressed, and runtime exceptions (e.g. SecurityException) while reading are reported in the result.
     * @param localServicesProperties
     * @return
     */
    private String propsToStrWOPasswd(Map localServicesProperties) {
        StringBuilder rval = new StringBuilder(80);
        try {
            for (Iterator iter = localServicesProperties.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                rval.append(entry.getKey()).append('=');
                // The match ignores case only for the first letter, so both "password" and
                // "Password" keys are hidden.
                if (entry.getKey().toString().indexOf("assword") == -1) {
                    rval.append(entry.getValue());
                } else {
                    rval.append(" -suppressed-");
                }
                rval.append(", ");
            }
            // Removes the trailing ", " after the last entry; an empty map gives an empty string.
            if (rval.length() > 2) {
                rval.setLength(rval.length() - 2); // trim the extra ", " partition
            }
        } catch (RuntimeException e) { // SecurityException is a RuntimeException
            rval.append("unexpected exception in diagnostic: ").append(e);
        }
        return rval.toString();
    }

    /**
     * Get a new session context object for specific userid, password, and domain
     * 
     * Uses the *LOCAL* session service.
     */
    public SessionContextInterface logon(String userid, String password, String domain) throws RemoteException, ServiceException, Exception {

        try {
            long startTime = System.currentTimeMillis();
            // Must come first: logging depends on the services, so exceptions before this point
            // are only printed to standard out.
            initPlatformServicesIfNecessary(); // must raise PFS prior to access logging (which needs logging service to access message in .properties files)
            Log log = SessionScopeManager.getLogWOSession(this);
            log.log(Log.INFO, "** Start of: PFSHelper.getSessionContext(", userid, ", (pw suppressed),", domain, ") using (", this, ")");

            UserServiceInterface userService = ServicesFacade.getUserService();// uses bootstrap (values have been initialized)
            SessionServiceInterface sessionService = getSessionService(SESSION_LOCAL);
            SessionContextInterface sessionContext = (new SessionHelper()).newSession(userid, password, domain, userService, sessionService);

            SessionHelper.fixupSessionAndUserContext(sessionContext, userid);

            log.log(Log.INFO, "  TotalTime getSessionContext: " + (System.currentTimeMillis() - startTime) / 1000.0 + " sec");

            return sessionContext;
        } catch (Exception e) {
            // Once services are up the failure is logged; before that, logging may not work, so it
            // goes to standard out.
            if (isPfsInitialized()) {
                Log log = SessionScopeManager.getLogWOSession(this);
                log.log(Log.INFO, "rethrowing LOGON exception: ", e);
            } else {
                print("-------------------------");
                print("** Exception in getSessionContext (" + e + "), rethrowing");
                print("Dumping stack trace of original exception...\n");
                e.printStackTrace(System.out);
                print("-------------------------");
            }
            throw e;
        }
    } // end logon

    /**
     * see interface
     * 
     * Uses the source session to acquire a new session.
     * 
     * If remoteDomain is not provided, it is taken from $wrs.pfs.domainIfNoneSpecified, or else from the logon domain.
     * 
     * Implementation
     * 
     * only provides *local* session scope
     */
    public SessionHelper logon(SessionContextInterface sourceSession, String remoteDomain) throws RemoteException, ServiceException, Exception {
        UserServiceInterface userService = ServicesFacade.getUserService();// uses bootstrap
        SessionServiceInterface sessionService = getSessionService(SESSION_LOCAL);

        // --- try to resolve the domain to send
        if (CommonUtils.isEmpty(remoteDomain)) {
            // A configured fallback domain wins over asking the services, which pick the first
            // logon domain.
            if (CommonUtils.isEmpty(DOMAIN_IF_NONE_SPECIFIED)) {
                List remoteDomains = getLogonDomain();
                remoteDomain = (String) remoteDomains.get(0); // ask PFS for the domain that it wants us to use
            } else {
                remoteDomain = DOMAIN_IF_NONE_SPECIFIED; // user specified domain to use
            }
        }

        // --- call the PFS services to get the session context
        SessionHelper sessionHelper = new SessionHelper();
        SessionContextInterface sessionContext = sessionHelper.newSession(sourceSession, remoteDomain, userService, sessionService);

        // An empty logon user is passed because no user id is known for a session taken from
        // another session.
        SessionHelper.fixupSessionAndUserContext(sessionContext, ""); // since there is no use in providing 'logonUser' at this point

        return sessionHelper;
    } // end logon

    /**
     * Return a session context for an authenticated user, using a transient one-time password.
     * @param trustedSession active privileged admin user
     * @param targetUserid userid for the target context
     * @param domain authentication domain
     * @return
     */
    public SessionContextInterface logonUsingOneTimePassword(SessionContextInterface trustedSession, String targetUserid, String domain) throws RemoteException,
            ServiceException, CitationLogonException, Exception {
        try {
            initPlatformServicesIfNecessary(); // must raise PFS prior to access logging (which needs logging service to access message in .properties files)
            Log log = SessionScopeManager.getLogWOSession(this);
            log.log(Log.INFO, "** Start of: PFSHelper.logonUsingOneTimePassword(", targetUserid, domain, ") using (", this, ")");

            UserServiceInterface userService = ServicesFacade.getUserService();// uses bootstrap (values have been initialized)
            SessionServiceInterface sessionService = getSessionService(SESSION_LOCAL);
            SessionContextInterface sessionContext = (new SessionHelper()).logonUsingOneTimePassword(trustedSession.getUserContext(), targetUserid, domain,
                    userService, sessionService);

            SessionHelper.fixupSessionAndUserContext(sessionContext, targetUserid);

            return sessionContext;
        } catch (Exception e) {
            if (isPfsInitialized()) {
                Log log = SessionScopeManager.getLogWOSession(this);
                log.log(Log.INFO, "rethrowing LOGON exception: ", e);
            } else {
                print("-------------------------");
                print("** Exception in getSessionContext (" + e + "), rethrowing");
                print("Dumping stack trace of original exception...\n");
                e.printStackTrace(System.out);
                print("-------------------------");
            }
            throw e;
        }
    }

    /**
     * Check if specified user (presumably from a "pool"), exists
     * 
     * Test any available user id to confirm that the PFS can support logging on to a session.
     * 
     * @param poolId
     * @return true if the user was found, false otherwise (including on errors)
     */
    public boolean confirmPoolUserId(String poolId) {
        Boolean rval = null; // don't know

        try {
            UserServiceInterface userService = ServicesFacade.getUserService();// uses bootstrap
            // A missing user gives null, which leaves the result unknown and so returns false
            // below.
            if (null != userService.getUser(poolId)) {
                rval = Boolean.TRUE;
            }
        } catch (Exception e) {
            Log log = SessionScopeManager.getLogWOSession(this);
            log.log(Log.INFO, "Failed to confirm 'pool' user (", poolId, "), returning false: ", e);
            rval = Boolean.FALSE;
        }
        // False is returned both for a user who is not found and for any lookup error; the two are
        // told apart only in the log.
        if (null == rval) {
            Log log = SessionScopeManager.getLogWOSession(this);
            log.log(Log.INFO, "Failed to confirm 'pool' user (", poolId, "), returning false");
            rval = Boolean.FALSE;
        }
        return rval;
    } // end confirmPoolUserId

    /**
     * See interface
     */
    public SessionContextInterface locateSessionByKey(String sessionKey) throws RemoteException, ServiceException, Exception {

        SessionContextInterface rval = null;
        initPlatformServicesIfNecessary(); // must raise PFS prior to access logging (which needs logging service to access message in .properties files)
        Log log = SessionScopeManager.getLogWOSession(this);
        // If the remote service cannot be reached, the local one is used, so a key held only
        // remotely is not found.
        SessionServiceInterface remoteSessionService = getSessionService(SESSION_REMOTE);

        // access the REMOTE session using the privileged user of the session used for metadata writes
        UserContextInterface privUserContext = null;
        SessionScopeManager session = MultiSessionManager.instance().getSessionForMetadataWrite();
        // Without a privileged metadata write session nothing can be looked up; the result is null
        // rather than an exception.
        if (null == session) { // unable to locate privileged session
            log.log(Log.WARN, L10N.getL10N((Locale) null).getString("wrs.model.pfs.locateSessionByKeyFailed.txt"));
            return null;
        }
        privUserContext = session.getUserContext();

        try {
            rval = remoteSessionService.getSessionContext(privUserContext, sessionKey);
        } catch (Exception e) {
            // Logs which privileged user failed, then throws the original exception again.
            log.log(Log.WARN, L10N.getL10N((Locale) null).processFormat("wrs.model.pfs.privilegedUserFailed.fmt.txt", privUserContext.getName()));
            throw e;
        }

        SessionHelper.fixupSessionAndUserContext(rval, ""); // since there is no use in providing 'logonUser' at this point
        return rval;
    }

    /** the logon domain, resolved once */
    private static List _theOneLogonDomain;

    /*
     * see interface
     */
    public List getLogonDomain() {

        try {
            initPlatformServicesIfNecessary();
        } catch (CitationException e) {
            // this api does not throw; the first domain found is used even if services could not be raised
            e.printStackTrace();
        }

        // Worked out once and then cached for the life of the class; the check is not
        // synchronized, so racing threads may each build it, with the same result.
        if (_theOneLogonDomain == null) {
            List oneDomain = new ArrayList(1);

            // first try to access the metadata.domain property
            String logonDomain = SecureEnvironmentProperties.getPropertyValue("metadata.domain");

            // Order of precedence: the secure metadata.domain value, then the configured
            // authentication domain property, then the first domain the services return.
            if (CommonUtils.isEmpty(logonDomain)) { // if can't resolve from secure, first try property
                logonDomain = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured("sas.wrs.pfs.authentication.domain");
                if (CommonUtils.isEmpty(logonDomain)) { // if can't resolve from property, then use first possible domain

                    List possibleDomains = getPossibleLogonDomains();
                    // If the services return no domains, or only removed ones, the list is empty
                    // and get(0) throws IndexOutOfBoundsException.
                    logonDomain = (String) possibleDomains.get(0);
                }
            }

            oneDomain.add(logonDomain);
            _theOneLogonDomain = Collections.unmodifiableList(oneDomain);

        }
        return _theOneLogonDomain;
    } // end getLogonDomain

    /*
     * Check for valid domains
     * 
     * Never returns null: if PFS returns no domains, an empty list is returned.
     */
    private List getPossibleLogonDomains() {
        List domains = null;
        // --- try to get the domain from PFS
        try {
            domains = ServicesFacade.getAuthenticationService().getDomains();
        } catch (Exception e) {
            SessionScopeManager.getLogWOSession(this).log(Log.ERROR, getL10N().getString("wrs.model.pfs.errorNoDomains.txt"), e);
        }

        if (null == domains) {
            domains = new ArrayList(1); // avoid returning null to the caller
        }

        // --- remove duplicates and sort
        if (domains.size() > 1) {
            // Copying through a set drops duplicates; the sort restores a stable order, so index 0
            // is the first name alphabetically.
            domains = new ArrayList(new HashSet(domains)); // convert to unique collection
            Collections.sort(domains);
        }

        // remove any undesired domain names (case insensitive)
        if (CommonUtils.isNotEmpty(DOMAIN_TO_ALWAYS_REMOVE)) {
            Log l = SessionScopeManager.getLogWOSession(this);
            for (Iterator iter = domains.iterator(); iter.hasNext();) {
                String current = iter.next().toString();
                if (DOMAIN_TO_ALWAYS_REMOVE.equalsIgnoreCase(current)) {
                    l.log(Log.WARN, getL10N().processFormat("wrs.model.pfs.removingDomain.fmt.txt", current));
                    iter.remove();
                }
            }
        }

        // if there are multiple domains then the trusted authentication domain is not used
        if (domains.size() > 1) {
            domains.remove(WRSExecutionProvider.TRUSTED_AUTHENTICATION_DOMAIN);
        }

        return domains;
    } // end getPossibleLogonDomains

    /**
     * Resolve and return the appropriate session service based on the access constants
     * <p>
     * if location is REMOTE then: this code will attempt to return the remote session service. But if the remote session service cannot be acquired, then it
     * will return a local session service.
     * <p>
     * If is LOCAL, then the caller is requesting a *LOCAL* session service
     * 
     * @param location
     *            (SESSION_LOCAL or SESSION_REMOTE)
     * @return
     * @throws ServiceException
     * @throws InitializationException
     * @throws RemoteException
     */
    private SessionServiceInterface getSessionService(int location) throws RemoteException, InitializationException, ServiceException {
        SessionServiceInterface rval = null;

        if (location == SESSION_LOCAL) {
            rval = ServicesFacade.getSessionService();// uses bootstrap

        } else {
            Log log = SessionScopeManager.getLogWOSession(this);
            try {
                log.log(Log.INFO, "attempting to acquire REMOTE session service...");
                rval = ServicesFacade.getRemoteSessionService();
                log.log(Log.INFO, "...succeeded in acquiring REMOTE session service");
            } catch (Exception e) {
                log.log(Log.WARN, getL10N().getString("wrs.model.pfs.failedRemoteSessionService.txt"), e);
                // The fallback asks for the local service, so this recursion always stops after
                // one step.
                rval = getSessionService(SESSION_LOCAL); // fall back to the local session service
            }
        }

        return rval;
    } // end getSessionService

    /*
     * return number of milliseconds since the first call
     */
    private static long elapsedTime() {
        // The first print sets the zero point, so times are counted from the first diagnostic
        // line, not from class load.
        if (_startTime == 0) {
            _startTime = System.currentTimeMillis();
        }
        return System.currentTimeMillis() - _startTime;
    }

    /** it is simpler for development to always have the diagnostics available. Conditionalize here if necessary */
    private static void print(Object obj) {
        StringBuilder buf = new StringBuilder();
        buf.append(elapsedTime() / 1000.0).append(" sec: ").append(obj);
        System.out.println(buf);
    }

    private void sleepSec(int sec) {
        try {
            // An interrupt ends the pause early and is swallowed, so the retry loop just
            // continues.
            Thread.sleep(1000 * sec);
        } catch (InterruptedException e) {
            // ignore
        }
    }

    // interface methods

    /**
     * Indicate whether *full* stack available. This method is used to track if services have been already raised.
     * @return
     */
    protected boolean isPfsInitialized() {
        return _pfsInitialized;
    }

    /**
     * Set flag to indicate if *full* stack of services are available
     * 
     * @param pfsInitialized
     */
    protected void setPfsInitialized(boolean pfsInitialized) {
        this._pfsInitialized = pfsInitialized;
    }

    /*
     * reset the platform services bootstrap
     */
    protected void resetPlatformServicesNow() {

        print("-->RESET of platform services--; (PRIOR TO RESET, bootstrap is: " + Bootstrap.getInstance() + ")");

        Bootstrap.getInstance().reset();
        print(" <--... after reset, bootstrap is (" + Bootstrap.getInstance() + ")");
    } // end resetPlatformServicesNow

    // --------------

    protected static L10N getL10N() {
        return L10N.getThreadL10N();
    }
}
