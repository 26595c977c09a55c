/*
 * Builds and feeds the HTML pie-chart composite for a table-based graph element.
 * createTransformationBean creates the composite, registers it, completes superclass setup and
 * copies the report graph's settings and label style into the chart model. setRole takes the
 * graph's table model and uses the table-model cache to decide whether the composite needs a new
 * data model. It then binds the data directly, or, for a graph that is not renderable, routes it
 * through setInvalidChart, which fills the message model and binds a template chart data list.
 * _composite must exist before setRole or any component accessor is used.
 */
package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.MessageModel;
import com.ralnoro.graphics.components.piechart.PieChartModel;
import com.ralnoro.graphics.components.piechart.PieChartTableDataModel;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.data.template.tablemodel.GraphTemplateTableModel;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.PieChart;
import com.ralnoro.servlet.tbeans.graphics.html.PieChartComposite;
import com.ralnoro.swing.models.QueryBasedDataItemRoleProvider;

import javax.swing.table.TableModel;

public class PieChartAdapter extends Abstract2DGraphAdapter {
	/**
	 * Null until createTransformationBean runs. Every component lookup goes through it.
	 */
	private PieChartComposite _composite = null;
	/**
	 * Set by setRole when the composite must take the new data model, and cleared once it has
	 * taken it.
	 */
	private boolean _resetDataModel = false;

    protected void createTransformationBean() throws GraphException {
    	RendererLogger.info("Entering createTransformationBean().", PieChartAdapter.class);
		    	
		_composite = new PieChartComposite();
		
		// The chart is also kept in the inherited _baseGraph, so superclass code uses the same
		// instance as getPieChartComponent.
		_baseGraph = (BaseGraph) _composite.getComponent("GRAPH_CHART");
		_composite.getComponent("GRAPH_MENUBAR").setVisible(true);

		setTransformationBean(_composite);
		_composite.setActionProvider(getActionProvider());
		createTransformationBeanSuper();
		
		setPieChartModel(getPieChartComponent().getGraphModel(), getGraphElement());
		// Underlining is applied at creation as well as in applyStyles, so a chart that is never
		// restyled still shows active-link labels.
		applyLabelStyle(getPieChartComponent().getGraphModel(), isActiveLinkVisible()); 
		getPieChartComponent().setContentType("image/png");

		RendererLogger.info("Exiting createTransformationBean().", PieChartAdapter.class);
	}

	public void applyStyles(ViewElement viewElement) throws GraphException{
		super.applyStyles(viewElement);
		setPieChartModel(getPieChartComponent().getGraphModel(), getGraphElement());
		applyLabelStyle(getPieChartComponent().getGraphModel(), isActiveLinkVisible());
	}	
	
	/**
	 * Forwards to the graphics-layer adapter. The fully qualified name is needed because that
	 * class has the same simple name as this one.
	 */
	public static void setPieChartModel(PieChartModel component, Graph element) {
		com.ralnoro.graphics.report.adapters.PieChartAdapter.setPieChartModel(component, element);
	}	

	/**
	 * Underlines subgroup labels, both axes and the legend only when isActiveLink is true.
	 */
	public static void applyLabelStyle(PieChartModel pieModel, boolean isActiveLink){
		if (isActiveLink){
			applyTextUnderlineAttribute(pieModel.getSubgroupLabelModel().getLabelTextStyle());
			applyTextUnderlineAttribute(pieModel.getColumnAxisModel().getLabelTextStyle());
			applyTextUnderlineAttribute(pieModel.getRowAxisModel().getLabelTextStyle());
			applyTextUnderlineAttribute(pieModel.getLegendModel().getLabelTextStyle());				
		}
	}
	
	/**
	 * Runs on each data binding. A new PieChartTableDataModel is always built, but the composite
	 * receives it only when it has no data model yet or a reset was flagged.
	 */
	public void setRole() throws GraphException {
        TableModel tm = getGraphModelAdapter();

        // The cache is compared by reference. Example: if the cached model is the same object and
        // the data cache is in use, no reset happens and the composite keeps its earlier data
        // model. A different object, an empty cache or the data-cache flag off replaces the cache
        // and forces a reset.
        if ( (getTableModelCache() == null) ||
             (getTableModelCache() != tm)   || 
             !isUseDataCache()                ){
            setTableModelCache(tm);
            _resetDataModel = true;
        }
		
		// The graph model below always gets this fresh model, even when the composite keeps its
		// earlier one.
		PieChartTableDataModel tmPieChartDataModel = new PieChartTableDataModel(tm);
        if (_composite.getDataModel() == null || _resetDataModel) {
          _composite.setDataModel(tmPieChartDataModel);
          _resetDataModel = false;
        }
		
		// A renderable graph binds the data directly. Otherwise setInvalidChart builds the message
		// text and binds template chart data.
		if (getGraphElement().isRenderable()){
		  com.ralnoro.graphics.report.adapters.PieChartAdapter.setDataModel(tmPieChartDataModel, getPieChartComponent().getGraphModel(), getGraphElement());
		}
		else{
		  setInvalidChart(tmPieChartDataModel, getGraphElement(), getPieChartComponent().getGraphModel());
       }
       // With the flag now false, the next call resets the composite's data model unless
       // setUseDataCache(true) is called in between.
       setUseDataCache(false);
	}
	
	/**
	 * Expects the data model to wrap a GraphTemplateTableModel; otherwise the casts throw
	 * ClassCastException. It points the applied filters at that model's business query with
	 * unfiltered metadata and works out the roles the graph needs. It then writes the message text
	 * using the legend and response label styles and binds data from the template chart data list
	 * built for those roles.
	 */
	private void setInvalidChart(PieChartTableDataModel pieChartDataModel,
                                 Graph                  reportGraph,
                                 PieChartModel          pieChartModel
                                 ) {
      TableModel tm = pieChartDataModel.getModel();
      getAppliedFilters().setModel     (((GraphTemplateTableModel)tm).getBusinessQuery());
      getAppliedFilters().setDataItemRoleProvider(new QueryBasedDataItemRoleProvider(((GraphTemplateTableModel)tm).getBusinessQuery()));
      getAppliedFilters().setUseUnfilteredMetadata(true);
      MessageModel messageModel = getPieChartComponent().getMessageModel();
      int requiredRoles = getCurrentRoles(reportGraph);
      ChartDataList cdl = getTemplateChartDataList(reportGraph, tm, requiredRoles);
      pieChartModel.getLegendModel().getLabelTextStyle();
      setMessageModelText(messageModel, requiredRoles, pieChartModel.getLegendModel().getLabelTextStyle(), pieChartModel.getResponseLabelTextStyle());
      com.ralnoro.graphics.report.adapters.PieChartAdapter.setDataModel(pieChartDataModel, getPieChartComponent().getGraphModel(), getGraphElement(), cdl.getChartDataElementList());
    }

	/**
	 * A null bean detaches the pie data model from its table and clears the chart's data model
	 * before the superclass records the null.
	 */
	public void setTransformationBean(BaseTransformation bean){
       if (bean == null) {
          if (getPieChartComponent().getDataModel() != null){
             ((PieChartTableDataModel)getPieChartComponent().getDataModel()).setModel(null);
          }
          getPieChartComponent().setDataModel(null);
       }
		 super.setTransformationBean(bean);
	}

	/**
	 * The chart is looked up in _composite on every call, so it always reflects the current
	 * composite.
	 */
	public PieChart getPieChartComponent(){
		return (PieChart)_composite.getComponent("GRAPH_CHART");
	}

    /**
     * A non-null context whose rule list is present but empty is passed on as null. A null
     * context, null rules or a non-empty rule list is passed unchanged. Nothing happens while the
     * chart has no data model.
     */
    public void setRulesContext(Context context){
      if (getPieChartComponent().getDataModel() != null){
         if (context != null && (context.getRules() != null) && (context.getRules().size() == 0)){
            getPieChartComponent().getDataModel().setRulesContext(null);
         }
         else{
            getPieChartComponent().getDataModel().setRulesContext(context);
         }
      }		
   }

}
