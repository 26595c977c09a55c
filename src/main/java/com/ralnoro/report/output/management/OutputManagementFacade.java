package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Entry point of output management: gives the initialized driver (batch, extract or burst) for a
 * metadata entity or a burst definition.
 */
public class OutputManagementFacade implements OutputManagementFacadeInterface {

	/**
	 * Each call goes to DefaultOutputDriverFactory.newFactory(); the facade keeps nothing between
	 * calls.
	 */
	public OutputDriverInterface getDriver(MetadataEntityInterface metadataEntity) throws OutputManagementException {
		return DefaultOutputDriverFactory.newFactory().getDriver(metadataEntity);
	}

	/**
	 * Not part of OutputManagementFacadeInterface; callers need this class to get a driver for a
	 * burst definition.
	 */
	public OutputDriverInterface getDriver(BurstDefinitionInterface burstDefinition, SessionContextInterface sc)
		throws OutputManagementException {
		return DefaultOutputDriverFactory.newFactory().getDriver(burstDefinition, sc);
	}
}
