package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.util.LabelValueBean;

/**
 * Encapsulates the states that are only used or are only meaningful for data
 * based conditions.
 */
public class MeasureBasedConditionOptions {
    /**
     * The condition type accepts only these three values; the setter drops anything else.
     */
    public static final String CONDITION_TYPE_NONE = "CONDITION_TYPE_NONE";
    public static final String CONDITION_TYPE_FILTER = "CONDITION_TYPE_FILTER";
    public static final String CONDITION_TYPE_RANK = "CONDITION_TYPE_RANK";

    private String _conditionLabel = null;
    private String _conditionDescription = null;
    private String _conditionType = null;
    /**
     * Filled only through initializeAvailableValueQualifiers; the list is created once and never
     * null.
     */
    private List _availableValueQualifiers;
    private MeasureBasedFilterConditionAbstraction _filterConditionAbstraction = null;
    private MeasureBasedRankConditionAbstraction _rankConditionAbstraction = null;

    /**
     * Constructor
     */
    public MeasureBasedConditionOptions() {
        _availableValueQualifiers = new ArrayList(3); // only a few value
                                                      // qualifiers are expected
    }

    // Common
    /**
     * @return the conditionDescription
     */
    public String getConditionDescription() {
        return _conditionDescription;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setConditionDescription(String description) {
        _conditionDescription = description;
    }

    /**
     * @return the conditionLabel
     */
    public String getConditionLabel() {
        return _conditionLabel;
    }

    /**
     * @param label
     *            the label to set
     */
    public void setConditionLabel(String label) {
        _conditionLabel = label;
    }

    /**
     * @return condition type. One of the CONDITION_TYPE_* constants
     */
    public String getConditionType() {
        return this._conditionType;
    }

    /**
     * Sets the condition type. Valid values include:
     * <ul>
     * <li>CONDITION_TYPE_NONE</li>
     * <li>CONDITION_TYPE_FILTER</li>
     * <li>CONDITION_TYPE_RANK</li>
     * </ul>
     * Invalid values are ignored.
     * 
     * @param conditionType
     *            a valid condition type
     */
    public void setConditionType(String conditionType) {
        // An invalid or null type leaves the previous type in place, so the type stays null until
        // a valid value is set.
        if (!isValidConditionType(conditionType)) {
            return;
        }
        this._conditionType = conditionType;
    }
    private boolean isValidConditionType(String conditionType) {
        return (CONDITION_TYPE_NONE.equals(conditionType) || CONDITION_TYPE_FILTER.equals(conditionType) || CONDITION_TYPE_RANK
                .equals(conditionType));
    }

    // Value qualifiers: the list of available options is populated by the
    // owner of the conditions through initializeAvailableValueQualifiers.

    /**
     * @return the number of available options
     */
    public int getAvailableValueQualifierCount() {
        return this._availableValueQualifiers.size();
    }

    /**
     * The options are held as standard label/value beans so they can be
     * rendered directly.
     * 
     * @return the I'th available option, as label/value bean.
     */
    public LabelValueBean getAvailableValueQualifer(int i) {
        // Throws IndexOutOfBoundsException for i outside 0 to getAvailableValueQualifierCount() -
        // 1.
        return (LabelValueBean)this._availableValueQualifiers.get(i);
    }

    /**
     * Replaces the available choices with the given ones, so that resource
     * localization can occur in the caller.
     * 
     * @param labelValues
     *            the available options; null leaves the list empty
     */
    public void initializeAvailableValueQualifiers(LabelValueBean[] labelValues) {
        // Clearing first means the call replaces the options, never appends; a null array leaves
        // the list empty.
        this._availableValueQualifiers.clear();
        if (labelValues != null) {
            for (int i = 0; i < labelValues.length; i++) {
                _availableValueQualifiers.add(labelValues[i]);
            }
        }
    }

    // Filter related
    /**
     * @return the filterConditionAbstraction
     */
    public MeasureBasedFilterConditionAbstraction getFilterConditionAbstraction() {
        // Created on first access and kept, so filter settings survive switches to the rank type
        // and back.
        if (_filterConditionAbstraction == null) {
            _filterConditionAbstraction = new MeasureBasedFilterConditionAbstraction();
        }
        return _filterConditionAbstraction;
    }

    // Rank related
    /**
     * @return the rankingConditionAbstraction
     */
    public MeasureBasedRankConditionAbstraction getRankConditionAbstraction() {
        // Created on first access and kept, so rank settings survive switches to the filter type
        // and back.
        if (_rankConditionAbstraction == null) {
            _rankConditionAbstraction = new MeasureBasedRankConditionAbstraction();
        }
        return _rankConditionAbstraction;
    }
}
