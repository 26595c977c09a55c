package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;

/**
 * A filter or rank step of a query together with the data item it applies to.
 */
public class DataItemStepMapping {

    /**
     * Both fields stay null until set.
     */
    private DataItem _dataItem;
    private StepInterface _step;

    public DataItem getDataItem() {
        return _dataItem;
    }

    public void setDataItem(DataItem dataItem) {
        _dataItem = dataItem;
    }

    public StepInterface getStep() {
        return _step;
    }

    public void setStep(StepInterface step) {
        _step = step;
    }

    /** Whether the step depends on a measure. */
    public boolean isMeasureBased() {
        // False when no step is set, whatever the data item.
        return _step != null && FilterRankUtil.isMeasureBased(_step);
    }

    public String toString() {
        return "DataItemStepMapping(" + _dataItem + ", " + _step + ")";
    }
}
