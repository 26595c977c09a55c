package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.factory.LinkedContainerAdapterFactory;

/**
 * Makes the linked container adapter of the report viewer: relational or multidimensional by
 * data type; other types, or data that cannot be read, get none.
 */
public class CitationViewLinkedContainerAdapterCreator extends LinkedContainerAdapterFactory
{
  public VisualAdapterInterface createAdapter(ViewElement element)
  {
    try
    {
      // The cast throws ClassCastException for an element that is not a LinkedContainer, and the
      // catch does not handle it. ROLAP and OLAP share the MD adapter.
      switch (getDataType((LinkedContainer) element))
      {
        case RESULTTYPE_2D:
          return new WRSLinkedContainerAdapter();
        case RESULTTYPE_ROLAP:
        case RESULTTYPE_OLAP:
          return new WRSMDLinkedContainerAdapter();
        default:
          return null;
      }
    }
    catch (MetadataException e)
    {
      // A metadata failure yields no adapter here, while the table creators rethrow it as a
      // ReportRenderException.
      return null;
    }
  }
}
