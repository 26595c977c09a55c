package com.ralnoro.report.render.optimizer.models;

/**
 * Creates the data models of optimizations.
 */
public interface OptimizationDataModelFactory
{
    /**
     * Creates the data model for one optimization.
     */
    OptimizationDataModel newInstance();
}
