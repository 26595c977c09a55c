package com.ralnoro.report.output.management;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.output.management.bursting.ByGroupAnalyzer;
import com.ralnoro.report.output.management.bursting.ByGroupAnalyzerInterface;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerInterface;
import com.ralnoro.report.output.management.bursting.metadata.BurstMetadataPersistenceManagerInterface;
import com.ralnoro.report.output.management.bursting.metadata.OMRPersistenceManager;
import com.ralnoro.report.output.management.configuration.OutputManagementConfiguration;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationFileHandler;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;
import com.ralnoro.report.output.management.configuration.SpringBasedConfigurationInterface;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.metadata.MetadataHandler;
import com.ralnoro.report.output.management.metadata.MetadataHandlerInterface;
import com.ralnoro.report.output.management.services.OptimizerService;
import com.ralnoro.report.output.management.services.PfsServiceImpl;
import com.ralnoro.report.output.management.services.Services;
import com.ralnoro.report.output.management.services.ServicesInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.text.MessageFormat;

/**
 * Command line application used to create a BurstSet Source and BurstSet. This application
 * can be executed by itself as a command line executable. For more information, see
 * burstsetgen.exe -?
 */
public class BurstSetGenerator {
    /**
     * The generator's configuration
     */
    private final BurstSetGeneratorRuntimeConfigurationInterface _configuration;

    /**
     * The services used to communicate with the SAS platform
     */
    private final ServicesInterface _services;

    /**
     * The MetadataHandler is used to retrieve MetadataEntity instances based on the users
     * identifier selection.
     */
    private final MetadataHandlerInterface _metadataHandler;

    /**
     * Console writer used to communicate with the end user
     */
    private ConsoleWriterInterface _consoleWriter = new SystemConsoleWriter();

    /**
     * Used to report any caught errors
     */
    private ErrorReporterInterface _errorReporter = new ErrorReporter(_consoleWriter);

    /**
     * Used to determine the number of BY groups in the source report
     */
    private ByGroupAnalyzerInterface _byGroupAnalyzer = new ByGroupAnalyzer();

    /**
     * Used to persist and retrieve report objects to and from the OMR
     */
    private BurstMetadataPersistenceManagerInterface _persistenceManager;

    /**
     * Constructs a BurstSetGenerator
     * 
     * @param burstSetRuntimeConfiguration
     *            The generator's runtime configuration
     * @param services
     *            The services used to communicate with the SAS platform
     * @param metadatEntityHandler
     *            Used to create entity instances based on the users identifier selection
     * 
     */
    public BurstSetGenerator(BurstSetGeneratorRuntimeConfigurationInterface burstSetRuntimeConfiguration,
            ServicesInterface services, MetadataHandlerInterface metadatEntityHandler) {
        this._configuration = burstSetRuntimeConfiguration;
        this._services = services;
        this._metadataHandler = metadatEntityHandler;
    }

    /**
     * Generates a BurstSet Source given the passed command line arguments. This method can be
     * executed as a command line executable.
     * 
     * @return zero when the BurstSet was generated
     * 
     * @throws OutputManagementException
     *             if an error occurred
     */
    public int run() throws OutputManagementException {
        // Stays zero on every path that returns; any failure leaves by the exception thrown from
        // the catch block, so callers never see a non-zero value from here.
        int returnCode = 0;
        try {
            this._consoleWriter.printLine(RB.getStringResource("OutputGenerator.run.validate.console.txt"));

            // Validation runs before the temporary directory and platform services are set up, so
            // a bad configuration fails without starting anything that must later be torn down.
            this._configuration.validateBurstSetOptions();
            this._services.setupTemporaryDirectory();
            // The source identifier and the file-based flag come from the parsed arguments, so
            // these must have been set before run is called.
            this._services.startPlatformServices(false, this._configuration.getExecutionArguments().getSource(), this._configuration.isFileBased());
            this._services.enableLogging(this._configuration.getString("Log.File"), this._configuration
                    .getString("Log.Level"));
            this._consoleWriter.printLine(RB.getStringResource("OutputGenerator.run.begin.console.txt"));
            generateBurstSet();
            this._consoleWriter.printLine(RB.getStringResource("OutputGenerator.run.done.console.txt"));

        } catch (Throwable t) {
            this._errorReporter.reportError(t);
            OutputManagementException exception = new OutputManagementException();
            exception.initCause(t);
            throw exception;
        } finally {
            // Runs on success and failure alike, including when startup itself failed part way, so
            // disposeResources has to cope with services that were never started.
            this._services.disposeResources();
        }
        return returnCode;
    }

    /**
     * Generates a BurstSet given the command line options
     * 
     * @throws Exception
     */
    private void generateBurstSet() throws Exception {

        String entityIdentifier = this._configuration.getExecutionArguments().getSource();
        MetadataEntityInterface metadataEntity = this._metadataHandler.retrieve(this._services.getSessionContext(),
                entityIdentifier);

        /*
         * verify we have a report
         */
        if (metadataEntity == null) { // the handler gives null for a source it cannot find
            throw new OutputManagementException(MessageFormat.format(RB
                    .getStringResource("BurstSetGenerator.generateOutput.notareport.fmt.txt"), entityIdentifier));
        }
        PathUrl pathUrl = metadataEntity.getPathUrl();
        // The entity found by identifier may not be a report; it is checked here before any burst
        // metadata is created, so a wrong source leaves nothing behind in the repository.
        EntryInterface entry = this._metadataHandler.getReportEntry(this._services.getSessionContext(), pathUrl);
        if (!this._metadataHandler.isReportEntry(entry)) {
            String notReportMessage = MessageFormat.format(RB
                    .getStringResource("BurstSetGenerator.generateOutput.notareport.fmt.txt"), pathUrl);
            throw new OutputManagementException(notReportMessage);
        }

        String libname = this._configuration.getString("OutputManagement.Libname");
        // create a metadata object stored in the OMR
        BurstMetadataManagerInterface manager = this._metadataHandler.newBurstMetadataManager(this._services
                .getSessionContext(), libname);

        BurstDefinitionInterface burstDefinition = manager.newBurstDefinition();
        burstDefinition.setReportMetadataEntityKey(metadataEntity.getMetadataKey());

        // The command line section is 1-based and the default is 1, so the default maps to index
        // 0. A section of 0 on the command line passes the digit check and becomes -1 here.
        int sectionIndex = this._configuration.getExecutionArguments().getReportSection() - 1;//arg is 1-based, internal index is 0-based
        burstDefinition.setSection(sectionIndex);

        int groupBreakLevel = this._configuration.getExecutionArguments().getGroupBreakLevel();
        // -1 matches BurstSetGeneratorCommandLineHandler.ALL_GROUPBREAK_LEVELS, the value used
        // when the option is "all" or absent. It is replaced by the number of BY group data items
        // in the chosen section, so the stored level is never -1.
        if (groupBreakLevel == -1) { // -1 is all
            // The report is loaded only in the "all" case; an explicit level is stored as given,
            // without being checked against the report.
            SASReport report = loadSasReport(burstDefinition, metadataEntity.getSessionContext());
            groupBreakLevel = this._byGroupAnalyzer.calculateNumberOfByGroupDataItems(report, sectionIndex);
        }
        burstDefinition.setLevel(groupBreakLevel);

        String burstSetSourceName = this._configuration.getExecutionArguments().getBurstSetName();
        // The parser always sets a name, defaulting to "burstset", so null is only possible with
        // some other source of execution arguments.
        if (burstSetSourceName != null) {
            burstSetSourceName = burstSetSourceName.trim();
        }
        // An existing BurstSet Source with the same trimmed name stops the run unless the force
        // option was given; with force the create call below goes ahead.
        if (manager.burstSetSourceExists(this._services.getSessionContext(), burstSetSourceName)
                && !this._configuration.getExecutionArguments().isForceBurstSetOverride()) {
            String msg = RB.getStringResource("BurstSetGenerator.generateOutput.burstsetsourceexists.fmt.txt");
            throw new OutputManagementException(MessageFormat.format(msg, new Object[] { burstSetSourceName }));
        }

        manager.createNewBurstSetSourceOnBurstDefinition(burstDefinition, burstSetSourceName, this._services
                .getSessionContext());
        String successMessage = MessageFormat.format(RB
                .getStringResource("BurstSetGenerator.generateOutput.burstsetcreated.fmt.txt"),
                new Object[] { burstSetSourceName });
        this._consoleWriter.printLine(successMessage);
        if (Logger.isInfoEnabled()) {
            Logger.info(successMessage, getClass().getName());
        }
    }

    /**
     * Loads a SAS Report object stored in the Output Management Repository given a Burst Definition
     * 
     * @param burstDefinition
     *            the Burst Definition
     * @param sessionContext
     *            the session
     * @return the SAS Report object stored in the Output Management Repository.
     * 
     * @throws OutputManagementException
     */
    private SASReport loadSasReport(final BurstDefinitionInterface burstDefinition,
            final SessionContextInterface sessionContext) throws OutputManagementException {
        // The persistence manager is created lazily with the entity's session, unless one was set
        // through setPersistenceManager first.
        if (this._persistenceManager == null) {
            this._persistenceManager = new OMRPersistenceManager(sessionContext);
        }
        return this._persistenceManager.getReportByEntityKey(burstDefinition.getReportMetadataEntityKey());
    }

    /**
     * Java main method for command line invocation. This form of invocation is used by the
     * burstsetgen.exe executable.
     * 
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
        try {
            // Initialize the basic runtime options options
            SystemConsoleWriter systemConsoleWriter = new SystemConsoleWriter();
            OutputManagementConfigurationInterface configuration = OutputManagementConfiguration.getInstance();
            OutputManagementConfigurationFileHandler configurationFileHandler = new OutputManagementConfigurationFileHandler(
                    systemConsoleWriter, configuration);
            SpringBasedConfigurationInterface springBasedConfiguration = new SpringBasedConfigurationHandler(
                    configuration, new DefaultApplicationContextFactory());

            BurstSetGeneratorRuntimeConfigurationInterface runtimeConfiguration = new BurstSetGeneratorRuntimeConfiguration(
                    configurationFileHandler, configuration, springBasedConfiguration);

            // When initialize returns false, main returns without System.exit and nothing is
            // generated.
            if (runtimeConfiguration.initialize(args)) {
                MetadataHandler metadataEntityHandler = new MetadataHandler();
                ServicesInterface services = new Services(new JobHandler(), new PfsServiceImpl(),
                        new OptimizerService());
                BurstSetGenerator burstSetGenerator = new BurstSetGenerator(runtimeConfiguration, services,
                        metadataEntityHandler);

                // a failed run throws an OutputManagementException, which exits with status 1
                System.exit(burstSetGenerator.run());
            }

        } catch (OutputManagementException e) {
            System.exit(1);
        }
    }

    /**
     * Sets the console writer used to communicate with the end user
     * 
     * @param consoleWriter
     *            the console writer used to communicate with the end user
     */
    public void setConsoleWriter(final ConsoleWriterInterface consoleWriter) {
        this._consoleWriter = consoleWriter;
    }

    /**
     * Sets the ByGroupAnalyzer used to determine the number of BY groups in the report
     * 
     * @param byGroupProcessor
     *            the ByGroupAnalyzer used to determine the number of BY groups in the report
     */
    public void setByGroupProcessor(final ByGroupAnalyzerInterface byGroupProcessor) {
        this._byGroupAnalyzer = byGroupProcessor;
    }

    /**
     * Sets the error reporter used to report errors
     * 
     * @param errorReporter
     *            the error reporter used to report errors
     */
    public void setErrorReporter(final ErrorReporterInterface errorReporter) {
        this._errorReporter = errorReporter;
    }

    /**
     * Sets the persistence manager used to persist and retrieve metadata objects to a repository
     * 
     * @param persistenceManager
     *            the persistence manager to use for generating the BurstSet Source definition.
     */
    public void setPersistenceManager(final BurstMetadataPersistenceManagerInterface persistenceManager) {
        this._persistenceManager = persistenceManager;
    }
}
