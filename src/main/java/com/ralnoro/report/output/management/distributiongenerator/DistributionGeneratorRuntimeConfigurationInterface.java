/*
 * Adds the distribution generator's execution arguments to the runtime configuration, together
 * with a check of those arguments that reports problems as OutputManagementException.
 */
package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.RuntimeConfigurationInterface;

/**
 * The runtime configuration of the distribution generator.
 */
public interface DistributionGeneratorRuntimeConfigurationInterface extends RuntimeConfigurationInterface {

	public DistributionGeneratorExecutionArguments getExecutionArguments();

	public void validateDistributionArguments() throws OutputManagementException;
}
