/*
 * Builds the cache key for a graph's legend image. It takes the identifier that the parent class
 * computes for the graph and appends a legend suffix.
 */
package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

public class EsriLegendImageCacheKey extends AbstractGraphImageCacheKey {
    public EsriLegendImageCacheKey(BaseGraph graph) throws ReportRenderException {
        super(graph);
    }

    @Override
    protected String generateUniqueIdentifier() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.generateUniqueIdentifier());
        // The suffix keeps this key apart from the print key for the same graph, which starts from
        // the same base identifier.
        buffer.append("legend");
        return buffer.toString();
    }
}
