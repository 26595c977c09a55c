package com.ralnoro.report.render.view.adapters.graph;

/**
 * TODO
 */
public interface TransformationBeanFactory
{
}
