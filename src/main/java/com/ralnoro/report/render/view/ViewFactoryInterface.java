package com.ralnoro.report.render.view;

import com.ralnoro.report.render.models.ReportModelInterface;

/**
 * Builds views of report models.
 */
public interface ViewFactoryInterface
{
    /**
     * @return a new view of the report model, of the kind the configuration asks for.
     */
    ViewInterface newView(ReportModelInterface reportModel, ViewConfigurationInterface viewConfiguration);
}
