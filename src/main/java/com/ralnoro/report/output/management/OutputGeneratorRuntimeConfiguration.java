/*
 * Parses outputgen arguments through a single, lazily created command line handler and keeps the
 * result for later callers. If parsing fails, the error message and the full help text are written
 * to the error console before the exception is rethrown. Any non-option arguments left after a
 * successful parse are reported as unrecognized but do not stop processing. The three validate
 * methods hand the result of isFileBased() to the shared output management configuration, which
 * does the mode-specific checks.
 */
package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.configuration.ConfigurationFileHandlerInterface;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;
import com.ralnoro.report.output.management.configuration.SpringBasedConfigurationInterface;

import java.text.MessageFormat;

public final class OutputGeneratorRuntimeConfiguration extends AbstractRuntimeConfiguration implements OutputGeneratorRuntimeConfigurationInterface
{

    private OutputGeneratorCommandLineHandler _commandLineHandler;

    private OutputExecutionArgumentsInterface _executionArguments;

    public OutputGeneratorRuntimeConfiguration(ConfigurationFileHandlerInterface configurationFileHandler,
        OutputManagementConfigurationInterface outputManagementConfiguration,
        SpringBasedConfigurationInterface springBasedConfiguration)
    {
        super(configurationFileHandler, outputManagementConfiguration, springBasedConfiguration);
    }


    protected void processArguments(String[] args) throws OutputManagementException
    {
        // The catch prints both the cause and the usage text so the user sees how to correct the
        // command line; the exception still propagates to the caller.
        try
        {
            _executionArguments = getCommandLineHandler().parseArgs(args);
        }
        catch (OutputManagementException e)
        {
            getConsoleWriter().printErrorLine(e.getMessage());
            getConsoleWriter().printErrorLine(getCommandLineHandler().getHelpMessage());
            throw e;
        }

        // Each leftover token gets its own unrecognized-option line, and processing carries on.
        String[] nonOptionArgs = getCommandLineHandler().getNonOptionArguments();
        if(nonOptionArgs != null)
        {
            ConsoleWriterInterface consoleWriter = getConsoleWriter();
            for(int i=0; i<nonOptionArgs.length; i++)
            {
                consoleWriter.printErrorLine(MessageFormat.format(RB.getStringResource("CommandLineHandler.parseArgs.UnrecognizedOption.console.fmt.txt"),
                    new String[]{nonOptionArgs[i]}));
            }
        }
    }

    protected String getHelpMessage()
    {
        return getCommandLineHandler().getHelpMessage();
    }

    /**
     * The handler is cached so that getNonOptionArguments reads the same instance that parseArgs
     * filled in; a new handler would report an empty array, because that field is only set by
     * parseArgs.
     */
    private OutputGeneratorCommandLineHandler getCommandLineHandler()
    {
        if (_commandLineHandler == null)
        {
            _commandLineHandler = new OutputGeneratorCommandLineHandler(_outputManagementConfiguration);
        }

        return _commandLineHandler;
    }

    /**
     * Stays null until processArguments has parsed the arguments successfully.
     */
    public OutputExecutionArgumentsInterface getExecutionArguments()
    {
        return _executionArguments;
    }

    /**
     * Each validate method passes isFileBased() to the matching check on the shared configuration.
     */
    public void validateExtractArguments() throws OutputManagementException
    {
        _outputManagementConfiguration.validateExtractOptions(isFileBased());
    }

    public void validateBatchArguments() throws OutputManagementException
    {
        _outputManagementConfiguration.validateBatchOptions(isFileBased());
    }

    public void validateBurstArguments() throws OutputManagementException
    {
        _outputManagementConfiguration.validateBurstOptions(isFileBased());
    }

}
