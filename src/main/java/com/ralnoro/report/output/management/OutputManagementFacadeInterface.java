package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;

/**
 * Entry point of output management for a caller: the driver that generates an entity's output.
 */
public interface OutputManagementFacadeInterface {

	/**
	 * Burst definitions are reached only through OutputManagementFacade, not this interface.
	 */
	public OutputDriverInterface getDriver(MetadataEntityInterface metadataEntity) throws OutputManagementException;
}
