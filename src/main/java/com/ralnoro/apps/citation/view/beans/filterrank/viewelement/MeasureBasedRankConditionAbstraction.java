package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Encapsulates the user modifiable view state elements that can be applied to a
 * active measure-based condition which is intended to result in ranking the
 * values. It puts a standard interface to these details that make it possible
 * to decouple the the specific condition abstract chosen by the user from the
 * screen flow backing stores that keep track of the selected MeasureCondition
 * type on the screen, and that otherwise must keep track of more, and propose
 * a potentially abritrarily large number of display elements, as a result of
 * whatever the model of a given backing store is.
 */
public class MeasureBasedRankConditionAbstraction extends MeasureBasedConditionAbstraction {
    
    public static final String RANKING_ORDER_TOP = "RANKING_TYPE_TOP";
    public static final String RANKING_ORDER_BOTTOM = "RANKING_TYPE_BOTTOM";
    
    /**
     * New conditions rank from the top unless told otherwise.
     */
    private String _rankingOrder = RANKING_ORDER_TOP;
    private String _topRankingAmount;
    private String _bottomRankingAmount;
    private boolean _isTopPercentRanking;
    private boolean _isBottomPercentRanking;
    /**
     * Static fields are set when the class initialises, before any instance exists, so this reads
     * the configured default. With the default true (include ties), exclusion starts false.
     */
    private boolean _isTopExcludeTies = !_DEFAULT_RANKING_INCLUDE_TIES;
    /**
     * Bottom exclusion starts with the same default as top; after construction the two are set
     * independently.
     */
    private boolean _isBottomExcludeTies = _isTopExcludeTies;

    // default to include ties (exclusion is false)
    private static final boolean _DEFAULT_RANKING_INCLUDE_TIES = PropertyHelper
            .getPropertyAsBool("webreportstudio.ranking.ties.included",
                               true);

    /**
     * Constructor.
     */
    public MeasureBasedRankConditionAbstraction() {
        this._isTopPercentRanking = false;
        this._isBottomPercentRanking = false;
    }

    /**
     * @return true
     */
    public boolean isRank() {
        return true;
    }

    /**
     * @return the rankingOrder
     */
    public String getRankingOrder() {
        return _rankingOrder;
    }

    /**
     * @param order
     *            the rankingOrder to set
     */
    public void setRankingOrder(String order) {
        // Any string is accepted; only the RANKING_ORDER_* constants are defined here.
        _rankingOrder = order;
    }

    /**
     * @return the topRankingAmount
     */
    public String getTopRankingAmount() {
        return this._topRankingAmount;
    }

    /**
     * @param amount
     *            the amount to set for top ranking
     */
    public void setTopRankingAmount(String amount) {
        // The amount is kept as the raw string entered and is not parsed or range-checked here.
        _topRankingAmount = amount;
    }

    /**
     * @return the bottomRankingAmount
     */
    public String getBottomRankingAmount() {
        return this._bottomRankingAmount;
    }

    /**
     * @param amount
     *            the amount to set for bottom ranking
     */
    public void setBottomRankingAmount(String amount) {
        _bottomRankingAmount = amount;
    }

    /**
     * @return true if the conditions should exclude ties. False equates to
     *         include ties
     */
    public boolean isTopExcludeTies() {
        return _isTopExcludeTies;
    }

    /**
     * Sets whether to include or exclude ties. True translates to exclude,
     * false translates to include.
     * 
     * @param excludeTies
     *            true to exclude ties, false to include
     */
    public void setTopExcludeTies(boolean excludeTies) {
        _isTopExcludeTies = excludeTies;
    }

    /**
     * @return true if the conditions should exclude ties. False equates to
     *         include ties
     */
    public boolean isBottomExcludeTies() {
        return _isBottomExcludeTies;
    }

    /**
     * Sets whether to include or exclude ties. True translates to exclude,
     * false translates to include.
     * 
     * @param excludeTies
     *            true to exclude ties, false to include
     */
    public void setBottomExcludeTies(boolean excludeTies) {
        _isBottomExcludeTies = excludeTies;
    }

    /**
     * @return true if the condition ranking is as top percentile
     */
    public boolean isTopPercentRanking() {
        return this._isTopPercentRanking;
    }

    /**
     * @param percentRanking
     *            the percent ranking structure to assign
     */
    public void setTopPercentRanking(boolean percentRanking) {
        this._isTopPercentRanking = percentRanking;
    }

    /**
     * @return true if the condition ranking is as bottom percentile
     */
    public boolean isBottomPercentRanking() {
        return this._isBottomPercentRanking;
    }

    /**
     * @param percentRanking
     *            the percent ranking structure to assign
     */
    public void setBottomPercentRanking(boolean percentRanking) {
        this._isBottomPercentRanking = percentRanking;
    }
}
