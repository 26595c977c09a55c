package com.ralnoro.report.output.management.bursting;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;

import java.util.List;

/**
 * Finds the by-group selections of a report section that bursting splits the report on.
 */
public interface ByGroupAnalyzerInterface {

	public List retrieveByGroupDataItems(final Section section) throws OutputManagementException;

	public List findByGroupSelections(final BurstContextInterface burstContext) throws OutputManagementException;

	public List findByGroupSelections(final ReportModelInterface reportModel, final Section section, final int sectionIndex, final int requestedLevelInHierarchy) throws OutputManagementException;

	public String getByGroupValue(final PageLocatorInterface pageLocator, final int requestedLevelInHierarchy);

	public List retrieveByGroupDataItems(final SASReport report, final int sectionIndex) throws OutputManagementException;

	public List retrieveByGroupDataItems(final BurstContextInterface context) throws OutputManagementException;

	public int calculateNumberOfByGroupDataItems(final SASReport report, final int sectionNumber) throws OutputManagementException;
}
