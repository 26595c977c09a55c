/*
 * Adds the output generator's arguments to the shared runtime configuration, plus a check for each
 * mode, each failing by throwing OutputManagementException.
 */
package com.ralnoro.report.output.management;

/**
 * The runtime configuration of the output generator.
 */
public interface OutputGeneratorRuntimeConfigurationInterface extends RuntimeConfigurationInterface {

	public OutputExecutionArgumentsInterface getExecutionArguments();

	public void validateBatchArguments() throws OutputManagementException;

	public void validateExtractArguments() throws OutputManagementException;

	public void validateBurstArguments() throws OutputManagementException;
}
