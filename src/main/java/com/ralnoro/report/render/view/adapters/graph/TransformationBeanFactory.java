package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.servlet.tbeans.BaseTransformation;

/**
 * Creates the transformation bean (the chart component) that a graph adapter renders.
 */
public interface TransformationBeanFactory
{
    /**
     * Returns the bean that the graph adapter configures and renders.
     */
    BaseTransformation createTransformationBean();
}
