/*
 * Starts a run from the command-line arguments: initialize shows help and stops, or else loads
 * settings from a config file or a Spring XML file, prints a start message and passes the
 * arguments to the subclass's processArguments. Subclasses supply the help text and the argument
 * handling, and getString reads from the shared output management configuration. The console
 * writer and error reporter can be swapped through setters, but the default error reporter is
 * built with the default console writer, and setConsoleWriter does not rebuild it.
 */
package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.configuration.ConfigurationFileHandlerInterface;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;
import com.ralnoro.report.output.management.configuration.SpringBasedConfigurationInterface;

public abstract class AbstractRuntimeConfiguration implements RuntimeConfigurationInterface
{
	private final ConfigurationFileHandlerInterface _configurationFileHandler;
	private final SpringBasedConfigurationInterface _springBasedConfiguration;
	
    protected final OutputManagementConfigurationInterface _outputManagementConfiguration;

    /**
     * Starts true and turns false only after a Spring XML load succeeds, so it also stays true
     * when neither a config file nor a Spring file is named.
     */
    private boolean _isFileBased = true;
    
    private ConsoleWriterInterface _consoleWriter = new SystemConsoleWriter();
    private ErrorReporterInterface _errorReporter = new ErrorReporter(_consoleWriter);
    
    public AbstractRuntimeConfiguration(
    	ConfigurationFileHandlerInterface configurationFileHandler,
        OutputManagementConfigurationInterface outputManagementConfiguration,
        SpringBasedConfigurationInterface springBasedConfiguration)
	{
        _configurationFileHandler = configurationFileHandler;
        _outputManagementConfiguration = outputManagementConfiguration;
        _springBasedConfiguration = springBasedConfiguration;
	}
	
    public boolean initialize(String[] args) throws OutputManagementException
    {
    	boolean run = true;
    	
        if (AbstractCommandLineHandler.containsOption(args, "?", "help"))
        {
            _consoleWriter.printLine(getHelpMessage());
            // A false result tells the caller not to go on with the run; no configuration is
            // loaded and processArguments is not called.
            run = false;
        }
        else
        {
        	try
        	{
	            // The raw arguments are checked before any parsing, so only an exact "-c" or
	            // "--config-file" matches, and a config file wins when both it and a Spring file
	            // are given.
	            if (AbstractCommandLineHandler.containsOption(args, "c", "config-file"))
	            {
	            	_configurationFileHandler.loadConfigFile(args);
	            }
	            else if (AbstractCommandLineHandler.containsOption(args, "sxf", "spring-xml-file"))
				{
	            	_springBasedConfiguration.load(args);
	            	_isFileBased = false;
				}
        	}
        	catch (OutputManagementException e)
        	{
        		// The error is reported here and then rethrown, so the caller still sees the
        		// failure.
        		_errorReporter.reportError(e);
        		throw e;
        	}
        	
            // Reached even when neither configuration option is present.
            _consoleWriter.printLine(RB.getStringResource("OutputGenerator.run.commandline.console.txt"));
            processArguments(args);
        }
        
        return run;
    }
	
    public String getString(String key)
    {
    	return _outputManagementConfiguration.getString(key);
    }
    
    protected ConsoleWriterInterface getConsoleWriter()
    {
		return _consoleWriter;
	}

	public void setConsoleWriter(ConsoleWriterInterface consoleWriter)
	{
		_consoleWriter = consoleWriter;
	}
	
	protected ErrorReporterInterface getErrorReporter()
    {
		return _errorReporter;
	}

	public void setErrorReporter(ErrorReporterInterface errorReporter)
	{
		_errorReporter = errorReporter;
	}

	public final boolean isFileBased()
	{
		return _isFileBased;
	}

	protected abstract void processArguments(String[] arguments) throws OutputManagementException;

	protected abstract String getHelpMessage();

}
