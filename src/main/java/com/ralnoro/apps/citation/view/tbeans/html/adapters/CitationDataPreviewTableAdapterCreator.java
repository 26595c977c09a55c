package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.factory.TableAdapterFactory;

/**
 * Makes the table adapters of the data preview: a listing table for relational data and a
 * multidimensional table for OLAP data; other tables are made as the base factory makes them.
 */
public class CitationDataPreviewTableAdapterCreator extends TableAdapterFactory
{
  public Object createAdapter(ViewElement element) throws ReportRenderException
  {
    try
    {
      // The element must be a Table; any other element throws ClassCastException, which is not
      // caught here.
      switch (getDataType((Table) element))
      {
        case RESULTTYPE_2D:
          return new CitationDataPreviewTableAdapter();
        case RESULTTYPE_OLAP:
          return new CitationDataPreviewMDTableAdapter();
        default:
          return super.createAdapter(element);
      }
    }
    catch (MetadataException e)
    {
      // A metadata failure while finding the data type is rethrown as a render exception with the
      // same message.
      throw new ReportRenderException(e, e.getMessage());
    }
  }
}
