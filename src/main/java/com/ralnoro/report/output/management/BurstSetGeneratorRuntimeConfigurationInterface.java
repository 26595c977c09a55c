package com.ralnoro.report.output.management;

/**
 * The runtime configuration of the burst set generator.
 */
public interface BurstSetGeneratorRuntimeConfigurationInterface extends RuntimeConfigurationInterface {

	public BurstSetExecutionArgumentsInterface getExecutionArguments();

	/**
	 * Throws when the burst set options in the arguments cannot be used.
	 */
	public void validateBurstSetOptions() throws OutputManagementException;
}
