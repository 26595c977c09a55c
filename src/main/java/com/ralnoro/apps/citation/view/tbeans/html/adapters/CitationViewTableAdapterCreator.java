package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.factory.TableAdapterFactory;

/**
 * Makes the table adapters of the report viewer (printing, and viewing without AJAX): a listing
 * for relational data, a crosstab for OLAP or relational MD data, an embedded table for
 * embedded data; other types get none.
 */
public class CitationViewTableAdapterCreator extends TableAdapterFactory
{
  public Object createAdapter(ViewElement element) throws ReportRenderException
  {
    try
    {
      switch (getDataType((Table) element))
      {
        case RESULTTYPE_2D:
          return new CitationTableAdapter();
        case RESULTTYPE_ROLAP:
          return new CitationROLAPTableAdapter();
        case RESULTTYPE_OLAP:
          return new CitationMDTableAdapter();
        // Data types 4 and 5 are literal codes rather than named constants, and both get the
        // embedded table adapter.
        case 4:
        case 5:
          return new CitationMDEmbeddedTableAdapter();
        default:
          return null;
      }
    }
    catch (MetadataException e)
    {
      // A metadata failure stops rendering with a ReportRenderException that carries the cause and
      // its message, instead of returning null.
      throw new ReportRenderException(e, e.getMessage());
    }
  }
}
