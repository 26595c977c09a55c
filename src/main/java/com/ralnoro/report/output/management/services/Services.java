package com.ralnoro.report.output.management.services;

import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.report.output.management.ConsoleWriterInterface;
import com.ralnoro.report.output.management.JobHandlerInterface;
import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.SystemConsoleWriter;
import com.ralnoro.report.output.management.configuration.OutputManagementConfiguration;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;
import com.ralnoro.report.render.optimizer.management.TableManager;
import com.ralnoro.report.render.pfs.LogConfig;
import com.ralnoro.report.render.pfs.LogConfigInterface;
import com.ralnoro.report.render.pfs.OmrInformation;
import com.ralnoro.report.render.pfs.PfsException;
import com.ralnoro.report.render.util.FileUtil;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.MessageFormat;

/**
 * This class manages the initialization and disposal of
 * platform-specific dependencies.
 */
public class Services implements ServicesInterface {
    /**
     * The class name is used as the lock key, so every Services instance locks the session under
     * the same name.
     */
    private static final String SERVICES_LOCK = Services.class.getName();

    private static final String TRUSTED_DOMAIN = "TrustedDomain_PLACEHOLDER";

    private SessionContextInterface _sessionContext;
    private Object _sessionLock;
    private final JobHandlerInterface _jobHandler;

    private final PfsServiceInterface _pfsService;
    private final OptimizerServiceInterface _optimizerService;
    private ConsoleWriterInterface _consoleWriter;

    /** The user name retrieved from the job. */
    private String _fetchedUserName;

    /**
     * Creates the platform services interface.
     *
     * @param pfsService
     *            The platform services interface
     */
    public Services(JobHandlerInterface jobHandler, PfsServiceInterface pfsService, OptimizerServiceInterface optimizerService) {
        _consoleWriter = new SystemConsoleWriter();
        _jobHandler = jobHandler;
        _pfsService = pfsService;
        _optimizerService = optimizerService;
    }

    /**
     * @see com.ralnoro.report.output.management.services.ServicesInterface#startPlatformServices(boolean, String)
     */
    public void startPlatformServices(boolean createTrustedConnection, String jobId) throws OutputManagementException {
        startPlatformServices(createTrustedConnection, jobId, false);
    }

    /**
     * @see com.ralnoro.report.output.management.services.ServicesInterface#startPlatformServices(boolean,
     *      String, boolean)
     */
    public void startPlatformServices(boolean createTrustedConnection, String jobId, boolean fileBased)
            throws OutputManagementException {
        // The configuration is read once up front, and every MetadataServer value below comes from
        // it.
        final OutputManagementConfigurationInterface configuration = OutputManagementConfiguration.getInstance();

        try {

            final OmrInformation omrInformation = new OmrInformation(configuration.getString("MetadataServer.Name"),
                    configuration.getString("MetadataServer.Port"),
                    configuration.getString("MetadataServer.User.Name"),
                    configuration.getString("MetadataServer.User.Password"),
                    configuration.getString("MetadataServer.Repository"),
                    configuration.getString("MetadataServer.Domain"),
                    configuration.getString("MetadataServer.User.TrustedUsername"),
                    configuration.getString("MetadataServer.User.TrustedPassword"), TRUSTED_DOMAIN);

            // Trusted connections take the user name from the job, while untrusted ones use the
            // configured user and password.
            if (createTrustedConnection) {
                if (fileBased) {
                    // The deployment template path comes from a system property rather than from
                    // the configuration, and it may be null if the property is unset.
                    String deploymentTemplateFileName = System.getProperty("PFS_TEMPLATE");

                    startPlatformServicesTrusted(configuration, omrInformation, deploymentTemplateFileName, jobId);
                } else {
                    startPlatformServicesTrusted(configuration, omrInformation, jobId);
                }
            } else {

                _consoleWriter.printLine(RB.getStringResource("Services.startpfs.console.txt"));

                if (fileBased) {
                    String deploymentTemplateFileName = System.getProperty("PFS_TEMPLATE");

                    final LogConfigInterface logConfig = new LogConfig(configuration.getString("Log.File"),
                            configuration.getString("Log.Level"));

                    _pfsService.startPlatformServicesFileBased(omrInformation, deploymentTemplateFileName, logConfig);
                } else {
                    _pfsService.startPlatformServicesServerBased(omrInformation);
                }
            }

        } catch (PfsException e) {
            // The key is split across two literals and joined at run time; the full key is what
            // has to exist in the bundle.
            String message = RB.getStringResource("Services.startPlatformServices.unableToStartPlatformServices.exception" +
                    ".fmt.txt");
            // The PFS message fills the first placeholder of the formatted text, and the cause is
            // kept.
            throw new OutputManagementException(e, MessageFormat.format(message, e.getMessage()));
        }

        // This runs only after platform services have started, because login goes through the PFS
        // service. If startup throws, no session is created.
        createSessionContext(createTrustedConnection);
    }

    /**
     * Logs in to the metadata server and locks the session, using the user name that a trusted
     * start may have replaced in the configuration.
     */
    private void createSessionContext(boolean createTrustedConnection) throws OutputManagementException {
        OutputManagementConfigurationInterface conf = OutputManagementConfiguration.getInstance();
        String omrUserName = conf.getString("MetadataServer.User.Name");

        String omrPassword = null;
        String domain = "";

        String message = RB.getStringResource("Services.createSessionContext.login.console.fmt.txt");

        _consoleWriter.printLine(MessageFormat.format(message, omrUserName));

        // A trusted login sends a null password and the fixed trusted domain; the configured
        // password is not used.
        if (createTrustedConnection) {
            domain = TRUSTED_DOMAIN;
        } else {
            domain = conf.getString("MetadataServer.Domain");
            omrPassword = conf.getString("MetadataServer.User.Password");
        }

        try {
            setSessionContext(_pfsService.login(omrUserName, omrPassword, domain));
            // The lock handle is stored so that disposeResources can release it before destroying
            // the session.
            setSessionLock(getSessionContext().lock(SERVICES_LOCK));
        } catch (PfsException e) {
            // The PFS cause is dropped, so only the bundle message reaches the caller.
            throw new OutputManagementException(RB.getStringResource("Services.unableToLoginUser.exception.txt"));
        } catch (RemoteException e) {
            throw new OutputManagementException(RB.getStringResource("Services.unableToLoginUser.exception.txt"));
        }
    }

    /**
     * Connects to a metadata server via a trusted identity
     *
     * @param configuration
     *            A configuration containing default values to use when
     *            configuration parameters are not specified as command line
     *            arguments.
     *
     * @param omrInformation
     *            The information need to connect with OMR
     *
     * @param jobId
     *            The jobId from which we extract the user name to use
     * @throws OutputManagementException
     */
    private void startPlatformServicesTrusted(OutputManagementConfigurationInterface configuration,
            final OmrInformation omrInformation, String jobId) throws PfsException, OutputManagementException {

        String fetchedUserName;

        // The job user name overwrites the configured one before the server-based start, so
        // createSessionContext logs in as that user.
        fetchedUserName = _jobHandler.extractUserNameFromJob(omrInformation, jobId);
        configuration.setProperty("MetadataServer.User.Name", fetchedUserName);

        _pfsService.startPlatformServicesTrustedServerBased(omrInformation);
    }

    /**
     * Connects to a metadata server via a trusted identity
     *
     * @param configuration
     *            A configuration containing default values to use when
     *            configuration parameters are not specified as command line
     *            arguments.
     *
     * @param omrInformation
     *            The information need to connect with OMR
     *
     * @param deploymentTemplateFileName
     *            The deployment template file for file based startup
     * @param jobId
     *            The jobId from which we extract the user name to use
     * @throws OutputManagementException
     */
    private void startPlatformServicesTrusted(OutputManagementConfigurationInterface configuration,
            final OmrInformation omrInformation, String deploymentTemplateFileName, String jobId) throws PfsException,
            OutputManagementException {

        // The key is split across two literals; the lookup uses the joined form.
        String message = RB.getStringResource("Services.startPlatformServicesTrusted" + ".console.fmt.txt");

        _consoleWriter.printLine(MessageFormat.format(message, omrInformation.getOmrUserName()));

        final LogConfigInterface logConfig = new LogConfig(configuration.getString("Log.File"),
                configuration.getString("Log.Level"));

        // The order here is the reverse of the server-based variant: services start first, and
        // only then is the user name taken from the job.
        _pfsService.startPlatformServicesTrustedFileBased(omrInformation, deploymentTemplateFileName, logConfig);

        String fetchedUserName = _jobHandler.extractUserNameFromJob(omrInformation, jobId);
        configuration.setProperty("MetadataServer.User.Name", fetchedUserName);
    }

    /**
     * Calls the PFS service to turn on pfs logging. If a log level or file is
     * not defined, the request for logging in made to the default logging
     * configuration.
     *
     * @param logFile
     *            The log file path or null if the log file parameter is not
     *            defined.
     * @param logLevel
     *            the log level for the logging of the application.
     */
    public void enableLogging(String logFile, String logLevel) {
        // Returns -1 for a null, empty or unknown level; an unknown level also prints an error.
        int priority = parsePriority(logLevel);

        if (logFile != null && logFile.length() > 0) {
            if (logLevel != null && logLevel.length() > 0) {
                // The level is given as text, so an unrecognised value still reaches this branch
                // and is sent as -1.
                _pfsService.configureLoggingToFile("com.ralnoro", priority, logFile);
            } else {
                _pfsService.configureLoggingToFile("com.ralnoro", logFile);
            }
        } else {
            // Without a log file, console logging is used only for a recognised level; otherwise
            // the default configuration applies.
            if (priority > 0) {
                _pfsService.configureLoggingToConsole("com.ralnoro", priority);
            } else {
                _pfsService.setupDefaultLoggingConfig();
            }
        }
    }

    /**
     * Parses the priority string and convert it to the equivalent int
     * parameter.
     *
     * @param logLevel
     *            The log level
     * @return the priority int parameter of the logged events for PFS logging.
     */
    private int parsePriority(String logLevel) {
        int result = -1;
        if (logLevel != null && logLevel.length() > 0) {
            if (logLevel.equalsIgnoreCase("debug")) {
                // Levels map to steps of 10000, from debug (10000) up to fatal (50000).
                result = 10000;
            } else if (logLevel.equalsIgnoreCase("info")) {
                result = 20000;
            } else if (logLevel.equalsIgnoreCase("warn")) {
                result = 30000;
            } else if (logLevel.equalsIgnoreCase("error")) {
                result = 40000;
            } else if (logLevel.equalsIgnoreCase("fatal")) {
                result = 50000;
            } else {
                String message = RB.getStringResource("Services.parsePriority.console.fmt.txt");

                _consoleWriter.printErrorLine(MessageFormat.format(message, logLevel));
            }
        }
        return result;
    }

    /**
     * This method sets up the PFS optimizer service when it is activated in
     * the configuration.
     */
    public void setupQueryCache() throws OutputManagementException {

        OutputManagementConfigurationInterface configuration = OutputManagementConfiguration.getInstance();

        boolean optimizerEnabled = false;

        String optimizerEnableOption = configuration.getString("Optimizer.Activated");

        // Matching ignores case, so "TRUE" and "True" both turn the optimizer on; null counts as
        // off.
        if (optimizerEnableOption != null && "true".equals(optimizerEnableOption.toLowerCase())) {
            optimizerEnabled = true;
        }

        if (optimizerEnabled) {
            Logger.info(RB.getStringResource("Services.setupOptimizer.logging.txt"), getClass().getName());

            final String optimizerLibname = configuration.getString("Optimizer.Libname");

            final String optimizerWorkSpaceServer = configuration
                    .getString("Optimizer.WorkspaceServer.Name");

            // Both the workspace server and the Libname must be defined
            // to configure the optimizer.
            if (optimizerLibname == null || optimizerWorkSpaceServer == null) {
                throw new OutputManagementException(RB.getStringResource("Services.setupOptimizer.Optimizer.Invalid.Configuration" +
                        ".exception" + ".txt"));
            }
            _optimizerService.setSasLibname("work");

            // The property is set process-wide and stays set after this call returns.
            System.setProperty(TableManager.PROPERTY_USE_WORK, Boolean.toString(true));

            _optimizerService.setWorkSpaceServer(optimizerWorkSpaceServer);

            // This needs a session context from startPlatformServices to exist already; otherwise
            // null is passed.
            _optimizerService.setSessionContext(getSessionContext());

            _optimizerService.turnOn();
        }
    }

    /**
     * @see com.ralnoro.report.output.management.services.ServicesInterface#disposeResources()
     */
    public void disposeResources() {

        if (getSessionContext() != null) {
            // Connections are closed before the lock is released and the session destroyed.
            _pfsService.closeConnections(getSessionContext());

            try {
                if (getSessionLock() != null) {
                    getSessionContext().unlock(getSessionLock());
                    setSessionLock(null);
                }
                // Any failure while unlocking or destroying is swallowed, so that file cleanup and
                // PFS disposal still run.
                getSessionContext().destroy();
                setSessionContext(null);
            } catch (Throwable throwable) {
                // ignore.
            }
        }

        // This runs whether or not a session existed, and it deletes files registered for cleanup,
        // including the temporary directory.
        FileCleanup.getInstance().deleteAllFilesNow();

        try {
            _pfsService.dispose();

        } catch (PfsException e) {
            String message = RB.getStringResource("Services.disposeResources.logging.fmt.txt");

            _consoleWriter.printErrorLine(MessageFormat.format(message, e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Set session context.
     *
     * @param sessionContext
     *            the session context instance
     */
    private void setSessionContext(SessionContextInterface sessionContext) {
        this._sessionContext = sessionContext;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.report.output.management.services.ServicesInterface#getSessionContext()
     */
    public SessionContextInterface getSessionContext() {
        return _sessionContext;
    }

    /**
     * Set session lock.
     *
     * @param sessionLock
     *            the session lock instance
     */
    private void setSessionLock(Object sessionLock) {
        this._sessionLock = sessionLock;
    }

    /**
     * @return the session lock.
     */
    private Object getSessionLock() {
        return _sessionLock;
    }

    /**
     * @param consoleWriter
     *            the writer used for console output
     */
    public void setConsoleWriter(ConsoleWriterInterface consoleWriter) {
        this._consoleWriter = consoleWriter;

    }

    /**
     * This method is responsible for creating the temporary directory for the
     * output management application. This directory is registered with the
     * File Cleanup code for deletion.
     */
    public void setupTemporaryDirectory() throws IOException {
        // The directory is published through the filecleanup property and registered for deletion,
        // so disposeResources removes it.
        File tempDirectory = FileUtil.createTempDirectory("sas.core.temp.");

        System.setProperty("sas.filecleanup.temp.directory", tempDirectory.getAbsolutePath());

        FileCleanup.getInstance().registerFileForDeletion(tempDirectory);
    }
}
