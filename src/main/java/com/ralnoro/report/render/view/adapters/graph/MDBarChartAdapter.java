package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.barchart.BarChartModel;
import com.ralnoro.graphics.components.barchart.BarChartOLAPDataModel;
import com.ralnoro.graphics.report.adapters.OLAPBarChartAdapter;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPBarChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPBarChartComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * Renders bar charts from OLAP data, reusing the relational BarChartAdapter for model and label
 * styling.
 */
public class MDBarChartAdapter extends AbstractMDGraphAdapter {
  
  /**
   * Set in createTransformationBean; every component getter needs that method to have run first.
   */
  protected OLAPBarChartComposite _composite;
  
  @Override
  protected void createTransformationBean() throws GraphException {
    RendererLogger.info("Entering createTransformationBean().");
    
    // create the composite bean that renders the chart
    _composite = new OLAPBarChartComposite();
    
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
    BarChartAdapter.setBarChartModel(getOLAPBarChartComponent().getGraphModel(), getGraphElement());
    
    // chart by default is png
    getOLAPBarChartComponent().setContentType("image/png");
    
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
    BarChartAdapter.setBarChartModel(getOLAPBarChartComponent().getGraphModel(),
        getGraphElement());
   
    // apply the label styles
    BarChartAdapter.applyLabelStyle(getOLAPBarChartComponent().getGraphModel(), isActiveLinkVisible());
  }

    
  /**
   * A new data model is built on every call, with no caching, and handed to the graph model before
   * the composite.
   */
  @Override
  public void setModel(OLAPDataSetInterface mdData) {

    BarChartOLAPDataModel dataModel = new BarChartOLAPDataModel(mdData);

    // pass the data model into the OLAP bar chart adapter
    BarChartModel graphModel = getOLAPBarChartComponent().getGraphModel();
    OLAPBarChartAdapter.setDataModel(dataModel, graphModel, getGraphElement());

    // set the data model into the composite bean
    _composite.setDataModel(dataModel);
  }

  
  public OLAPBarChart getOLAPBarChartComponent() {
    return (OLAPBarChart)_composite.getComponent("OLAPGRAPH_CHART");
  }
   

  /**
   * Rebuilds the whole composite, replacing the previous bean and its data model reference.
   */
  protected void reCreateTransformationBean() throws GraphException {
    createTransformationBean();  
  }
  
  
  @Override
  public void setTransformationBean(BaseTransformation transformationBean) {

    // Unlike the line adapters, there is no null check on the composite here, so this fails if
    // called before the composite exists.
    if( transformationBean == null && getOLAPBarChartComponent().getDataModel() != null) {
      ((BarChartOLAPDataModel)(Object)getOLAPBarChartComponent().getDataModel()).setModel(null);
    }
    super.setTransformationBean( transformationBean);
  }

  
  @Override
  public void setRulesContext(Context rulesContext) {
    // The context is forwarded unchanged, including an empty one, unlike the line adapters.
    if( getOLAPBarChartComponent().getDataModel() != null) {
      getOLAPBarChartComponent().getDataModel().setRulesContext(rulesContext);
    }
  }

 
  
}
