package com.ralnoro.report.render.imagehandling;

/**
 * The key under which an image is cached: its original name and type and a unique identifier.
 */
public interface ImageCacheKey
{
    String getOriginalName();

    String getOriginalType();

    String getUniqueIdentifier();

    /**
     * Whether an image is already held under this key.
     */
    boolean isCached();
}
