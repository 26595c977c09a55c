/*
 * Supplies the rendered bytes of a BaseGraph as image data and is paired with GraphImageCacheKey
 * by DefaultImageCacheFactory. The file name, type and URL come from the base class.
 */
package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

import java.io.IOException;

/**
 * GraphImageCacheItem is an implementation of ImageCacheItem that 
 * represents a graph object and the access to the byteStream from 
 * the graph. 
 */
public class GraphImageCacheItem extends AbstractImageCacheItem {

    private BaseGraph _graph;

    public GraphImageCacheItem(final BaseGraph graph) throws ReportRenderException { 
        _graph = graph;

        if (graph == null) {
            final String message = RB.getStringResource("GraphImageCacheItem.GraphImageCacheItem.graphIsNull.exception.txt");            
            throw new ReportRenderException(message);
        }
    }

    public byte[] getByteArray() throws ReportRenderException {

        byte[] byteStream;
        try {
            // An IOException from the graph is wrapped with the original kept as its cause, so
            // callers handle only ReportRenderException.
            byteStream = _graph.getByteStream();
        } catch (final IOException e) {
            // Wrap the exception.
            throw new ReportRenderException(e, e.getMessage());
        }

        // A graph that yields no bytes is also treated as an error, so a call that returns gives a
        // non-null array.
        if (byteStream == null) {
            final String message = RB.getStringResource("GraphImageCacheItem.getByteArray.bytestreamIsNull.exception.txt");            
            throw new ReportRenderException(message);
        }
        return byteStream;
    }

    /**
     * This is null until initializeReferences sets it, and registerImage writes the file only
     * while it is still null.
     */
    public String getImageUrl() {
        return getInternalImageUrl();
    }
}
