package com.ralnoro.report.render.optimizer.models;

/**
 * Creates child query analyzers.
 */
public interface ChildQueryAnalyzerFactory
{
    /**
     * The flag is fixed for each analyzer; changing it takes a new analyzer.
     */
    ChildQueryAnalyzer newInstance(boolean parentAggregationAllowed);
}
