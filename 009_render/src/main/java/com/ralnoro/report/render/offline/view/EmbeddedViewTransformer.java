package com.ralnoro.report.render.offline.view;

/**
 * TODO
 */
public class EmbeddedViewTransformer
{
}
