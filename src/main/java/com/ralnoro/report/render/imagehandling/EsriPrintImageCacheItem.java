/*
 * Supplies the print image of an OLAP ESRI map chart as image bytes. It takes its file name, type
 * and URL from the base class once initializeReferences has run.
 */
package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

public class EsriPrintImageCacheItem extends AbstractImageCacheItem {

    private OLAPESRIMapChart _graph;

    public EsriPrintImageCacheItem(final OLAPESRIMapChart graph) throws ReportRenderException { 
        _graph = graph;
        
        if (graph == null) {            
            final String message = RB.getStringResource("EsriPrintImageCacheItem.EsriPrintImageCacheItem.graphIsNull.exception.txt");            
            throw new ReportRenderException(message);
        }
    }

    public byte[] getByteArray() throws ReportRenderException {

        final byte[] byteStream = _graph.getPrintImage();

        // Null print data raises a ReportRenderException, and DefaultImageHandler.addImage then
        // releases the file name it reserved for this item.
        if (byteStream == null) {
            final String message = RB.getStringResource("EsriPrintImageCacheItem.getByteArray.bytestreamIsNull.exception.txt");            
            throw new ReportRenderException(message);
        }
        return byteStream;
    }

    public String getImageUrl() {
        return getInternalImageUrl();
    }
}
