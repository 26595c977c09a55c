package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.webreport.RendererException;

/**
 * Makes the rendered model of a web report: from the report being edited when there is one,
 * else from the report at the url.
 */
class RenderingFactoryAgent {

    private CitationReport _report;

    RenderingFactoryAgent(CitationReport report) {
        _report = report;
    }

    void setCitationReport(CitationReport report) {
        _report = report;
    }

    RenderedReportModel createRenderedReportModel(CitationUrl url, SessionScopeManager session, RenderingStatus status)
            throws RendererException {
        // Once a report is set, the URL is ignored. Setting the report to null switches back to
        // building from the URL.
        if (_report != null) {
            return RenderingFactory.createRenderedReportModel(_report.getROM(), session, _report, status);
        }
        // The report argument is null here, so the model is built only from what the URL leads to.
        return RenderingFactory.makeURLBasedRenderedReportModel(session, url, null, status);
    }
}
