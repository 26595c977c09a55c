package com.ralnoro.report.render.drillstate;

/**
 * DESC
 */
public interface DrillStateProviderFactory
{

}
