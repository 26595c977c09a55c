package com.ralnoro.report.output.management.configuration;

import com.ralnoro.report.output.management.OutputManagementException;

/**
 * Loads the settings from the configuration file that the command line names (-c).
 */
public interface ConfigurationFileHandlerInterface {

	/**
	 * Takes the whole argument array, not just the file name.
	 */
	public void loadConfigFile(String[] args) throws OutputManagementException;
}
