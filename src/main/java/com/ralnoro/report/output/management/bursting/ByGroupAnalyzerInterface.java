/*
 * Declares how bursting finds the data items a report section is grouped by, and the selections
 * that split the report into chunks. Selections can be found for a whole burst context or for an
 * open report model, a section and a hierarchy level.
 */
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

	public List retrieveByGroupDataItems(Section section) throws OutputManagementException;

	public List findByGroupSelections(BurstContextInterface burstContext) throws OutputManagementException;

	/**
	 * The section index and requested level select which section and which group break the
	 * selections are taken from.
	 */
	public List findByGroupSelections(ReportModelInterface reportModel, Section section, int sectionIndex, int requestedLevelInHierarchy) throws OutputManagementException;

	public String getByGroupValue(PageLocatorInterface pageLocator, int requestedLevelInHierarchy);

	public List retrieveByGroupDataItems(SASReport report, int sectionIndex) throws OutputManagementException;

	public List retrieveByGroupDataItems(BurstContextInterface context) throws OutputManagementException;

	/**
	 * The count of by-group data items in the numbered section of the report.
	 */
	public int calculateNumberOfByGroupDataItems(SASReport report, int sectionNumber) throws OutputManagementException;
}
