package com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters (a list of {@link ReportParameter}) of a request to open a report.
 */
public class ReportParameters {

    private final List _parameters;

    /**
     * Starts with an empty list rather than null.
     */
    public ReportParameters() {
        this(new ArrayList());
    }

    /**
     * The list is kept as given, not copied; it may be null.
     */
    public ReportParameters(List parameters) {
        _parameters = parameters;
    }

    public List getParameters() {
        return _parameters;
    }

    /**
     * A null list counts as empty, as does one with no entries.
     */
    public boolean isEmpty() {
        return _parameters == null || _parameters.isEmpty();
    }
}
