/*
 * Supplies the non-AJAX viewer's text adapter, without the session setup that the AJAX creators
 * apply.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.factory.TextAdapterFactory;

/**
 * Makes the text adapter of the report viewer.
 */
public class CitationViewTextAdapterCreator extends TextAdapterFactory
{
  public VisualAdapterInterface createAdapter(ViewElement element)
  {
    // Each call returns a new adapter, whatever element is passed.
    return new CitationTextAdapter();
  }
}
