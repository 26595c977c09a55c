package com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest;

import java.util.List;

/**
 * One parameter of a request to open a report: the prompt's id and its values (transportable
 * strings).
 */
public class ReportParameter {

    private final String _id;
    private final List _values;

    /**
     * The list is kept as given, not copied, so later changes by the caller show through
     * getValues.
     */
    public ReportParameter(String id, List values) {
        _id = id;
        _values = values;
    }

    public String getId() {
        return _id;
    }

    public List getValues() {
        return _values;
    }
}
