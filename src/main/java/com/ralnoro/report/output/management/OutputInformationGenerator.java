package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.metadata.MetadataHandlerInterface;

/**
 * Base of the output information generators: they find the entities through a metadata handler.
 */
public abstract class OutputInformationGenerator implements OutputInformationGeneratorInterface {

	private final MetadataHandlerInterface _metadataEntityHandler;

	/**
	 * A factory passes the same handler to every generator it creates, and each lookup of a run
	 * goes through it.
	 */
	protected OutputInformationGenerator(MetadataHandlerInterface metadataEntityHandler) {
		_metadataEntityHandler = metadataEntityHandler;
	}

	protected MetadataHandlerInterface getMetadataEntityHandler() {
		return _metadataEntityHandler;
	}
}
