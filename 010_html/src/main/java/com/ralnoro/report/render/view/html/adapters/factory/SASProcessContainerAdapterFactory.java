package com.ralnoro.report.render.view.html.adapters.factory;

/**
 * TODO
 */
public class SASProcessContainerAdapterFactory
{
}
