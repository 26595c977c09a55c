/*
 * Builds the cache key for a graph's print image. It takes the identifier that the parent class
 * computes for the graph and appends a print suffix.
 */
package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

public class EsriPrintImageCacheKey extends AbstractGraphImageCacheKey {

    public EsriPrintImageCacheKey(BaseGraph graph) throws ReportRenderException {
        super(graph);
    }

    @Override
    protected String generateUniqueIdentifier() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.generateUniqueIdentifier());
        // The suffix keeps this key apart from the legend key for the same graph, which appends
        // "legend" to the same base.
        buffer.append("print");
        return buffer.toString();
    }
}
