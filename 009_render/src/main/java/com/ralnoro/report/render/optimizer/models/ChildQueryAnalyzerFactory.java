package com.ralnoro.report.render.optimizer.models;

/**
 * DESC
 */
public interface ChildQueryAnalyzerFactory
{
    ChildQueryAnalyzer newInstance(boolean parentAggregationAllowed);
}
