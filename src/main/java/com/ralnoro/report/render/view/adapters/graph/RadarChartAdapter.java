/*
 * Builds and feeds the HTML radar-chart composite for a table-based graph element. The composite
 * comes from the superclass's transformation bean factory when there is one, and otherwise from a
 * default factory that creates a RadarChartComposite. createTransformationBean registers the
 * composite, completes superclass setup and copies the report graph's settings and label style
 * into the chart model. setRole binds the graph's table model through a cache compared by
 * reference. Graphs that are not renderable go through setInvalidChart, which builds a message and
 * binds a template chart data list.
 */
package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.MessageModel;
import com.ralnoro.graphics.components.radarchart.RadarChartModel;
import com.ralnoro.graphics.components.radarchart.RadarChartTableDataModel;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.data.template.tablemodel.GraphTemplateTableModel;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.RadarChart;
import com.ralnoro.servlet.tbeans.graphics.html.RadarChartComposite;
import com.ralnoro.swing.models.QueryBasedDataItemRoleProvider;

import javax.swing.table.TableModel;

public class RadarChartAdapter extends Abstract2DGraphAdapter {
	/**
	 * Null until createTransformationBean runs. setTransformationBean checks it before clearing
	 * data, while the other accessors assume it is set.
	 */
	private RadarChartComposite _composite = null;
	/**
	 * Set by setRole when the composite must take the new data model, and cleared once it has
	 * taken it.
	 */
	private boolean _resetDataModel = false;
  
    /**
     * The anonymous factory is used only when the superclass returns null. A new one is built on
     * each such call, and it returns a new composite every time it is asked.
     */
    protected TransformationBeanFactory getTransformationBeanFactory() {
      TransformationBeanFactory factory = super.getTransformationBeanFactory();
      if (factory == null) {
        factory = new TransformationBeanFactory() {
          public BaseTransformation  createTransformationBean() {
            return new RadarChartComposite();
          }
        };
      }
      return factory;
    }

    protected void createTransformationBean() throws GraphException {
    	RendererLogger.info("Entering createTransformationBean().", RadarChartAdapter.class);
    	
		// The cast requires any supplied factory to produce a RadarChartComposite; any other bean
		// type throws ClassCastException here.
		_composite = (RadarChartComposite) getTransformationBeanFactory().createTransformationBean();
		// Keeping the chart in _baseGraph lets superclass code work on the same instance that
		// getRadarChartComponent returns.
		_baseGraph = (BaseGraph)_composite.getComponent("GRAPH_CHART");
		_composite.getComponent("GRAPH_MENUBAR").setVisible(true);
		
		setTransformationBean(_composite);
		_composite.setActionProvider(getActionProvider());
		createTransformationBeanSuper();
		
		setRadarChartModel(getRadarChartComponent().getGraphModel(), getGraphElement());
		// Underlining is applied at creation as well as in applyStyles, so an unrestyled chart
		// still marks active-link labels.
		applyLabelStyle(getRadarChartComponent().getGraphModel(), isActiveLinkVisible()); 
		getRadarChartComponent().setContentType("image/png");

		RendererLogger.info("Exiting createTransformationBean().", RadarChartAdapter.class);
	}

	public void applyStyles(ViewElement viewElement) throws GraphException{
		super.applyStyles(viewElement);
		setRadarChartModel(getRadarChartComponent().getGraphModel(), getGraphElement());
		applyLabelStyle(getRadarChartComponent().getGraphModel(), isActiveLinkVisible());
	}

	/**
	 * Forwards to the graphics-layer adapter, which has the same simple name, hence the fully
	 * qualified call.
	 */
	public static void setRadarChartModel(RadarChartModel component, Graph element) {
		com.ralnoro.graphics.report.adapters.RadarChartAdapter.setRadarChartModel(component, element);
	}

	/**
	 * Underlines labels of both axes and of the radar axis only when isActiveLink is true.
	 */
	public static void applyLabelStyle(RadarChartModel chartModel, boolean isActiveLink){
		if (isActiveLink){
			applyTextUnderlineAttribute(chartModel.getColumnAxisModel().getLabelTextStyle());
			applyTextUnderlineAttribute(chartModel.getRowAxisModel().getLabelTextStyle());
			applyTextUnderlineAttribute(chartModel.getAxisModel().getLabelTextStyle());				
		}
	}
	
	/**
	 * A new RadarChartTableDataModel is built on every call. The composite takes it only when it
	 * has no data model or a reset was flagged, but the graph model is always given it.
	 */
	public void setRole() throws GraphException {
		TableModel tm = getGraphModelAdapter();

        // Example: the same cached table-model object with the data cache in use leaves the
        // composite's data model as it is. A different object, an empty cache or the cache flag
        // off replaces the cache and forces a reset.
        if ( (getTableModelCache() == null) ||
             (getTableModelCache() != tm)   || 
             !isUseDataCache()                ){
            setTableModelCache(tm);
            _resetDataModel = true;
        }
        
		RadarChartTableDataModel tmRadarChartDataModel = new RadarChartTableDataModel(tm);
        if (_composite.getDataModel() == null || _resetDataModel){
          _composite.setDataModel(tmRadarChartDataModel);
          _resetDataModel = false;
        }
		
        // A renderable graph binds the data directly. Otherwise setInvalidChart supplies the
        // message and template chart data.
        if (getGraphElement().isRenderable()){
          com.ralnoro.graphics.report.adapters.RadarChartAdapter.setDataModel(tmRadarChartDataModel, getRadarChartComponent().getGraphModel(), getGraphElement());
        }
        else{
          setInvalidChart(tmRadarChartDataModel, getGraphElement(), getRadarChartComponent().getGraphModel());
        }
        // Because the flag is now false, the next call resets the composite's data model unless
        // the data cache is turned back on in between.
        setUseDataCache(false);
	}

	 /**
	  * Expects the data model to wrap a GraphTemplateTableModel, as the casts require. It points
	  * the applied filters at its business query with unfiltered metadata, computes the graph's
	  * required roles and builds the template chart data list for those roles.
	  */
	 private void setInvalidChart(RadarChartTableDataModel radarChartDataModel,
                                  Graph                    reportGraph,
                                  RadarChartModel          radarChartModel
                                  ) {
      TableModel tm = radarChartDataModel.getModel();
      getAppliedFilters().setModel     (((GraphTemplateTableModel)tm).getBusinessQuery());
      getAppliedFilters().setDataItemRoleProvider(new QueryBasedDataItemRoleProvider(((GraphTemplateTableModel)tm).getBusinessQuery()));
      getAppliedFilters().setUseUnfilteredMetadata(true);
      MessageModel messageModel = getRadarChartComponent().getMessageModel();
      int requiredRoles = getCurrentRoles(reportGraph);
      ChartDataList cdl = getTemplateChartDataList(reportGraph, tm, requiredRoles);
      // Only the radar axis label style is supplied for the message; the response style argument
      // is null.
      setMessageModelText(messageModel, requiredRoles, radarChartModel.getAxisModel().getLabelTextStyle(), null);
      com.ralnoro.graphics.report.adapters.RadarChartAdapter.setDataModel(radarChartDataModel, getRadarChartComponent().getGraphModel(), getGraphElement(), cdl.getChartDataElementList());
    }

	/**
	 * Looked up afresh on each call, so it follows whichever composite was created last.
	 */
	public RadarChart getRadarChartComponent(){	
		return (RadarChart) _composite.getComponent("GRAPH_CHART");
	}

	/**
	 * Goes through the factory again, so a recreated bean comes from the same factory choice as
	 * the first one.
	 */
	protected void reCreateTransformationBean() throws GraphException {
		createTransformationBean();
	}
	
	public void setTransformationBean(BaseTransformation bean){
		// The _composite check lets a null bean be passed before any composite exists, since the
		// chart lookup below would otherwise dereference null.
		if ( (bean == null) && (_composite != null)) {
			// clear the data from the transformation bean so that
			// this model doesn't get used with a new transformation bean
			if (getRadarChartComponent().getDataModel() != null){
				((RadarChartTableDataModel)getRadarChartComponent().getDataModel()).setModel(null);
			}
			getRadarChartComponent().setDataModel(null);
		}
		super.setTransformationBean(bean);
	}
	
    /**
     * A non-null context with an empty but present rule list is passed on as null. Anything else
     * is passed unchanged, and nothing happens while there is no data model.
     */
    public void setRulesContext(Context context){
      if (getRadarChartComponent().getDataModel() != null){
         if (context != null && (context.getRules() != null) && (context.getRules().size() == 0)){
            getRadarChartComponent().getDataModel().setRulesContext(null);
         }
         else{
            getRadarChartComponent().getDataModel().setRulesContext(context);
         }
      }		
   }
}
