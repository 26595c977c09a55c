package com.ralnoro.apps.citation.view.contentgeneration.report;

/**
 * What a report controller's page renderer needs besides the report: the name of the page's form
 * and the path of the controller's action.
 */
public class ReportRendererConfig {

    private final String _pageFormName;
    private final String _reportControllerPath;

    /**
     * Both values are kept as given, with no null check, and never change afterwards.
     */
    public ReportRendererConfig(String pageFormName, String reportControllerPath) {
        _pageFormName = pageFormName;
        _reportControllerPath = reportControllerPath;
    }

    public String getPageFormName() {
        return _pageFormName;
    }

    public String getReportControllerPath() {
        return _reportControllerPath;
    }
}
