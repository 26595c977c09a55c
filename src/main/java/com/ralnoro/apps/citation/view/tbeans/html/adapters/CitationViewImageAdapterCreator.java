/*
 * Supplies the non-AJAX viewer's image adapter, without the session setup that the AJAX creators
 * apply.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.factory.ImageAdapterFactory;

/**
 * Makes the image adapter of the report viewer.
 */
public class CitationViewImageAdapterCreator extends ImageAdapterFactory
{
  public VisualAdapterInterface createAdapter(ViewElement element)
  {
    // Each call returns a new adapter, whatever element is passed.
    return new CitationImageAdapter();
  }
}
