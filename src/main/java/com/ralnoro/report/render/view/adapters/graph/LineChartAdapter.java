package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.MessageModel;
import com.ralnoro.graphics.components.linechart.LineChartModel;
import com.ralnoro.graphics.components.linechart.LineChartTableDataModel;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.data.template.tablemodel.GraphTemplateTableModel;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.LineChart;
import com.ralnoro.servlet.tbeans.graphics.html.LineChartComposite;
import com.ralnoro.swing.models.QueryBasedDataItemRoleProvider;

import javax.swing.table.TableModel;

/**
 * The LineChartAdapter renders line chart graph elements.
 **/
public class LineChartAdapter extends Abstract2DGraphAdapter {


  /**
   * Holds the composite created in createTransformationBean; every component lookup goes through
   * it, so those calls need createTransformationBean to have run first.
   */
  private LineChartComposite _composite = null;
  /**
   * Set when the table model changes or the cache is off, so the next setRole replaces the
   * composite's data model instead of keeping the old one.
   */
  private boolean _resetDataModel = false;


/**
 *  createTransformationBean creates the line chart beans.
**/
@Override
protected void createTransformationBean() throws GraphException {

  RendererLogger.info("Entering createTransformationBean().", LineChartAdapter.class);

  // create the composite bean that renders the chart
  _composite = new LineChartComposite();

  // set the baseGraph bean for super class
  _baseGraph = (BaseGraph) _composite.getComponent("GRAPH_CHART");

  // make the menubar visible
  _composite.getComponent("GRAPH_MENUBAR").setVisible(true);
  
  //set the transformation bean
  setTransformationBean( _composite);
  
  // inform the component of the report action provider (for hot links)
  _composite.setActionProvider( getActionProvider() );
  
  // create some beans well supported by the super class
  createTransformationBeanSuper();
  
  // transform the report model to the graphics model
  setLineChartModel( getLineChartComponent().getGraphModel(), getGraphElement());
  
  // update the label style based on frame styles
  applyLabelStyle( getLineChartComponent().getGraphModel(), isActiveLinkVisible());

  
  // chart by default is png
  getLineChartComponent().setContentType("image/png");
  
  RendererLogger.info("Exiting createTransformationBean().", LineChartAdapter.class);
}


//
// apply styles
//
@Override
public void applyStyles( ViewElement viewElement ) throws GraphException {
  
  // do super class work
  super.applyStyles( viewElement );
  
  // transform the report model to the graphics model
  setLineChartModel( getLineChartComponent().getGraphModel(), getGraphElement());

  // update the label style based on frame styles
  applyLabelStyle( getLineChartComponent().getGraphModel(), isActiveLinkVisible());
}



/**
 *  Transforms the report model to the graphics line chart model.
**/
public static void setLineChartModel(LineChartModel linechart, Graph graph) {

  // Delegates to the graphics-side adapter of the same simple name, so the full package name is
  // needed to tell the two apart.
  com.ralnoro.graphics.report.adapters.LineChartAdapter.setLineChartModel(linechart, graph);

} 


/**
 *  This method modifies the style of the label component.
**/
public static void applyLabelStyle(LineChartModel linechart, boolean activeLinkVisible ) {

  // apply underline
  if( activeLinkVisible) {
    // The category, column, row and legend labels are underlined only when active links are
    // visible; with the flag off, existing styles stay unchanged.
    applyTextUnderlineAttribute( linechart.getCategoryAxisModel().getLabelTextStyle());
    applyTextUnderlineAttribute( linechart.getColumnAxisModel().getLabelTextStyle());
    applyTextUnderlineAttribute( linechart.getRowAxisModel().getLabelTextStyle());
    applyTextUnderlineAttribute( linechart.getLegendModel().getLabelTextStyle());
  }
}



  /**
   *  setRole - sets the model and the role.
   */
  @Override
  public void setRole() throws GraphException {
    
    // get the table model
    TableModel tm = getGraphModelAdapter();

    // check to see if we can use the cache
    if (getTableModelCache() == null || getTableModelCache()!= tm || !isUseDataCache()) {
      // set cached table model
      setTableModelCache(tm);
      // A new table model, or a disabled cache, forces the data model to be rebuilt on the next
      // step.
      _resetDataModel = true;
    }

    // create the line chart table data model
    LineChartTableDataModel tmLineChartDataModel = new LineChartTableDataModel(tm);

    // set the table data model in the composite bean
    if (_composite.getDataModel() == null || _resetDataModel) {
      // The composite keeps its existing data model unless it has none yet or a reset was
      // requested, so a reused cache keeps the earlier model instance.
      _composite.setDataModel(tmLineChartDataModel);
      _resetDataModel = false;
    }

    // A chart that cannot be rendered still gets a data model, along with a message built from the
    // roles in use.
    if (getGraphElement().isRenderable()) {
      // pass the tmLineChartDataModel into the LineChart adapter
      com.ralnoro.graphics.report.adapters.LineChartAdapter.setDataModel(tmLineChartDataModel,
          getLineChartComponent().getGraphModel(), getGraphElement());
    }
    else {
      // otherwise display a message about the invalid chart
      setInvalidChart( tmLineChartDataModel, getGraphElement(), getLineChartComponent().getGraphModel());
    }

    // reset the data cache flag
    setUseDataCache(false);
  }


  /**
   * Assumes the wrapped table model is a GraphTemplateTableModel; any other type throws
   * ClassCastException at the casts below.
   */
  private void setInvalidChart(LineChartTableDataModel lineChartDataModel,
      Graph reportGraph, 
      LineChartModel lineModel) {

    TableModel tm = lineChartDataModel.getModel();

    // update appliedFilter with what sas.table and roles is using for this graph 
    getAppliedFilters().setModel(((GraphTemplateTableModel) tm).getBusinessQuery());
    getAppliedFilters().setDataItemRoleProvider(new QueryBasedDataItemRoleProvider(
        ((GraphTemplateTableModel) tm).getBusinessQuery()));
    // Applied filters are pointed at the graph's own business query and use unfiltered metadata,
    // so the message reflects what the chart actually requested.
    getAppliedFilters().setUseUnfilteredMetadata(true);
 
    // get the message model
    MessageModel messageModel = getLineChartComponent().getMessageModel();

    // The same role count drives both the chart data list and the message text, keeping the two
    // consistent.
    int currentRoles = getCurrentRoles(reportGraph);

    // build the chart data list
    ChartDataList cdl = getTemplateChartDataList(reportGraph, tm, currentRoles);

    // set the message model text for the roles being used
    setMessageModelText(messageModel,
                        currentRoles,
                        lineModel.getCategoryAxisModel().getLabelTextStyle(),
                        lineModel.getResponseAxisModel().getLabelTextStyle());

    // Uses the overload that takes the chart data elements, so the invalid chart is described by
    // its template roles.
    com.ralnoro.graphics.report.adapters.LineChartAdapter.setDataModel(lineChartDataModel,
        getLineChartComponent().getGraphModel(),
        getGraphElement(), cdl.getChartDataElementList());
  }

  
  /**
   *  Returns the line chart component of the composite bean.
  **/
  public LineChart getLineChartComponent() {
    return (LineChart) _composite.getComponent("GRAPH_CHART");
  }


  
  @Override
  public void setTransformationBean(BaseTransformation transformationBean) {

    // When the bean is cleared, the data model is detached from its table model first, so the
    // composite stops referring to the data.
    if (transformationBean == null && _composite != null) {
      if (getLineChartComponent().getDataModel() != null) {
        ((LineChartTableDataModel) (Object) getLineChartComponent().getDataModel()).setModel(null);
      }
      getLineChartComponent().setDataModel(null);
    }
    super.setTransformationBean(transformationBean);
  }
 
  
  /**
   *  This method is used to associate render context with graph component
   */
  @Override
  public void setRulesContext(Context rulesContext) {
    // Does nothing until a data model exists, so calling this before setRole has no effect.
    if( getLineChartComponent().getDataModel() != null) {
      // an empty rules context is reset to null
      if( rulesContext == null || rulesContext.getRules() == null || rulesContext.getRules().size() != 0) {
        // A null context, or one with null rules, is passed through unchanged; only a context
        // whose rule list is empty becomes null.
        getLineChartComponent().getDataModel().setRulesContext(rulesContext);
      }
      else {
        getLineChartComponent().getDataModel().setRulesContext(null);
      }
    }
  }


}
