package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ImageHandler;

/**
 * DESC
 */
public interface ImageHandlerFactory
{
    ImageHandler newDefaultImageHandler();
}
