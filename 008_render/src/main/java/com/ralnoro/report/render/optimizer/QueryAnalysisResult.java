package com.ralnoro.report.render.optimizer;

import com.ralnoro.report.render.configuration.ConfigurationInterface;

/**
 * The QueryAnalysisResult class defines the results of a query that was
 * analyzed. The results define whether a query is one that can be optimized by
 * the optimizer based on the settings in the configuration. The default is
 * that a query is optimizable if it has joins or filters. Both are configurable
 */
public class QueryAnalysisResult implements OptimizationAnalysisResultInterface {
    /**
     * The join and filter flags default to false until the analyzer sets them.
     */
    private boolean _hasJoins = false;
    private boolean _hasFilters = false;
    /**
     * These defaults are replaced in the constructor by configured values, whose own defaults are
     * also 1, 0, 1 and 0.
     */
    private int _joinedWeight = 1;
    private int _nonJoinedWeight = 0;
    private int _filteredWeight = 1;
    private int _nonFilteredWeight = 0;

    /**
     * Initializes a QueryAnalysisResult object with state on whether to
     * optimize or not based on configuration options. 
     * 
     */
    public QueryAnalysisResult() {
        // Weights come from the shared analyzer configuration, read once per result; later config
        // changes do not alter an existing result.
        ConfigurationInterface config = QueryAnalyzer.getConfiguration();

        setJoinedWeight(config.getIntegerProperty(QueryAnalyzer.PROPERTY_JOINED_WEIGHT));
        setNonJoinedWeight(config.getIntegerProperty(QueryAnalyzer.PROPERTY_NON_JOINED_WEIGHT));
        setFilteredWeight(config.getIntegerProperty(QueryAnalyzer.PROPERTY_FILTERED_WEIGHT));
        setNonFilteredWeight(config.getIntegerProperty(QueryAnalyzer.PROPERTY_NON_FILTERED_WEIGHT));
    }

    /**
     * Sets whether or not the query being analyzed has joins.
     * 
     * @param hasJoins
     *            <code>true</code> if the query has joins and <code>false</code>
     *            otherwise.
     */
    public void setHasJoins(boolean hasJoins) {
        _hasJoins = hasJoins;
    }

    /**
     * Returns whether or not the query being analyzed has joins.
     * 
     * @return <code>true</code> if the query has joins and <code>false</code>
     *         otherwise.
     */
    public boolean hasJoins() {
        return _hasJoins;
    }

    /**
     * Sets whether or not the query being analyzed has filters.
     * 
     * @param hasFilters
     *            <code>true</code> if the query has filters and
     *            <code>false</code> otherwise.
     */
    public void setHasFilters(boolean hasFilters) {
        _hasFilters = hasFilters;
    }

    /**
     * Returns whether or not the query being analyzed has filters.
     * 
     * @return <code>true</code> if the query has filters and
     *         <code>false</code> otherwise.
     */
    public boolean hasFilters() {
        return _hasFilters;
    }

    /**
     * Sets the joined weight for the analysis.
     * 
     * @param weight
     *            The integer value for the weight.
     *              
     */
    private void setJoinedWeight(int weight) {
        _joinedWeight = weight;
    }

    /**
     * Returns the joined weight for the analysis.
     * 
     * @return the integer value for the weight
     *              
     */
    private int getJoinedWeight() {
        return _joinedWeight;
    }

    /**
     * Sets the non-joined weight for the analysis.
     * 
     * @param weight
     *            The integer value for the weight.
     *              
     */
    private void setNonJoinedWeight(int weight) {
        _nonJoinedWeight = weight;
    }

    /**
     * Returns the non-joined weight for the analysis.
     * 
     * @return the integer value for the weight
     *              
     */
    private int getNonJoinedWeight() {
        return _nonJoinedWeight;
    }

    /**
     * Sets the filtered weight for the analysis.
     * 
     * @param weight
     *            The integer value for the weight.
     *              
     */
    private void setFilteredWeight(int weight) {
        _filteredWeight = weight;
    }

    /**
     * Returns the filtered weight for the analysis.
     * 
     * @return the integer value for the weight
     *              
     */
    private int getFilteredWeight() {
        return _filteredWeight;
    }

    /**
     * Sets the non-filtered weight for the analysis.
     * 
     * @param weight
     *            The integer value for the weight.
     *              
     */
    private void setNonFilteredWeight(int weight) {
        _nonFilteredWeight = weight;
    }

    /**
     * Returns the non-filtered weight for the analysis.
     * 
     * @return the integer value for the weight
     *              
     */
    private int getNonFilteredWeight() {
        return _nonFilteredWeight;
    }
    
    /**
     * Returns whether or not the query being analyzed is optimizable. This is 
     * defined by whether or not the total weight for the analysis is greater
     * than zero.
     * 
     * @return <code>true</code> if the query is optimizable and 
     *  <code>false</code> otherwise
     */
    public boolean isOptimizable() {
        // With the default weights, a query without joins and filters scores zero
        int score = (hasJoins() ? getJoinedWeight() : getNonJoinedWeight()) 
                + (hasFilters() ? getFilteredWeight() : getNonFilteredWeight());

        // Optimizable only for a positive score. With default weights, joins alone give 1+0=1,
        // filters alone 0+1=1, both 2, neither 0. Negative configured weights can cancel a
        // positive one.
        return (score > 0);
    }
}
