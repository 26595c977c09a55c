package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.StepInterface;

/**
 * A filter or rank step applied to an axis (row or column) of a query.
 */
public class BusinessQueryStepMapping {

    private BusinessQuery _businessQuery;
    private StepInterface _step;
    /**
     * All fields stay null until set.
     */
    private Role _stepAxis;

    public BusinessQuery getBusinessQuery() {
        return _businessQuery;
    }

    public void setBusinessQuery(BusinessQuery businessQuery) {
        _businessQuery = businessQuery;
    }

    public StepInterface getStep() {
        return _step;
    }

    public void setStep(StepInterface step) {
        _step = step;
    }

    /** The axis of the query the step applies to (Role.ROW or Role.COLUMN). */
    public Role getStepAxis() {
        return _stepAxis;
    }

    public void setStepAxis(Role stepAxis) {
        _stepAxis = stepAxis;
    }

    /** Whether the step depends on a measure. */
    public boolean isMeasureBased() {
        // False when no step is set. The query and axis play no part.
        return _step != null && FilterRankUtil.isMeasureBased(_step);
    }

    public String toString() {
        // The query is left out of the text.
        return "BusinessQueryStepMapping(" + _stepAxis + ", " + _step + ")";
    }
}
