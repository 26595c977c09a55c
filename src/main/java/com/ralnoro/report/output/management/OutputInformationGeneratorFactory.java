package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.metadata.MetadataHandlerInterface;

/**
 * Gives the output information generator for the mode of a run: bursting (mode 1) or batch and
 * extract (the reports of the source).
 */
public class OutputInformationGeneratorFactory implements OutputInformationGeneratorFactoryInterface {

	private final MetadataHandlerInterface _metadataHandler;

	public OutputInformationGeneratorFactory(MetadataHandlerInterface metadataHandler) {
		_metadataHandler = metadataHandler;
	}

	/**
	 * Builds a new generator on each call.
	 */
	public OutputInformationGeneratorInterface create(OutputExecutionArgumentsInterface executionArguments) {
		// Only mode 1 bursts. Every other mode, extract included, goes to the batch generator,
		// which picks the directive kind from the mode.
		if (executionArguments.getMode() == 1) {
			return new BurstOutputInformationGenerator(_metadataHandler);
		}
		return new BatchOutputInformationGenerator(_metadataHandler);
	}
}
