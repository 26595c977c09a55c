package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;

/**
 * One piece of work of the output generator: a metadata entity and the directive for its output.
 */
public class OutputInformation {

	private final MetadataEntityInterface _metadataEntity;
	private final OutputDirectiveInterface _outputDirective;

	/**
	 * Both are kept as given. The directive's kind must suit the entity's driver, which casts it
	 * or refuses it.
	 */
	public OutputInformation(MetadataEntityInterface metadataEntity, OutputDirectiveInterface outputDirective) {
		_metadataEntity = metadataEntity;
		_outputDirective = outputDirective;
	}

	public MetadataEntityInterface getMetadataEntityInterface() {
		return _metadataEntity;
	}

	public OutputDirectiveInterface getOutputDirective() {
		return _outputDirective;
	}
}
