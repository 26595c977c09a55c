package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext;
import com.ralnoro.storage.olap.TupleElementInterface;

/**
 * Build a <code>FilterRankDialogModelInterface</code>-aware -- and
 * explicitly typed/instantiated -- invocation-context.
 */
public class FilterRankInvocationContext_Crosstab extends
        FilterRankInvocationContext {

    /**
     * Enumeration defining the source from which this instance of the
     * FilterRank dialog is being invoked
     */
    public static final String INVOCATION_SOURCE_TABLE        = "INVOCATION_SOURCE_TABLE";
    /**
     * These identifiers are compared as strings, so their values must stay distinct.
     */
    public static final String INVOCATION_SOURCE_ROW_TUPLE    = "INVOCATION_SOURCE_ROW_TUPLE";
    public static final String INVOCATION_SOURCE_COLUMN_TUPLE = "INVOCATION_SOURCE_COLUMN_TUPLE";

    /**
     * Null until a caller sets it; table-level invocations may leave it unset.
     */
    private TupleElementInterface _tupleElement        = null;
    private String                _activeMeasureConditionType = null;

    /**
     * Return the FE's representation of a MDX TupleElement upon which this
     * <code>FilterRankDialogModelInterface</code> will filter
     * 
     * @return
     */
    public TupleElementInterface getTupleElement() {
        return _tupleElement;
    }

    /**
     * Set the FE's representation of a MDX TupleElement upon which this
     * <code>FilterRankDialogModelInterface</code> will filter
     * 
     * @param tupleElement
     */
    public void setTupleElement(TupleElementInterface tupleElement) {
        this._tupleElement = tupleElement;
    }

    /**
     * Returns the active measure condition type, or null if there is none.
     * 
     * @return
     */
    public String getActiveMeasureConditionType() {
        return this._activeMeasureConditionType;
    }

    /**
     * Sets the active measure condition type.
     * 
     * @param activeMeasureConditionType
     */
    public void setActiveMeasureConditionType(
            String activeMeasureConditionType) {
        this._activeMeasureConditionType = activeMeasureConditionType;
    }
}
