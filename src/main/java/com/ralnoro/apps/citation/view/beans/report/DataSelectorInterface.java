package com.ralnoro.apps.citation.view.beans.report;

/**
 * A form that selects data through a data selection form.
 */
public interface DataSelectorInterface {

    /**
     * Gives the data selection form through which the implementing form selects its data.
     */
    public AbstractDataSelectionForm getDataSelectionForm();
}
