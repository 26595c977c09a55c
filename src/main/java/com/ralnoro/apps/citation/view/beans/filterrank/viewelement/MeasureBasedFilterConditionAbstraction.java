package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

/**
 * A filter condition on a measure: an operator key with a value, or a (not) between operator with
 * a minimum and a maximum value. Values are kept as the user entered them.
 */
public class MeasureBasedFilterConditionAbstraction extends MeasureBasedConditionAbstraction {

    private String _operator = null;
    /**
     * The single-value operators use _value; the between forms use _minValue and _maxValue. All
     * stay strings until the condition is built and parsed.
     */
    private String _value = null;
    private String _minValue = null;
    private String _maxValue = null;
    private boolean _isNegated = false;

    public MeasureBasedFilterConditionAbstraction() {
    }

    /** @return false in all cases */
    public boolean isRank() {
        // Always false, so callers can tell this filter from a rank condition.
        return false;
    }

    public String getOperator() {
        return _operator;
    }

    public void setOperator(String operator) {
        _operator = operator;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        _value = value;
    }

    public String getMinValue() {
        return _minValue;
    }

    public void setMinValue(String minValue) {
        _minValue = minValue;
    }

    public String getMaxValue() {
        return _maxValue;
    }

    public void setMaxValue(String maxValue) {
        _maxValue = maxValue;
    }

    public boolean isNegated() {
        return _isNegated;
    }

    public void setNegated(boolean isNegated) {
        _isNegated = isNegated;
    }
}
