package com.ralnoro.report.render.view;

import com.ralnoro.report.render.models.ReportModelInterface;

/**
 * Creates the concrete view for one kind of view configuration.
 */
public interface ViewInstantiatorInterface
{
    /**
     * @return a new view of the report model for the configuration.
     */
    ViewInterface newView(ReportModelInterface reportModel, ViewConfigurationInterface viewConfiguration);
}
