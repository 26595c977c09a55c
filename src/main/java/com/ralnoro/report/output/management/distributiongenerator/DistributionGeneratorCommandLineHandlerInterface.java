package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.report.output.management.OutputManagementException;

/**
 * Parses the command line of the distribution generator.
 */
public interface DistributionGeneratorCommandLineHandlerInterface {

	/**
	 * Options not given stay null, so a distribution file can fill them.
	 */
	public DistributionGeneratorExecutionArguments parseArgs(String[] args) throws OutputManagementException;

	public String getHelpMessage();
}
