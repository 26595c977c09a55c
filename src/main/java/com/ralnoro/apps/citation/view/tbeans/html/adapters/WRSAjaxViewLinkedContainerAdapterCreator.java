package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.factory.LinkedContainerAdapterFactory;

/**
 * Makes the AJAX linked container adapter of the report viewer: relational or multidimensional
 * by data type; other types, or data that cannot be read, get none.
 */
public class WRSAjaxViewLinkedContainerAdapterCreator extends LinkedContainerAdapterFactory
{
  public VisualAdapterInterface createAdapter(ViewElement element)
  {
    AjaxAdapterInterface adapter = null;
    try
    {
      // No default branch: any other data type leaves adapter null.
      switch (getDataType((LinkedContainer) element))
      {
        case RESULTTYPE_2D:
          adapter = new WRSAjaxLinkedContainerAdapter();
          break;
        case RESULTTYPE_ROLAP:
        case RESULTTYPE_OLAP:
          adapter = new WRSAjaxMDLinkedContainerAdapter();
          break;
      }
    }
    catch (MetadataException e)
    {
      // A failure does not return early. The null adapter still goes through initialize below, as
      // an unknown type does.
      adapter = null;
    }
    // initialize returns the adapter it was given, so null comes back as null.
    return (VisualAdapterInterface) WRSAjaxViewTextAdapterCreator.initialize(element, adapter);
  }
}
