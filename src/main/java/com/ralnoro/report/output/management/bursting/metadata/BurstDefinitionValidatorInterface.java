package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.report.output.management.OutputManagementException;

/**
 * Checks that a burst definition is complete enough to be saved and run.
 */
public interface BurstDefinitionValidatorInterface {

	/**
	 * Returns normally when the definition passes; otherwise it throws OutputManagementException.
	 */
	public void validate(BurstDefinitionInterface burstDefinition) throws OutputManagementException;
}
