/*
 * Holds, unchanged after construction, what is needed to open a report: its location, an optional
 * section to show, optional parameters and optional server info for absolute links. The shorter
 * constructors pass null for every part they omit, so callers must expect null from the other
 * getters.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

/**
 * A request to open a report: where the report is, which section to show, the parameters to
 * apply and, for an absolute link, the application's server.
 */
public class OpenReportRequest {

    private final AppServerInfo _appServerInfo;
    private final CitationUrl _reportLocation;
    private final String _targetSectionIdentifier;
    private final ReportParameters _reportParameters;

    /**
     * A relative request with no server, target section or parameters.
     */
    public OpenReportRequest(CitationUrl reportLocation) {
        this(null, reportLocation, null, null);
    }

    public OpenReportRequest(AppServerInfo appServerInfo, CitationUrl reportLocation) {
        this(appServerInfo, reportLocation, null, null);
    }

    public OpenReportRequest(AppServerInfo appServerInfo, CitationUrl reportLocation,
                             String targetSectionIdentifier, ReportParameters reportParameters) {
        _appServerInfo = appServerInfo;
        _reportLocation = reportLocation;
        _targetSectionIdentifier = targetSectionIdentifier;
        // Stored as given; null means no parameters were supplied, while an empty ReportParameters
        // reports isEmpty.
        _reportParameters = reportParameters;
    }

    public AppServerInfo getAppServerInfo() {
        return _appServerInfo;
    }

    public CitationUrl getReportLocation() {
        return _reportLocation;
    }

    public String getTargetSectionIdentifier() {
        return _targetSectionIdentifier;
    }

    public ReportParameters getReportParameters() {
        return _reportParameters;
    }
}
