package com.ralnoro.report.render.imagehandling;

/**
 * TODO
 */
public class GraphImageCacheKey
{
}
