/*
 * Supplies new image handlers of the default kind through one method.
 */
package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ImageHandler;

/**
 * Creates image handlers.
 */
public interface ImageHandlerFactory
{
    ImageHandler newDefaultImageHandler();
}
