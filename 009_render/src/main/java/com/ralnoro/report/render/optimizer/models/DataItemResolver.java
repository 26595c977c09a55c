package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.report.render.optimizer.OptimizationException;

import java.util.Map;

/**
 * DESC
 */
public interface DataItemResolver
{
    Map resolveDataItems() throws OptimizationException;
}
