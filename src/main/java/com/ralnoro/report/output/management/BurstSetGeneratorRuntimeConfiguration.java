package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.configuration.ConfigurationFileHandlerInterface;
import com.ralnoro.report.output.management.configuration.OutputManagementConfiguration;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;
import com.ralnoro.report.output.management.configuration.SpringBasedConfigurationInterface;

/**
 * Implementation of the {@link BurstSetGeneratorRuntimeConfigurationInterface} interface
 * 
 */
public class BurstSetGeneratorRuntimeConfiguration extends AbstractRuntimeConfiguration implements
		BurstSetGeneratorRuntimeConfigurationInterface {
	
	private BurstSetGeneratorCommandLineHandler _commandLineHandler;
	
	private BurstSetExecutionArgumentsInterface _information;


	/**
	 * Constructs a BurstSetGeneratorRuntimeConfiguration given the configuration file handler,
	 * instance of the reusable OutputManagement configuration settings, and the spring-based
	 * configuration.
	 * @param configurationFileHandler
	 * 			the configuration file handler
	 * @param outputManagementConfiguration
	 * 			the outputManagement configuration
	 * @param springBasedConfiguration
	 * 			the spring-based configuration.
	 */
	public BurstSetGeneratorRuntimeConfiguration(ConfigurationFileHandlerInterface configurationFileHandler,
	        OutputManagementConfigurationInterface outputManagementConfiguration,
	        SpringBasedConfigurationInterface springBasedConfiguration) {
		super(configurationFileHandler, outputManagementConfiguration, springBasedConfiguration);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.report.output.management.BurstSetGeneratorRuntimeConfigurationInterface#getExecutionArguments
	 * ()
	 */
	public BurstSetExecutionArgumentsInterface getExecutionArguments() {
		return this._information;
	}

	/**
	 * Setter for the burst output generator execution information POJO
	 * 
	 * @see {@link BurstSetExecutionArgumentsInterface}
	 * @param information
	 *            the burst output generator execution information POJO
	 */
	public void setInformation(final BurstSetExecutionArgumentsInterface information) {
		this._information = information;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.report.output.management.AbstractRuntimeConfiguration#processArguments(java.lang.String[])
	 */
	protected void processArguments(String[] args) throws OutputManagementException {
		try {
			setInformation(getCommandLineHandler().parseArgs(args));
		} catch (OutputManagementException e) {
			// The message and the full help text go to the error stream, and then the same
			// exception is rethrown so the caller still sees the failure.
			getConsoleWriter().printErrorLine(e.getMessage());
			getConsoleWriter().printErrorLine(getCommandLineHandler().getHelpMessage());

			throw e;
		}
	}

	/**
	 * Gets the help message of the command line handler
	 * 
	 * @return the help message
	 */
	public String getHelpMessage() {
		return getCommandLineHandler().getHelpMessage();
	}
	
	/**
	 * Created lazily on first use and then reused, so parsing and help share one handler bound to
	 * the OutputManagementConfiguration singleton.
	 */
	private BurstSetGeneratorCommandLineHandler getCommandLineHandler() {
		if(_commandLineHandler == null){
			_commandLineHandler = new BurstSetGeneratorCommandLineHandler(OutputManagementConfiguration.getInstance());
		}
		return _commandLineHandler;
	}
	

	/**
	 * Calls out the runtime configuration to ensure that the {@link OutputManagementConfiguration}
	 * has valid values for running the BurstSet Generator.
	 * 
	 * @throws OutputManagementException
	 *             The reason the options validation failed.
	 */
	public void validateBurstSetOptions() throws OutputManagementException {
		// Checks the shared singleton, not the configuration passed to the constructor, so the two
		// must be the same instance for the values set from the command line to be checked.
		OutputManagementConfiguration.getInstance().validateBurstSetOptions(true);
	}
}
