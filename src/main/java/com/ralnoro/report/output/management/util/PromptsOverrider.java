package com.ralnoro.report.output.management.util;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.output.management.OutputManagementException;

import java.io.File;

/**
 * Overrides the prompt values of a report with those of a prompt set or a prompts file.
 */
public interface PromptsOverrider {

	/**
	 * Takes the prompt values from the prompt set of that name, stored with the report at
	 * sasReportUri.
	 */
	public void overrideWithPromptSet(String sasReportUri, SASReport report, String promptSetName) throws OutputManagementException;

	/**
	 * Takes the prompt values from the given file instead of a stored prompt set.
	 */
	public void overrideWithPromptsInfile(SASReport report, File promptValuesInfile) throws OutputManagementException;
}
