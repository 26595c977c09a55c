package com.ralnoro.report.output.management.batch;

import com.ralnoro.report.output.management.OutputDirectiveInterface;
import com.ralnoro.report.output.management.OutputDriverInterface;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;

/**
 * Driver of the reports that carry an "Extract" instruction. No extract format is defined for
 * them in this product, so generating their output is refused.
 */
public class ExtractDriver implements OutputDriverInterface {

	private final MetadataEntityInterface _metadataEntity;

	public ExtractDriver(MetadataEntityInterface metadataEntity) {
		_metadataEntity = metadataEntity;
	}

	public void initialize() throws OutputManagementException {
		if (!_metadataEntity.hasPathUrl() || _metadataEntity.getPathUrl() == null) {
			throw new OutputManagementException(RB.getStringResource("BatchDriver.initialize.noPathUrl.exception.txt"));
		}
	}

	public void generateOutput(OutputDirectiveInterface directive) throws OutputManagementException {
		throw new OutputManagementException(RB.getStringResource("ExtractDriver.generateOutput.notAvailable.exception.txt"));
	}
}
