/*
 * Supplies the legend picture of an ESRI map chart as image bytes. Apart from the chart method it
 * reads, it works like EsriImageCacheItem, with the file name, type and URL set by the base class.
 */
package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.servlet.tbeans.graphics.BaseESRIMapChart;

public class EsriLegendImageCacheItem extends AbstractImageCacheItem {

    private BaseESRIMapChart _graph;

    public EsriLegendImageCacheItem(final BaseESRIMapChart graph) throws ReportRenderException { 
        _graph = graph;
        
        if (graph == null) {
            final String message = RB.getStringResource("EsriLegendImageCacheItem.EsriLegendImageCacheItem.graphIsNull.exception.txt");            
            throw new ReportRenderException(message);
        }
    }

    public byte[] getByteArray() throws ReportRenderException {

        final byte[] byteStream = _graph.getLegendImageMimeData();

        // A chart with no legend data makes the item fail with a ReportRenderException, so
        // registering it stops instead of writing a file from null.
        if (byteStream == null) {            
            final String message = RB.getStringResource("EsriLegendImageCacheItem.getByteArray.bytestreamIsNull.exception.txt");            
            throw new ReportRenderException(message);
        }
        return byteStream;
    }

    public String getImageUrl() {
        return getInternalImageUrl();
    }
}
