/*
 * Factory that creates an OlapTableDataProviderProxy from the table, report data model and
 * dual-items flag, passing all three unchanged. It has no fields, so a single instance can serve
 * any number of calls.
 */
package com.ralnoro.report.render.data.provider.olap;

import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;

public class OlapTableDataProviderProxyFactory implements OlapDataProviderFactory {
    public OlapTableDataProviderProxyFactory() {
    }

    public OlapDataProvider newDataProvider(Table table,
                                            ReportDataModelInterface reportDataModel,
                                            boolean requestDualItems) throws ReportRenderException {
        return new OlapTableDataProviderProxy(table, reportDataModel, requestDualItems);
    }
}
