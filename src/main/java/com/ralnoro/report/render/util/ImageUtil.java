package com.ralnoro.report.render.util;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.imagehandling.DefaultImageCacheFactory;
import com.ralnoro.report.render.imagehandling.ImageCacheFactory;
import com.ralnoro.report.render.imagehandling.ImageCacheItem;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

/**
 * Registers the images of a report with an image handler, which caches them and gives them the
 * URL they are served under.
 */
public class ImageUtil
{
    private ImageUtil()
    {
    }

    /**
     * @return the cache item of the report image.
     */
    public static ImageCacheItem registerImage(Image image, ImageHandler imageHandler) throws ReportRenderException
    {
        // A new factory per call, built from the handler's own image loader factory, so key and
        // item come from the loaders that handler uses.
        ImageCacheFactory factory = newFactory(imageHandler);
        // The handler gets both key and item, and its return value is passed on unchanged.
        return imageHandler.registerImage(factory.newImageCacheKey(image), factory.newImageCacheItem(image));
    }

    /**
     * @return the cache item of the image of the graph.
     */
    public static ImageCacheItem registerImage(BaseGraph graph, ImageHandler imageHandler) throws ReportRenderException
    {
        ImageCacheFactory factory = newFactory(imageHandler);
        return imageHandler.registerImage(factory.newImageCacheKey(graph), factory.newImageCacheItem(graph));
    }

    /**
     * @return the cache item of an image of a batch report, whose data is the cache item given.
     */
    public static ImageCacheItem registerImage(com.ralnoro.report.render.models.batch.Image image, CacheItemInterface imageData,
                                               ImageHandler imageHandler) throws ReportRenderException
    {
        ImageCacheFactory factory = newFactory(imageHandler);
        // Unlike the other overloads, the key comes from the batch image but the cached data from
        // imageData, so both must describe the same picture.
        return imageHandler.registerImage(factory.newImageCacheKey(image), factory.newImageCacheItem(imageData));
    }

    /**
     * The only place the cache factory implementation is chosen.
     */
    private static ImageCacheFactory newFactory(ImageHandler imageHandler)
    {
        return new DefaultImageCacheFactory(imageHandler.getImageLoaderFactory());
    }
}
