package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;

/**
 * DESC
 */
public interface DataProviderConsumer
{
    DataProvider getDataProvider() throws ReportRenderException;
}
