package com.ralnoro.report.render.drillstate;

/**
 * Creates the drill state providers of OLAP data sets.
 */
public interface DrillStateProviderFactory
{

}
