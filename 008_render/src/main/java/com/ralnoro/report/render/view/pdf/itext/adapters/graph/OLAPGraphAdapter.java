package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.html.adapters.graph.AbstractGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.AbstractMDGraphAdapter;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.OLAPDrillStateCell;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;

/**
 * PDF graph adapter for OLAP data that adds a drill state cell to the graph, its size and its
 * padding.
 */
public class OLAPGraphAdapter extends GraphAdapter {
	
  /** The drill state adapter for this graph */
  private OLAPDrillStateCell _drillStateAdapter = null;
  
  /**
   * Default constructor.
   */
  public OLAPGraphAdapter () {
    super();
  }
  
  /** 
   *
   * Only sets up fields that are unique to an OLAP Graph adapter.
   * 
   */
  public void prepareAdapter (ViewElement viewElem, ReportSession rSession) 
          throws ReportRenderException {
    super.prepareAdapter(viewElem, rSession);

    // The drill state cell is built after the base setup and before any prepareData, getDimensions
    // or scaling call uses it.
    _drillStateAdapter = new OLAPDrillStateCell();
    _drillStateAdapter.initialize (viewElem);
  }
  
  
  public void prepareData (ReportDataModelInterface dataModel) 
          throws DataException
  {
    // Super prepares the result.
    super.prepareData (dataModel);
    
    // The cast holds only when the base graph adapter is a multidimensional one; other kinds fail
    // here with a ClassCastException.
    AbstractMDGraphAdapter graphAdapter = (AbstractMDGraphAdapter) _graphAdapter;
    
    try
    {
      // The result set is cast to OLAPDataSetInterface, so a non-OLAP result fails here. It is
      // read after super.prepareData, which builds it.
      OLAPDataSetInterface olapResults = (OLAPDataSetInterface) 
          graphAdapter.getGraphModelAdapter().getResultSetInterface().getResultSet();
    
      // Hand the OLAP results to the drill state adapter
      _drillStateAdapter.prepareData (olapResults);
    }
    catch (ExecutionException ee)
    {
      // The ExecutionException is dropped; only the resource message reaches the caller.
      throw new DataException(
          RenderTextResourceBundle.getStringResource("OLAPGraphAdapter.prepareData.getResultSetInterface.txt"));
    }
  }

  
  /**
   * Computes the overall space that this adapter will consume.  Appends the
   * drill state adapter's information with the computed graph size.
   */
  public Rectangle getDimensions (Rectangle allottedSpace) throws ReportRenderException
  {    
    // allottedSpace is not used; only the wanted width is reported.
    Rectangle graphDims = this.calculateWantedSpace();
    // A height of -1 is returned, so height is left to the caller; only the width comes from the
    // wanted space.
    return new Rectangle(graphDims.getWidth(), -1f);
  }
  
  /**
   * Appends the drill state adapter dimension to the graph dimension.
   */
  protected Rectangle calculateWantedSpace() 
  {
    // Worked example: a 400 by 300 graph with a 20 point drill status cell gives 400 by 320.
    Rectangle graphSize   = super.calculateWantedSpace();
    // The drill state cell is measured at the graph's width, so its height follows from wrapping
    // at that width.
    Rectangle statusSize  = _drillStateAdapter.getDimensions (graphSize.getWidth());

    // Expand the graph by the size of the drill status cell.
    return new Rectangle(graphSize.getWidth(),
                         graphSize.getHeight() + statusSize.getHeight());
  }


  /**
   * The OLAP model adapter is closed first, then the result is closed on the report data model. A
   * failure in the first step throws before the result is closed.
   */
  protected void closeBusinessQueryAdapter(AbstractGraphAdapter graphAdapter)
          throws DataException {
    
    ResultSetInterface rs = null;
    
    AbstractMDGraphAdapter olapGraphAdapter = (AbstractMDGraphAdapter)graphAdapter;

    try {
      BusinessQueryToOLAPDataSetAdapter olapModelAdapter = 
          olapGraphAdapter.getGraphModelAdapter();
      
      // The result set is read before close() so it can still be passed to closeResult afterwards.
      rs = olapModelAdapter.getResultSetInterface();
      // The graph adapter stops listening before close(), so it gets no change events from the
      // closing model.
      olapModelAdapter.removeContentsChangedListener(olapGraphAdapter);
      olapModelAdapter.close();
    }
    catch (OLAPException eb) {
      Logger.warn("Unable to close BusinessQueryAdapter",getClass().getName(),eb);
      throw new DataException(eb, 
             RenderTextResourceBundle.getStringResource("OLAPGraphAdapter.pdf.closeBusinessQueryAdapter.OLAPException.txt"));
    }

    try {
      olapGraphAdapter.getReportDataModel().closeResult(rs);
    }
    catch (DataRetrievalException deb) {
      throw new DataException(deb, 
             RenderTextResourceBundle.getStringResource("OLAPGraphAdapter.pdf.closeBusinessQueryAdapter.DataRetrievalException.txt"));
    }
  }


  public void resetAdapter () throws ReportRenderException {
    super.resetAdapter();

    // The drill state adapter is not reset.
  }
  
  
  /**
   * Further styles the cell before the title bar is added.
   * @param cell The style cell that exposes the style information of the graph.
   * @return the padding style with the drill state cell.
   */
  protected PdfPCell createPaddingStyleCell(PdfPCell cell) {
    // Add padding for the title
    cell.setPadding(1f * _scaleFactor);
    // Cell order sets stacking: title, filter info, drill state, then the graph cell.
    return StyleUtil.createPaddingStyleCell(super.getStyle(),
      new PdfPCell[] { _titleAdapter.getTitleCell(), _filterInfo.getFilterCell(), _drillStateAdapter.getCell(), cell },
      _scaleFactor
    );
  }
  
  
  /**
   *
   * Do special scaling for an OLAP graph since it also scales the
   *  OLAP drill states.  Scaling may have already occurred, in which case
   *  nothing is done.
   **/
  public void applyScaling (float factor) throws ReportRenderException
  {
    // A factor of 1 is a no-op. _isScaled keeps a second call from scaling the graph and drill
    // state twice.
    if (factor != 1 && !_isScaled)
    {
      super.applyScaling(factor);
      _drillStateAdapter.applyScaling(factor);
      _isScaled = true;
    }
  }

}
