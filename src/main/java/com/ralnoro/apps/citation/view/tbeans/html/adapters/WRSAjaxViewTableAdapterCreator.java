/*
 * Picks the AJAX table adapter by data type and returns it after the shared initialize step.
 * Unlike the linked-container creators, it throws on a metadata failure instead of returning null.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.factory.TableAdapterFactory;

/**
 * Makes the AJAX table adapters of the report viewer by data type, as CitationViewTableAdapterCreator
 * does, and sets the session's script generation on each.
 */
public class WRSAjaxViewTableAdapterCreator extends TableAdapterFactory
{
  public Object createAdapter(ViewElement element) throws ReportRenderException
  {
    AjaxAdapterInterface adapter;
    try
    {
      switch (getDataType((Table) element))
      {
        case RESULTTYPE_2D:
          adapter = new WRSAjaxTableAdapter();
          break;
        case RESULTTYPE_ROLAP:
          adapter = new WRSAjaxROLAPTableAdapter();
          break;
        case RESULTTYPE_OLAP:
          adapter = new WRSAjaxMDTableAdapter();
          break;
        case 4:
        case 5:
          adapter = new WRSAjaxMDEmbeddedTableAdapter();
          break;
        default:
          // An unrecognised type leaves null, which still goes through initialize below.
          adapter = null;
          break;
      }
    }
    catch (MetadataException e)
    {
      // Keeps the MetadataException as the cause and reuses its message.
      throw new ReportRenderException(e, e.getMessage());
    }
    // Because the declared return type is Object, the AjaxAdapterInterface comes back without a
    // cast.
    return WRSAjaxViewTextAdapterCreator.initialize(element, adapter);
  }
}
