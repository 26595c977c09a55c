package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.report.output.management.AbstractRuntimeConfiguration;
import com.ralnoro.report.output.management.DefaultApplicationContextFactory;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.SpringBasedConfigurationHandler;
import com.ralnoro.report.output.management.configuration.ConfigurationFileHandlerInterface;
import com.ralnoro.report.output.management.configuration.OutputManagementConfiguration;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;

/**
 * The configuration information needed at runtime of the DistributionGenerator.
 * This includes information extracted from both the configuration file and the
 * command line.
 */
public class DistributionGeneratorRuntimeConfiguration extends
        AbstractRuntimeConfiguration implements
        DistributionGeneratorRuntimeConfigurationInterface {
    private DistributionGeneratorCommandLineHandlerInterface _commandLineHandler;

    private DistributionGeneratorExecutionArguments _arguments;

    /**
     * Initializes the configuration with the given configuration file handler
     * and output management configuration.
     * 
     * @param configurationFileHandler
     *            The configuration file handler.
     * @param outputManagementConfiguration
     *            The output management configuration.
     */
    public DistributionGeneratorRuntimeConfiguration(
            ConfigurationFileHandlerInterface configurationFileHandler,
            OutputManagementConfigurationInterface outputManagementConfiguration) {
        super(configurationFileHandler, outputManagementConfiguration, new SpringBasedConfigurationHandler(
                outputManagementConfiguration, new DefaultApplicationContextFactory()));
    }

    protected String getHelpMessage() {
        return getCommandLineHandler().getHelpMessage();
    }

    protected void processArguments(String[] args)
            throws OutputManagementException {
        try {
            // The parsed arguments replace any earlier ones; on failure the previous value is
            // kept.
            setInformation(getCommandLineHandler().parseArgs(args));
        } catch (OutputManagementException e) {
            // The error and the full help text go to the error stream before the exception is
            // rethrown to the caller.
            getConsoleWriter().printErrorLine(e.getMessage());
            getConsoleWriter().printErrorLine(getCommandLineHandler().getHelpMessage());
            throw e;
        }
    }

    private DistributionGeneratorCommandLineHandlerInterface getCommandLineHandler() {
        // Created lazily so a handler set through setCommandLineHandler beforehand is used
        // instead.
        if (_commandLineHandler == null) {
            _commandLineHandler = new DistributionGeneratorCommandLineHandler(OutputManagementConfiguration.getInstance());
        }

        return _commandLineHandler;
    }

    /**
     * Sets the command line handler that was specified for the configuration.
     * 
     * @param commandLineHandler
     *            The command line handler.
     */
    public void setCommandLineHandler(
            DistributionGeneratorCommandLineHandlerInterface commandLineHandler) {
        _commandLineHandler = commandLineHandler;
    }

    private void setInformation(
            DistributionGeneratorExecutionArguments information) {
        _arguments = information;
    }

    /**
     * Retrieves the DistributionGenerator specific input arguments.
     * 
     * @return The DistributionGenerator specific input arguments.
     */
    public DistributionGeneratorExecutionArguments getExecutionArguments() {
        // Null until processArguments has parsed the command line successfully.
        return _arguments;
    }

    /**
     * Validates the distribution arguments to ensure that all required fields
     * are filled.
     * 
     * @throws OutputManagementException
     *             when not all required fields are filled.
     */
    public void validateDistributionArguments() throws OutputManagementException {
        // Only the report identifier and from address are checked here, in that order, so only the
        // first missing one is reported.
        if (_arguments.getReportIdentifier() == null) {
            throw new OutputManagementException(RB.getStringResource(
                    "DistributionGeneratorRuntimeConfiguration.validateDistributionArgument.noReportRef.exception.txt")); //$NON-NLS-1$
        } else if (_arguments.getMessageFromEmail() == null) {
            throw new OutputManagementException(RB.getStringResource(
            "DistributionGeneratorRuntimeConfiguration.validateDistributionArgument.noFromEmail.exception.txt")); //$NON-NLS-1$
        }
    }
}
