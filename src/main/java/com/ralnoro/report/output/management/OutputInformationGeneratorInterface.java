package com.ralnoro.report.output.management;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * Works out from the arguments of a run which metadata entities to generate output for, and how.
 */
public interface OutputInformationGeneratorInterface {

	/**
	 * One entry for each entity to output; each entry carries its own directive.
	 */
	public OutputInformation[] generate(OutputExecutionArgumentsInterface executionArguments, SessionContextInterface context)
		throws OutputManagementException;
}
