package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;

/**
 * Contains measure-specific condition details and options.
 */
public abstract class MeasureBasedConditionAbstraction extends ConditionAbstraction {
    /** Constant value qualifier for rows selection  */
    public static final String VALUE_QUALIFIER_ROWS = "VALUE_QUALIFIER_ROWS";
    /** Constant value qualifier for columns selection */
    public static final String VALUE_QUALIFIER_COLUMNS = "VALUE_QUALIFIER_COLUMNS";

    /**
     * Holds VALUE_QUALIFIER_ROWS, VALUE_QUALIFIER_COLUMNS or any other value; any other value,
     * including null, makes this a data-based condition.
     */
    private String _valueQualifier = null;
    private String _dataBasedConditionMeasureId = null;
    private FilterAxisInfo _axisSupport = null;
    
    /**
     * Constructor for subclasses
     */
    protected MeasureBasedConditionAbstraction() {
        // nothing to do
    }

    /**
     * @return the measure data item id selected for this data-based condition
     */
    public String getDataBasedConditionMeasureId() {
        return _dataBasedConditionMeasureId;
    }

    /**
     * Set the measure item id.
     * @param id the measure item id to set for this data-based condition.
     */
    public void setDataBasedConditionMeasureId(String id) {
        this._dataBasedConditionMeasureId = id;
    }
   
    /**
     * @return the VALUE_QUALIFIER_COLUMNS or VALUE_QUALIFIER_ROWS constant
     */
    public String getValueQualifier() {
        return this._valueQualifier;
    }
    
    /**
     * Set the value qualifier for the condition.
     * @param conditionType the VALUE_QUALIFIER_COLUMNS or VALUE_QUALIFIER_ROWS constant
     */
    public void setValueQualifier(String conditionType) {
        this._valueQualifier = conditionType;
    }
    
    /**
     * @return true if the value qualifier is not ROWS or COLUMNS
     */
    public boolean isDataBasedCondition() {
        // Data-based is the fallback: a null or unrecognised qualifier counts as data-based, not
        // as an error.
        return !isRowCondition() && !isColumnCondition();
    }
    
    /**
     * @return true if the value qualifier is ROWS
     */
    public boolean isRowCondition() {
        // Called on the constant so a null qualifier yields false instead of throwing.
        return VALUE_QUALIFIER_ROWS.equals(getValueQualifier());
    }
    
    /**
     * @return true if the value qualifier is COLUMNS
     */
    public boolean isColumnCondition() {
        return VALUE_QUALIFIER_COLUMNS.equals(getValueQualifier());
    }
    
    /**
     * Gives access to the shared axis helper used for rendering.
     * @return the lazily created axis info for this condition
     */
    public FilterAxisInfo getAxisInfo() {
        // Created on first use and then reused, so every caller shares one instance for the life
        // of this condition.
        if (this._axisSupport == null) {
            this._axisSupport = new FilterAxisInfo();
        }
        return this._axisSupport;
    }
}
