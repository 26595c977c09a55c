package com.ralnoro.report.render.imagehandling;

/**
 * DESC
 */
public interface ImageCacheKey
{
    String getOriginalName();

    String getOriginalType();

    String getUniqueIdentifier();

    boolean isCached();
}
