/*
 * Builds and keeps up the HTML tile chart composite for a report graph element.
 * createTransformationBean creates the composite and applies Graph styles, setRole wraps the table
 * data in a TileChartTableDataModel, and setInvalidChart replaces the data with a role-driven
 * message when the element is not renderable. applyRootPath also pushes the detail level and root
 * path of the first chart into the chart model, but only when that chart is a Tile.
 * reCreateTransformationBean simply reruns creation, which replaces the composite.
 */
package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.MessageModel;
import com.ralnoro.graphics.components.tilechart.TileChartModel;
import com.ralnoro.graphics.components.tilechart.TileChartTableDataModel;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Tile;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.data.template.tablemodel.GraphTemplateTableModel;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.TileChart;
import com.ralnoro.servlet.tbeans.graphics.html.TileChartComposite;
import com.ralnoro.swing.models.QueryBasedDataItemRoleProvider;

import java.util.List;

import javax.swing.table.TableModel;

public class TileChartAdapter extends Abstract2DGraphAdapter {
	/**
	 * Null until createTransformationBean runs, yet every component lookup reads it.
	 */
	private TileChartComposite _composite = null;

	/**
	 * Raised when the cached table model is stale and lowered once the composite has taken the
	 * fresh wrapper.
	 */
	private boolean _resetDataModel = false;

	/**
	 * Falls back to a factory that builds a new TileChartComposite when the superclass supplies
	 * none.
	 */
	protected TransformationBeanFactory getTransformationBeanFactory() {
		TransformationBeanFactory factory = super.getTransformationBeanFactory();
		if ( factory==null ) {
			return new TransformationBeanFactory() {
				public BaseTransformation createTransformationBean( ) {
					return new TileChartComposite();
				}
			};
		}
		return factory;
	}
	
	protected void createTransformationBean()
			throws GraphException {
		RendererLogger.info("Entering createTransformationBean().",TileChartAdapter.class);


		// _baseGraph and the registered transformation bean are set before
		// createTransformationBeanSuper runs, and the styling calls after it read the chart out of
		// this composite.
		_composite = (TileChartComposite)getTransformationBeanFactory().createTransformationBean();
		_baseGraph = (BaseGraph)_composite.getComponent("GRAPH_CHART");
		_composite.getComponent("GRAPH_MENUBAR").setVisible(true);
      	setTransformationBean(_composite);
      	
      	_composite.setActionProvider( getActionProvider() );
		
		// invoke super class
		createTransformationBeanSuper();
		
		setTileChartModel(getTileChartComponent().getGraphModel(), getGraphElement());
		applyLabelStyle(getTileChartComponent().getGraphModel(), isActiveLinkVisible());
		
		getTileChartComponent().setContentType("image/png");
		
		RendererLogger.info("Exiting createTransformationBean().",TileChartAdapter.class);
	}

	public void applyStyles( ViewElement viewElement ) throws GraphException {
		super.applyStyles(viewElement);
		// set graph model
		setTileChartModel(getTileChartComponent().getGraphModel(), getGraphElement());
		applyLabelStyle(getTileChartComponent().getGraphModel(), isActiveLinkVisible());
	}
	
	public static void setTileChartModel(TileChartModel tileChartModel, Graph graph) {
		com.ralnoro.graphics.report.adapters.TileChartAdapter.setTileChartModel(tileChartModel, graph);
	}
	
	public static void applyLabelStyle(TileChartModel tileChartModel, boolean isActiveLink) {
		// no label style is applied to tile charts
	}

	public void setRole() throws GraphException {
		TableModel tm = getGraphModelAdapter();
		
		// Resets when there is no cache, the TableModel instance differs by identity, or data
		// caching is off.
		if (getTableModelCache() == null || getTableModelCache() != tm || !isUseDataCache()) {
			setTableModelCache(tm);
			_resetDataModel = true;
		}
		TileChartTableDataModel tmTileChartDataModel = new TileChartTableDataModel( tm );
		if (_composite.getDataModel() == null || _resetDataModel) {
			_composite.setDataModel(tmTileChartDataModel);
			_resetDataModel = false;
		}

		// On the non-reset path the composite keeps its existing wrapper, but the data below is
		// still applied to the freshly built tmTileChartDataModel.
		if (getGraphElement().isRenderable()) {
		
			com.ralnoro.graphics.report.adapters.TileChartAdapter.setDataModel(tmTileChartDataModel, 
					(TileChartModel) getTileChartComponent().getGraphModel(), getGraphElement());
			
		} else {
			setInvalidChart(tmTileChartDataModel, getGraphElement(), getTileChartComponent().getGraphModel());
		}
		// Switching caching off means the next call resets unless caching is turned back on in
		// between.
		setUseDataCache(false);
	}

	/**
	 * Applies the detail level and root path of the tile element to the chart.
	 */
	public void applyRootPath() {
		Tile tileChartElement = getTileChartElement();
		if (tileChartElement != null) {
			// A detail level of -1 leaves the model's current detail level unchanged.
			if (tileChartElement.getDetailLevel() != -1) {
				getTileChartComponent().getGraphModel().setDetailLevel(tileChartElement.getDetailLevel()); 
			}
			String[] rootPath = tileChartElement.getRootPathAsStringArray();
			// The root path is applied only when it is non-null and non-empty, with the chart
			// painted once before and twice after it is set.
			if (rootPath != null && rootPath.length > 0) {
				getTileChartComponent().paint();
				getTileChartComponent().setRootPath(rootPath);
				getTileChartComponent().paint();
				getTileChartComponent().paint();
			}
		}
	}
	
	private void setInvalidChart(TileChartTableDataModel tileChartDataModel, Graph reportGraph, TileChartModel tileChartModel) {

		// The wrapped model must be a GraphTemplateTableModel, or the casts below throw a
		// ClassCastException.
		TableModel tm = tileChartDataModel.getModel();

		getAppliedFilters().setModel(((GraphTemplateTableModel) tm).getBusinessQuery());
		getAppliedFilters().setDataItemRoleProvider( new QueryBasedDataItemRoleProvider(((GraphTemplateTableModel) tm).getBusinessQuery()));
		getAppliedFilters().setUseUnfilteredMetadata(true);

		MessageModel messageModel = getTileChartComponent().getMessageModel();
		int currentRoles = getCurrentRoles(reportGraph);
		ChartDataList cdl = getTemplateChartDataList(reportGraph, tm, currentRoles);

		// The status line style and the legend label style are the two styles that
		// setMessageModelText may mark for missing roles.
		setMessageModelText(messageModel, currentRoles, tileChartModel.getStatusLineTextStyle(),
							tileChartModel.getLegendModel().getLabelTextStyle());
		
		com.ralnoro.graphics.report.adapters.TileChartAdapter.setDataModel(tileChartDataModel, (TileChartModel) getTileChartComponent().getGraphModel(), getGraphElement(),
				cdl.getChartDataElementList());
	}

	
	private Tile getTileChartElement() {
		// Only the first chart of the chart area is examined; the method returns null when the
		// list is empty or that chart is not a Tile.
		ChartArea chartArea = getGraphElement().getChartAreaList().getChartArea();
		List charts = chartArea.getChartList().getCharts();
		if (!charts.isEmpty()) {
			ViewElement element =  (ViewElement) charts.get(0);
			if (element instanceof Tile) {
				return (Tile) element;
			}
		}
		return null;
	}
	
	/*
	 * Retrieves the TileChart chart component of the composite.
	 * @return TileChart that is wrapped by TileChartAdapter.
	 */
	public TileChart getTileChartComponent() {
		return (TileChart) _composite.getComponent("GRAPH_CHART");
	}

	protected void reCreateTransformationBean() throws GraphException {
		// Builds a new composite, which replaces _composite and becomes the registered
		// transformation bean.
		createTransformationBean();
	}

	/**
	 * A transformation bean converts the core model into a bean which specific
	 * to a graph package. When the bean is cleared, the chart's data model is released.
	 * @param transformationBean transformation bean.
	 **/
	public void setTransformationBean(BaseTransformation transformationBean) {
		// Clearing with null detaches the inner table model from the wrapper and then the wrapper
		// from the chart, before the superclass stores the null.
		if (transformationBean == null && _composite!=null) {
			 if (getTileChartComponent().getDataModel() != null) {
			   ((TileChartTableDataModel) getTileChartComponent().getDataModel()).setModel(null);
			 }
			 getTileChartComponent().setDataModel(null);
		}
		super.setTransformationBean(transformationBean);
	}

	public void setRulesContext( Context rulesContext ){
		if( this.getTileChartComponent().getDataModel() != null ){
			// An empty, non-null rules collection is sent as a null context, while any other
			// context, including null, is sent as given. Nothing is set while the chart has no
			// data model.
			if( rulesContext == null || rulesContext.getRules() == null || rulesContext.getRules().size() != 0 ) 
				this.getTileChartComponent().getDataModel().setRulesContext( rulesContext );
			else 
				this.getTileChartComponent().getDataModel().setRulesContext( null );
		}
	}	
}
