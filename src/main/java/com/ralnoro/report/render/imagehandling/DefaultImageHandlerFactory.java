/*
 * An eagerly created singleton that returns a new DefaultImageHandler on each call. Each handler
 * gets its own DefaultImageLoaderFactory, so loaders added to one handler do not reach another.
 */
package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ImageHandler;

public class DefaultImageHandlerFactory implements ImageHandlerFactory {
    private static final ImageHandlerFactory INSTANCE = new DefaultImageHandlerFactory();
    public static ImageHandlerFactory getInstance() { return INSTANCE; }

    private DefaultImageHandlerFactory() {
    }

    /**
     * Return an ImageHandler that uses the DefaultImageLoaderFactory.
     */
    public ImageHandler newDefaultImageHandler() {
        return new DefaultImageHandler(new DefaultImageLoaderFactory());
    }

}
