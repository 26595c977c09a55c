package com.ralnoro.report.render.view.html.adapters.process;

/**
 * TODO
 */
public class SASProcessContainerAdapterProxy
{
}
