package com.ralnoro.report.render.drillstate;

/**
 * TODO
 */
public class BusinessQueryProviderContentsChangedSource
{
}
