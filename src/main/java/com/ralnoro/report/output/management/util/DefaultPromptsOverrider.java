package com.ralnoro.report.output.management.util;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.output.management.OutputManagementException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class is the default implementation of a PromptsOverrider. This class will prove useful
 * in cases where there is no need for any pre- or post- processing of reports based on prompt
 * overrides.
 *
 */
public class DefaultPromptsOverrider implements PromptsOverrider
{
	public void overrideWithPromptSet(String sasReportUri, SASReport report, String promptSetName)
		throws OutputManagementException
	{
		ReportUtil.applyPromptsOverride(sasReportUri, report, promptSetName);
	}

	public void overrideWithPromptsInfile(SASReport report, File promptValuesInfile)
		throws OutputManagementException
	{
		// These checks run before any stream is opened, so bad input never touches the report.
		if (promptValuesInfile == null)
		{
			throw new IllegalArgumentException("promptValuesInfile cannot be null");
		}
		if (report == null)
		{
			throw new IllegalArgumentException("report cannot be null");
		}
		if (!promptValuesInfile.exists())
		{
			throw new IllegalArgumentException("file " + promptValuesInfile.getName() + " does not exist.");
		}

		try
		{
			// The stream is never closed here. Only the message of the cause is kept, and its
			// stack is dropped.
			FileInputStream istream = new FileInputStream(promptValuesInfile);
			report.applyPromptValueOverrides(istream);
		}
		catch (IOException ie)
		{
			throw new OutputManagementException(ie.getMessage());
		}
		catch (PromptException pe)
		{
			throw new OutputManagementException(pe.getMessage());
		}
	}
}
