package com.ralnoro.report.render.view.html.adapters.graph;

/**
 * TODO
 */
public class RendererGraphValueResolver
{
}
