package com.ralnoro.report.render.models.tuning;

/**
 * The TuningParameters class encapsulates the data for the tuning parameters of
 * a passepartout report.
 * 
 */
public class TuningParameters implements TuningParametersInterface {

    /**
     * Defaults are 40 table rows per page and 5 offline pages.
     */
    private int _tableRowsPerPage = 40;
    private int _offlinePageCount = 5;

    /**
     * Initializes a newly created TuningParameters object so that it represents
     * the default set of tuning parameters.
     */
    public TuningParameters() {
    }

    /**
     * @see TuningParametersInterface#setTableRowsPerPage(int)
     */
    public void setTableRowsPerPage(int rows) {
        // Any int is accepted; zero or negative values are stored as given.
        _tableRowsPerPage = rows;
    }

    /**
     * @see TuningParametersInterface#getTableRowsPerPage()
     */
    public int getTableRowsPerPage() {
        return _tableRowsPerPage;
    }

    /**
     * @see TuningParametersInterface#setOfflinePageCount(int)
     */
    public void setOfflinePageCount(int pages) {
        // Any int is accepted; zero or negative values are stored as given.
        _offlinePageCount = pages;
    }

    /**
     * @see TuningParametersInterface#getOfflinePageCount()
     */
    public int getOfflinePageCount() {
        return _offlinePageCount;
    }
}
