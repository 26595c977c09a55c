/*
 * Finds the by-group data selection of a top-level section; a flag set through
 * setIncludeFlattenedByGroups governs whether flattened by groups count.
 */
package com.ralnoro.report.render.models;

import com.ralnoro.report.models.Section;

import java.util.Map;

/**
 * Resolves the by groups of report sections.
 */
public interface ByGroupResolver
{
    ByGroupDataSelectionInfo retrieveByGroupDataSelection(Section topLevelSection, Map originalDataSelections) throws ReportModelException;

    void setIncludeFlattenedByGroups(boolean includeFlattened);
}
