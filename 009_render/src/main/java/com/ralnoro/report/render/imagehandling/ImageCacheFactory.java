package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.servlet.tbeans.graphics.BaseESRIMapChart;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

/**
 * DESC
 */
public interface ImageCacheFactory
{
    ImageCacheKey newImageCacheKey(BaseGraph graph) throws ReportRenderException;

    ImageCacheItem newEsriImageCacheItem(BaseESRIMapChart mapChart) throws ReportRenderException;

    ImageCacheItem newEsriLegendImageCacheItem(BaseESRIMapChart mapChart) throws ReportRenderException;

    ImageCacheItem newEsriPrintImageCacheItem(OLAPESRIMapChart mapChart) throws ReportRenderException;

    ImageCacheKey newEsriLegendImageCacheKey(BaseGraph graph) throws ReportRenderException;

    ImageCacheKey newEsriPrintImageCacheKey(BaseGraph graph) throws ReportRenderException;
}
