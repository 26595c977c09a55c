/*
 * Implementations turn an OLAP table and its report data model into an OlapDataProvider.
 */
package com.ralnoro.report.render.data.provider.olap;

import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;

/**
 * Creates the data providers of OLAP tables.
 */
public interface OlapDataProviderFactory
{
    /**
     * Throws ReportRenderException when the provider cannot be created.
     */
    OlapDataProvider newDataProvider(Table table, ReportDataModelInterface reportDataModel, boolean requestDualItems) throws ReportRenderException;
}
