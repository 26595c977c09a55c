package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters and ranks of a query, sorted by where they apply: filters of the query, measure
 * based conditions, data item steps (DataItemStepMapping), row and column steps
 * (BusinessQueryStepMapping), and those the dialog cannot account for. Each list can be changed.
 */
public class QueryFilterSettings {

    /**
     * Each list starts empty. Its getter hands out the list itself, so callers fill and change it
     * in place, and it is never replaced.
     */
    private final List _queryFilterItems = new ArrayList();
    private final List _measureBasedConditions = new ArrayList();
    private final List _dataItemStepConditions = new ArrayList();
    private final List _queryRowFilterSteps = new ArrayList();
    private final List _queryColumnFilterSteps = new ArrayList();
    private final List _unaccountedFilters = new ArrayList();

    public List getQueryFilterItems() { return _queryFilterItems; }
    public List getMeasureBasedConditions() { return _measureBasedConditions; }
    public List getDataItemStepConditions() { return _dataItemStepConditions; }
    public List getQueryRowFilterSteps() { return _queryRowFilterSteps; }
    public List getQueryColumnFilterSteps() { return _queryColumnFilterSteps; }
    public List getUnaccountedFilters() { return _unaccountedFilters; }

    /** Whether more than one condition depends on measures (the measure based list holds each of them, of every kind). */
    public boolean isMultipleMeasureConditions() {
        // Two conditions give true; one or none give false.
        return _measureBasedConditions.size() > 1;
    }
}
