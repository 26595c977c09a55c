/*
 * Builds an AJAX span adapter and hands it to WRSAjaxViewTextAdapterCreator.initialize, which
 * applies the session's adapter-factory helper when the session has one.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.factory.SpanAdapterFactory;

/**
 * Makes the AJAX span adapter of the report viewer.
 */
public class WRSAjaxViewSpanAdapterCreator extends SpanAdapterFactory
{
  public VisualAdapterInterface createAdapter(ViewElement element)
  {
    // The cast is needed because initialize returns the adapter it was given, typed as
    // AjaxAdapterInterface.
    return (VisualAdapterInterface) WRSAjaxViewTextAdapterCreator.initialize(element, new WRSAjaxSpanAdapter());
  }
}
