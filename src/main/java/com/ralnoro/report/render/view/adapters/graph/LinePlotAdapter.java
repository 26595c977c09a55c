package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.MessageModel;
import com.ralnoro.graphics.components.lineplot.LinePlotModel;
import com.ralnoro.graphics.components.lineplot.LinePlotTableDataModel;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.data.template.tablemodel.GraphTemplateTableModel;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.LinePlot;
import com.ralnoro.servlet.tbeans.graphics.html.LinePlotComposite;
import com.ralnoro.swing.models.QueryBasedDataItemRoleProvider;

import javax.swing.table.TableModel;

/**
 * The LinePlotAdapter renders line plot graph elements.
 **/
public class LinePlotAdapter extends Abstract2DGraphAdapter {


  /**
   * Holds the composite created in createTransformationBean; component lookups need that method to
   * have run first.
   */
  private LinePlotComposite _composite = null;
  /**
   * Set when the table model changes or the cache is off, so the next setRole replaces the
   * composite's data model.
   */
  private boolean _resetDataModel = false;


/**
 *  createTransformationBean creates the line plot beans.
**/
@Override
protected void createTransformationBean() throws GraphException {

  RendererLogger.info("Entering createTransformationBean().", LinePlotAdapter.class);

  // create the composite bean that renders the plot
  _composite = new LinePlotComposite();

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
  setLinePlotModel( getLinePlotComponent().getGraphModel(), getGraphElement());
  
  // update the label style based on frame styles
  applyLabelStyle( getLinePlotComponent().getGraphModel(), isActiveLinkVisible());

  
  // chart by default is png
  getLinePlotComponent().setContentType("image/png");
  
  RendererLogger.info("Exiting createTransformationBean().", LinePlotAdapter.class);
}


//
// apply styles
//
@Override
public void applyStyles( ViewElement viewElement ) throws GraphException {
  
  // do super class work
  super.applyStyles( viewElement );
  
  // transform the report model to the graphics model
  setLinePlotModel( getLinePlotComponent().getGraphModel(), getGraphElement());

  // update the label style based on frame styles
  applyLabelStyle( getLinePlotComponent().getGraphModel(), isActiveLinkVisible());
}



/**
 *  Transforms the report model to the graphics line plot model and
 *  underlines its labels.
**/
public void setLinePlotModel(LinePlotModel linePlot, Graph graph) {

  // Unlike the line chart, this instance method also underlines the X axis, column, row and color
  // legend labels every time, whatever the active-link flag says.
  com.ralnoro.graphics.report.adapters.LinePlotAdapter.setLinePlotModel(linePlot, graph);
  applyActiveLinkStyle(linePlot);
} 

/**
 * Underlines the column, row and line legend labels only when active links are visible; this adds
 * to the unconditional underlining in setLinePlotModel.
 */
public static void applyLabelStyle(LinePlotModel linePlot, boolean activeLinkVisible) {

  // apply underline
  if( activeLinkVisible) {
    applyTextUnderlineAttribute( linePlot.getColumnAxisModel().getLabelTextStyle());
    applyTextUnderlineAttribute( linePlot.getRowAxisModel().getLabelTextStyle());
    applyTextUnderlineAttribute( linePlot.getLineLegendModel().getLabelTextStyle());
  }
}

/**
 *  This method modifies the style of the label component.
**/
private void applyActiveLinkStyle( LinePlotModel linePlot) {

  // apply underline
  applyTextUnderlineAttribute( linePlot.getXAxisModel().getLabelTextStyle());
  applyTextUnderlineAttribute( linePlot.getColumnAxisModel().getLabelTextStyle());
  applyTextUnderlineAttribute( linePlot.getRowAxisModel().getLabelTextStyle());
  applyTextUnderlineAttribute( linePlot.getColorLegendModel().getLabelTextStyle());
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
      // A new table model, or a disabled cache, forces the data model to be rebuilt below.
      _resetDataModel = true;
    }

    // get the LinePlot table data model
    LinePlotTableDataModel tmLinePlotDataModel = new LinePlotTableDataModel(tm);

    // set the table data model in the composite bean
    if (_composite.getDataModel() == null || _resetDataModel) {
      // The existing data model is kept unless it is missing or a reset was requested.
      _composite.setDataModel(tmLinePlotDataModel);
      _resetDataModel = false;
    }

    // A plot that cannot be rendered still gets a data model, plus a message about the roles in
    // use.
    if (getGraphElement().isRenderable()) {
      // pass the tmLinePlotDataModel into the LinePlot adapter
      com.ralnoro.graphics.report.adapters.LinePlotAdapter.setDataModel(tmLinePlotDataModel,
          getLinePlotComponent().getGraphModel(), getGraphElement());
    }
    else {
      // otherwise display a message about the invalid chart
      setInvalidChart( tmLinePlotDataModel, getGraphElement(), getLinePlotComponent().getGraphModel());
    }

    // reset the data cache flag
    setUseDataCache(false);
  }


  /**
   * Assumes the wrapped table model is a GraphTemplateTableModel; any other type throws
   * ClassCastException.
   */
  private void setInvalidChart(LinePlotTableDataModel linePlotDataModel,
      Graph reportGraph, LinePlotModel model) {

    TableModel tm = linePlotDataModel.getModel();

    // update appliedFilter with what sas.table and roles is using for this graph 
    getAppliedFilters().setModel(((GraphTemplateTableModel) tm).getBusinessQuery());
    getAppliedFilters().setDataItemRoleProvider(new QueryBasedDataItemRoleProvider(
        ((GraphTemplateTableModel) tm).getBusinessQuery()));
    // Filters are aligned with the graph's business query and use unfiltered metadata for the
    // message.
    getAppliedFilters().setUseUnfilteredMetadata(true);
 
    // get the message model
    MessageModel messageModel = getLinePlotComponent().getMessageModel();

    // One role count feeds both the data list and the message text.
    int currentRoles = getCurrentRoles(reportGraph);

    // build the chart data list
    ChartDataList cdl = getTemplateChartDataList(reportGraph, tm, currentRoles);

    // set the message model text for the roles being used
    setMessageModelText(messageModel,
                        currentRoles,
                        model.getXAxisModel().getLabelTextStyle(),
                        model.getYAxisModel().getLabelTextStyle());

    // Passes the template's chart data elements so the invalid plot is described by its roles.
    com.ralnoro.graphics.report.adapters.LinePlotAdapter.setDataModel(linePlotDataModel,
        getLinePlotComponent().getGraphModel(),
        getGraphElement(), cdl.getChartDataElementList());
  }

  
  /**
   *  Returns the line plot component of the composite bean.
  **/
  public LinePlot getLinePlotComponent() {
    return (LinePlot) _composite.getComponent("GRAPH_CHART");
  }


  
  @Override
  public void setTransformationBean(BaseTransformation transformationBean) {

    // When the bean is cleared, the data model is detached from its table model before both are
    // released.
    if (transformationBean == null && _composite != null) {
      if (getLinePlotComponent().getDataModel() != null) {
        ((LinePlotTableDataModel) (Object) getLinePlotComponent().getDataModel()).setModel(null);
      }
      getLinePlotComponent().setDataModel(null);
    }
    super.setTransformationBean(transformationBean);
  }
 
  

  @Override
  public void setRulesContext(Context rulesContext) {
    // Does nothing until a data model exists.
    if( getLinePlotComponent().getDataModel() != null) {
      // an empty rules context is reset to null
      if( rulesContext == null || rulesContext.getRules() == null || rulesContext.getRules().size() != 0) {
        // Only a context with an empty rule list is replaced by null; a null context or null rules
        // pass through unchanged.
        getLinePlotComponent().getDataModel().setRulesContext(rulesContext);
      }
      else {
        getLinePlotComponent().getDataModel().setRulesContext(null);
      }
    }
  }

}
