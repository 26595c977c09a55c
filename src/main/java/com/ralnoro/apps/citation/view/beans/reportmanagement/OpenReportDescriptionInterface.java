package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;

/**
 * Gives and takes the description (location, name, hints) of an open report.
 */
public interface OpenReportDescriptionInterface {

    /**
     * The description of the report that is open.
     */
    public ReportDescription getReportDescription();

    public void setReportDescription(ReportDescription description);
}
