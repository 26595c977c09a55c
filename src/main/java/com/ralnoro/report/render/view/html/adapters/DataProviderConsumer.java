package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;

/**
 * An adapter that gets its data from a data provider.
 */
public interface DataProviderConsumer
{
    /**
     * Getting the provider may fail with ReportRenderException, which callers must handle.
     */
    DataProvider getDataProvider() throws ReportRenderException;
}
