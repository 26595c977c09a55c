package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseESRIMapChart;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

/**
 * DefaultImageCacheFactory is the default implementation that
 * creates implementation of ImageCacheKey and ImageCacheItems. 
 */

public class DefaultImageCacheFactory implements ImageCacheFactory {

    /**
     * Passed only to the ROM key and item types; the graph, batch and ESRI types do not receive
     * it.
     */
    private ImageLoaderFactory _imageLoaderFactory;

    /**
     * DefaultImageCacheFactory is the default constructor to initialize 
     * DefaultImageCacheFactory
     * @param imageLoaderFactory    A ImageLoaderFactory used to
     * resolve image urls of ROM model images.
     */
    public DefaultImageCacheFactory(final ImageLoaderFactory imageLoaderFactory) { 
        // Not checked for null here; a null factory reaches RomImageCacheKey and RomImageCacheItem
        // unchanged.
        _imageLoaderFactory = imageLoaderFactory;
    }

    /**
     * Allow the creation of a new instance of an ImageCacheKey that is
     * based on OBT SDK BaseGraph implementation.
     * 
     * @param graph     A graph tagbean used to generate graphs, tables, and charts.
     * @return  Concrete implementation of ImageCacheKey for a BaseGraph.
     * @throws ReportRenderException on error
     */
    public ImageCacheKey newImageCacheKey(final BaseGraph graph) throws ReportRenderException {
        return new GraphImageCacheKey(graph);
    }

    /**
     * Allow the creation of a new instance of an ImageCacheKey that is
     * based on ROM model image implementation.
     * 
     * @param image  A ROM image tagbean abstraction.
     * @return  Concrete implementation of ImageCacheKey for a ROM model image.
     * @throws ReportRenderException on error
     */
    public ImageCacheKey newImageCacheKey(final Image image) throws ReportRenderException {
        // Image here is com.ralnoro.report.models.Image. The batch overload below takes a separate
        // class with the same simple name, so overload choice depends on the import.
        final ImageCacheKey key = new RomImageCacheKey(image, _imageLoaderFactory);
        return key;
    }

    /**
     * Allow the creation of a new instance of an ImageCacheKey that is
     * based on Batch model image implementation.
     * 
     * @param image     A Batch model image.
     * @return  Concrete implementation of ImageCacheKey for a Batch model image.
     * @throws ReportRenderException on error
     */
    public ImageCacheKey newImageCacheKey(final com.ralnoro.report.render.models.batch.Image image) throws ReportRenderException {
        // Fails with ReportRenderException when the image has an empty location or is missing its
        // type or name.
        final ImageCacheKey key = new BatchImageCacheKey(image);
        return key;
    }

    /**
     * Allow the creation of a new instance of an ImageCacheItem that is 
     * an implementation of ImageCacheItem based on OBT SDK BaseGraph implementation.
     * 
     * @param graph     A graph tagbean used to generate graphs, tables, and charts.
     * @return  Concrete implementation of ImageCacheItem for a BaseGraph.
     * @throws ReportRenderException on error
     */
    public ImageCacheItem newImageCacheItem(final BaseGraph graph) throws ReportRenderException {
        return new GraphImageCacheItem(graph);
    }

    /**
     * Allow the creation of a new instance of an ImageCacheItem that is
     * an implementation of ImageCacheItem for a ROM model image implementation.
     * 
     * @param image  A ROM image tagbean abstraction.
     * @return  Concrete implementation of ImageCacheItem for a ROM model image.
     * @throws ReportRenderException on error
     */
    public ImageCacheItem newImageCacheItem(final Image image) throws ReportRenderException {
        return new RomImageCacheItem(image, _imageLoaderFactory);
    }

    /**
     * Allow the creation of a new instance of an ImageCacheItem that is
     * an implementation of ImageCacheItem for a Batch image implementation.
     * 
     * @param image  A cache item holding the Batch image data.
     * @return  Concrete implementation of ImageCacheItem for a Batch image.
     * @throws ReportRenderException on error
     */
    public ImageCacheItem newImageCacheItem(final CacheItemInterface image) throws ReportRenderException {
        // Data is read from this item lazily, only when the handler writes the file.
        final ImageCacheItem item = new BatchImageCacheItem(image);
        return item;
    }

    /**
     * Allow the creation of a new instance of an ImageCacheItem that is 
     * an implementation of ImageCacheItem based on OBT SDK ESRI MapChart implementation.
     * 
     * @param mapChart     An ESRI map chart.
     * @return  Concrete implementation of ImageCacheItem for a ESRI MapChart.
     * @throws ReportRenderException on error
     */
    public ImageCacheItem newEsriImageCacheItem(final BaseESRIMapChart mapChart) throws ReportRenderException {
        // Map chart, legend and print images each have their own item class. They differ only in
        // which chart method supplies the bytes.
        final ImageCacheItem item = new EsriImageCacheItem(mapChart);
        return item;
    }

    /**
     * Allow the creation of a new instance of an ImageCacheItem that is 
     * an implementation of ImageCacheItem based on OBT SDK ESRI MapChart implementation.
     *  that represents the ESRI Legend image.
     * @param mapChart     An ESRI map chart.
     * @return  Concrete implementation of ImageCacheItem for a ESRI MapChart.
     * @throws ReportRenderException on error
     */
    public ImageCacheItem newEsriLegendImageCacheItem(final BaseESRIMapChart mapChart) throws ReportRenderException {
        return new EsriLegendImageCacheItem(mapChart);
    }

    /**
     * Allow the creation of a new instance of an ImageCacheItem that is 
     * an implementation of ImageCacheItem based on OBT SDK ESRI MapChart implementation.
     *  that represents the ESRI print image.  
     * @param mapChart     An OLAP ESRI map chart.
     * @return  Concrete implementation of ImageCacheItem for a ESRI MapChart.
     * @throws ReportRenderException on error
     */
    public ImageCacheItem newEsriPrintImageCacheItem(final OLAPESRIMapChart mapChart) throws ReportRenderException {
        return new EsriPrintImageCacheItem(mapChart);
    }

    /**
     * Allow the creation of a new instance of an ImageCacheKey that is 
     * an implementation of ImageCacheKey based on OBT SDK ESRI MapChart implementation.
     *  that represents the ESRI Legend image.
     * @param graph     A graph tagbean used to generate graphs, tables, and charts.
     * @return  Concrete implementation of ImageCacheKey for a ESRI MapChart.
     * @throws ReportRenderException on error
     */
    public ImageCacheKey newEsriLegendImageCacheKey(final BaseGraph graph) throws ReportRenderException {
        // These ESRI key types take a BaseGraph rather than a map chart, unlike the matching item
        // methods.
        final ImageCacheKey key = new EsriLegendImageCacheKey(graph);
        return key;
    }

    /**
     * Allow the creation of a new instance of an ImageCacheKey that is 
     * an implementation of ImageCacheKey based on OBT SDK ESRI MapChart implementation.
     *  that represents the ESRI print image.
     * @param graph     A graph tagbean used to generate graphs, tables, and charts.
     * @return  Concrete implementation of ImageCacheKey for a ESRI MapChart.
     * @throws ReportRenderException on error
     */
    public ImageCacheKey newEsriPrintImageCacheKey(final BaseGraph graph) throws ReportRenderException {
        return new EsriPrintImageCacheKey(graph);
    }
}
