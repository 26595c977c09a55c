package com.ralnoro.report.render.optimizer;

/**
 * An optimizable object, such as a report or query tree, will have methods
 * that determine the optimized structure of the object. e.g. a report can be
 * optimized if child elements can share query data.
 * 
 * Objects which implement this interface may use the results from the isOptimizable()
 * method to determine whether or not certain optimizations are going to be carried 
 * out.
 * 
 */
public interface OptimizationAnalysisResultInterface {
    /**
     * True when the analysed object meets the conditions for optimization; implementations return
     * false whenever optimization is not supported.
     */
    boolean isOptimizable();
    boolean isOptimizationSupported();
}
