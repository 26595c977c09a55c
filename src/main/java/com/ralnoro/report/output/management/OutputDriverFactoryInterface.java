package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Gives the initialized output driver for a metadata entity or a burst definition.
 */
public interface OutputDriverFactoryInterface {

	public OutputDriverInterface getDriver(MetadataEntityInterface metadataEntity) throws OutputManagementException;

	/**
	 * A burst definition has no session of its own, so the caller passes the one it runs in.
	 */
	public OutputDriverInterface getDriver(BurstDefinitionInterface burstDefinition, SessionContextInterface sc)
		throws OutputManagementException;
}
