package com.ralnoro.apps.citation.view.tbeans.html.adapters.storedprocess;

import com.ralnoro.report.render.view.html.adapters.factory.SASProcessContainerAdapterFactory;

/**
 * Makes the adapter of a stored process container in the report viewer (the renderer's own).
 */
public class WRSSASProcessContainerAdapterFactory extends SASProcessContainerAdapterFactory
{
}
