/*
 * Declares how the image cache gets its keys and items, with one overload per image source so that
 * callers pick the method by the object they hold. A map chart has separate methods for its main,
 * legend and print images. Every method may throw ReportRenderException.
 */
package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseESRIMapChart;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

/**
 * Creates the cache keys and cache items of the images a report uses: graph images, report
 * (ROM) images, batch images and map images.
 */
public interface ImageCacheFactory
{
    ImageCacheKey newImageCacheKey(BaseGraph graph) throws ReportRenderException;

    ImageCacheKey newImageCacheKey(Image image) throws ReportRenderException;

    /**
     * Takes the batch index Image rather than the report model Image of the overload above; the
     * fully qualified type is what tells the two apart.
     */
    ImageCacheKey newImageCacheKey(com.ralnoro.report.render.models.batch.Image image) throws ReportRenderException;

    ImageCacheItem newImageCacheItem(BaseGraph graph) throws ReportRenderException;

    ImageCacheItem newImageCacheItem(Image image) throws ReportRenderException;

    /**
     * Builds the image item from an existing repository cache item rather than from a report
     * object.
     */
    ImageCacheItem newImageCacheItem(CacheItemInterface image) throws ReportRenderException;

    ImageCacheItem newEsriImageCacheItem(BaseESRIMapChart mapChart) throws ReportRenderException;

    ImageCacheItem newEsriLegendImageCacheItem(BaseESRIMapChart mapChart) throws ReportRenderException;

    ImageCacheItem newEsriPrintImageCacheItem(OLAPESRIMapChart mapChart) throws ReportRenderException;

    ImageCacheKey newEsriLegendImageCacheKey(BaseGraph graph) throws ReportRenderException;

    ImageCacheKey newEsriPrintImageCacheKey(BaseGraph graph) throws ReportRenderException;
}
