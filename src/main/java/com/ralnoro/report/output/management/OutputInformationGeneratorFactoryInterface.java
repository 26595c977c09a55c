package com.ralnoro.report.output.management;

/**
 * Gives the output information generator for the mode of a run.
 */
public interface OutputInformationGeneratorFactoryInterface {

	/**
	 * Chooses by the arguments' mode; the caller then calls generate on the result.
	 */
	public OutputInformationGeneratorInterface create(OutputExecutionArgumentsInterface executionArguments);
}
