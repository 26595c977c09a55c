package com.ralnoro.report.output.management.bursting;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * What one burst run works with: the burst definition, the session and the report model of the
 * report being burst.
 */
public interface BurstContextInterface {

	/**
	 * The definition the run works from. BurstDriver may already have applied the directive's
	 * prompt and channel-age overrides to it.
	 */
	public BurstDefinitionInterface getBurstDefinition();

	public SessionContextInterface getSessionContext();

	/** The report model of the definition's report, opened on first use. */
	public ReportModelInterface getReportModel() throws OutputManagementException;

	/** Releases the report model (a later getReportModel opens it again). */
	public void closeReportModel();
}
