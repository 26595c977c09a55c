/*
 * Supplies the map picture of an ESRI map chart as image bytes. The handler writes them to the
 * file and URL that the base class sets up in initializeReferences.
 */
package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.servlet.tbeans.graphics.BaseESRIMapChart;

public class EsriImageCacheItem extends AbstractImageCacheItem {

    private BaseESRIMapChart _graph;

    public EsriImageCacheItem(final BaseESRIMapChart graph) throws ReportRenderException { 
        _graph = graph;

        if (graph == null) {
            final String message = RB.getStringResource("EsriImageCacheItem.EsriImageCacheItem.graphIsNull.exception.txt");            
            throw new ReportRenderException(message);
        }
    }

    public byte[] getByteArray() throws ReportRenderException {

        final byte[] byteStream = _graph.getMapImageMimeData();

        // A missing map image is reported as a ReportRenderException instead of returning null, so
        // registration fails here rather than passing null on to the file write.
        if (byteStream == null) {            
            final String message = RB.getStringResource("EsriImageCacheItem.getByteArray.bytestreamIsNull.exception.txt");            
            throw new ReportRenderException(message);
        }
        return byteStream;
    }

    public String getImageUrl() {
        return getInternalImageUrl();
    }
}
