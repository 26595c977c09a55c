package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

/**
 * The cache key of the image of a graph: its type comes from the graph's content type, its name
 * and identifier from the graph's id.
 */
public class GraphImageCacheKey extends AbstractGraphImageCacheKey {
    public GraphImageCacheKey(BaseGraph graph) throws ReportRenderException {
        // The superclass takes every part of the key from the graph; this class adds none.
        super(graph);
    }
}
