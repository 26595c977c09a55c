package com.ralnoro.report.render.models.tuning;

/**
 * Settings that bound how much data a render fetches.
 */
public interface TuningParametersInterface
{
    void setTableRowsPerPage(int rows);

    int getTableRowsPerPage();

    /**
     * Plain int values; this interface declares no range for them.
     */
    void setOfflinePageCount(int offlinePageCount);

    int getOfflinePageCount();
}
