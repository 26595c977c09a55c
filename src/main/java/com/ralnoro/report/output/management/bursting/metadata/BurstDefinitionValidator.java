/*
 * Checks a burst definition in a fixed order and throws on the first failed rule. The rules
 * require a report key, a burst set, a message, a section of zero or more, a level of one or more,
 * and a format of 1 or 2.
 */
package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.report.output.management.OutputManagementException;

/**
 * A burst definition needs its report, a burst set, a message, a section, a group break level
 * and an output format (1 HTML, 2 PDF).
 */
public class BurstDefinitionValidator implements BurstDefinitionValidatorInterface {

	public void validate(BurstDefinitionInterface burstDefinition) throws OutputManagementException {
		// fail always throws, so this null check also keeps the calls below from running on a null
		// definition.
		if (burstDefinition == null) {
			fail("BurstDefinitionValidator.validate.noDefinition.exception.txt");
		}
		String reportKey = burstDefinition.getReportMetadataEntityKey();
		if (reportKey == null || reportKey.length() == 0) {
			fail("BurstDefinitionValidator.validate.noReport.exception.txt");
		}
		if (burstDefinition.getBurstSet() == null) {
			fail("BurstDefinitionValidator.validate.noBurstSet.exception.txt");
		}
		if (burstDefinition.getMessageTemplate() == null) {
			fail("BurstDefinitionValidator.validate.noMessage.exception.txt");
		}
		// Section 0 passes, so section numbers start at zero.
		if (burstDefinition.getSection() < 0) {
			fail("BurstDefinitionValidator.validate.invalidSection.exception.txt");
		}
		if (burstDefinition.getLevel() < 1) {
			fail("BurstDefinitionValidator.validate.invalidLevel.exception.txt");
		}
		// For example, a format of 3 fails here, while 1 and 2 pass.
		if (burstDefinition.getFormat() != 1 && burstDefinition.getFormat() != 2) {
			fail("BurstDefinitionValidator.validate.invalidFormat.exception.txt");
		}
	}

	private static void fail(String key) throws OutputManagementException {
		throw new OutputManagementException(RB.getStringResource(key));
	}
}
