package com.ralnoro.report.output.management.util;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.render.helpers.ReportRepositoryHelper;
import com.ralnoro.report.render.helpers.ReportRepositoryHelperException;
import com.ralnoro.services.session.SessionContextInterface;

import java.text.MessageFormat;

/**
 * Report helpers of output management.
 */
public final class ReportUtil {

	private ReportUtil() {
	}

	/** Reads the report at the given repository URL in the session. */
	public static SASReport openReport(SessionContextInterface sessionContext, String reportUrl)
		throws OutputManagementException {
		try {
			return ReportRepositoryHelper.openReport(ReportRepositoryHelper.getRepositories(sessionContext), reportUrl,
				sessionContext);
		} catch (ReportRepositoryHelperException e) {
			throw new OutputManagementException(e, MessageFormat.format(
				RB.getStringResource("ReportUtil.openReport.exception.fmt.txt"), reportUrl));
		}
	}

	/**
	 * Applies the prompt values of the named prompt set of the report. An empty name asks for
	 * none. Named prompt sets are not stored anywhere this product can read them, so a name is
	 * refused rather than ignored.
	 */
	public static void applyPromptsOverride(String sasReportUri, SASReport report, String promptSetName)
		throws OutputManagementException {
		if (promptSetName == null || promptSetName.length() == 0) {
			return;
		}
		throw new OutputManagementException(MessageFormat.format(
			RB.getStringResource("ReportUtil.applyPromptsOverride.noPromptSet.exception.fmt.txt"), promptSetName, sasReportUri));
	}
}
