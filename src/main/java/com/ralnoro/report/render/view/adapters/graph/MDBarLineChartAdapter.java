package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.barlinechart.BarLineChartModel;
import com.ralnoro.graphics.components.barlinechart.BarLineChartOLAPDataModel;
import com.ralnoro.graphics.report.adapters.OLAPBarLineChartAdapter;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPBarLineChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPBarLineChartComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * Renders bar-line charts from OLAP data, reusing the relational BarLineChartAdapter for model and
 * label styling.
 */
public class MDBarLineChartAdapter extends AbstractMDGraphAdapter {
  
  /**
   * Set in createTransformationBean; every component getter needs that method to have run first.
   */
  private OLAPBarLineChartComposite _composite = null;
  
  @Override
  protected void createTransformationBean() throws GraphException {
    RendererLogger.info("Entering createTransformationBean().");
    
    // create the composite bean that renders the chart
    _composite = new OLAPBarLineChartComposite();
    
    // set the baseGraph bean for super class
    _baseGraph = (BaseGraph)_composite.getComponent("OLAPGRAPH_CHART");
    
    // make the menubar visible
    _composite.getComponent("OLAPGRAPH_MENUBAR").setVisible(true);
    
    // set the transformation bean
    setTransformationBean(_composite);
    
    // inform the component of the report action provider (for hot links)
    _composite.setActionProvider(getActionProvider());
    
    // create some beans well supported by the super class
    createTransformationBeanSuper();
    

    // transform the report model to the graphics model
    BarLineChartAdapter.setBarLineChartModel(getOLAPBarLineChartComponent().getGraphModel(), getGraphElement());
    
    // chart by default is png
    getOLAPBarLineChartComponent().setContentType("image/png");
    
    RendererLogger.info("Exiting createTransformationBean().");
  }
  
  
  //
  // apply styles
  //
  @Override
  public void applyStyles(ViewElement viewElement) throws GraphException
  {
    // do super class work
    super.applyStyles(viewElement);

    // transform the report model to the graphics model
    BarLineChartAdapter.setBarLineChartModel(getOLAPBarLineChartComponent().getGraphModel(),
        getGraphElement());
   
    // apply the label styles
    BarLineChartAdapter.applyLabelStyle(getOLAPBarLineChartComponent().getGraphModel(), isActiveLinkVisible());
  }

    
  /**
   * Builds a fresh data model on each call and passes it to the graph model before setting it on
   * the composite.
   */
  @Override
  public void setModel(OLAPDataSetInterface mdData) {
    
    BarLineChartOLAPDataModel dataModel = new BarLineChartOLAPDataModel(mdData);

    // pass the data model into the OLAP bar line chart adapter
    BarLineChartModel graphModel = getOLAPBarLineChartComponent().getGraphModel();
    
    OLAPBarLineChartAdapter.setDataModel(dataModel, graphModel, getGraphElement());

    // set the data model into the composite bean
    _composite.setDataModel(dataModel);
  }

  
  public OLAPBarLineChart getOLAPBarLineChartComponent() {
    return (OLAPBarLineChart)_composite.getComponent("OLAPGRAPH_CHART");
  }
   

  /**
   * Rebuilds the whole composite from scratch.
   */
  protected void reCreateTransformationBean() throws GraphException {
    createTransformationBean();  
  }
  
  
  @Override
  public void setTransformationBean(BaseTransformation transformationBean) {

    // There is no null check on the composite here, so calling this before
    // createTransformationBean fails.
    if( transformationBean == null && getOLAPBarLineChartComponent().getDataModel() != null) {
      ((BarLineChartOLAPDataModel)(Object)getOLAPBarLineChartComponent().getDataModel()).setModel(null);
    }
    super.setTransformationBean( transformationBean);
  }


  @Override
  public void setRulesContext(Context rulesContext) {
    // The rules context is forwarded as given, even when its rule list is empty.
    if( getOLAPBarLineChartComponent().getDataModel() != null) {
      getOLAPBarLineChartComponent().getDataModel().setRulesContext(rulesContext);
    }
  }

 
}
