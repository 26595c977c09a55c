/*
 * Builds and drives the HTML tile-chart composite for a multidimensional graph element. The order
 * is: create the composite, register it, complete superclass setup, then copy the report graph's
 * settings into the chart model. setModel wraps an OLAP data set in one tile-chart data model that
 * the graph model and the composite share. It then applies a detail level taken from the first
 * chart in the report graph's chart area, but only when that chart is a Tile and has a level set.
 */
package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.tilechart.TileChartModel;
import com.ralnoro.graphics.components.tilechart.TileChartOLAPDataModel;
import com.ralnoro.graphics.report.adapters.OLAPTileChartAdapter;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.Tile;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPTileChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPTileChartComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.List;

public class MDTileChartAdapter extends AbstractMDGraphAdapter {
	/**
	 * Null until createTransformationBean runs. Every component lookup goes through it.
	 */
	protected OLAPTileChartComposite _composite;
	
	
    protected void createTransformationBean() throws GraphException {
    	RendererLogger.info("Entering createTransformationBean().");
    	
    	_composite = new OLAPTileChartComposite();
    	
		// The chart is also stored in the inherited _baseGraph, so superclass code works on the
		// same instance that getOLAPTileChartComponent returns.
		_baseGraph = (BaseGraph) _composite.getComponent("OLAPGRAPH_CHART");
		_composite.getComponent("OLAPGRAPH_MENUBAR").setVisible(true);

		setTransformationBean(_composite);
		_composite.setActionProvider(getActionProvider());
		createTransformationBeanSuper();
		
		// applyStyles repeats this copy after superclass styling, so later edits to the graph
		// element reach the graph model.
		TileChartAdapter.setTileChartModel(getOLAPTileChartComponent().getGraphModel(), getGraphElement());	
		getOLAPTileChartComponent().setContentType("image/png");

		RendererLogger.info("Exiting createTransformationBean().");
	}

	public void applyStyles(ViewElement viewElement) throws GraphException{
		super.applyStyles(viewElement);
		TileChartAdapter.setTileChartModel(getOLAPTileChartComponent().getGraphModel(), getGraphElement());
		// Label underlining is handed to TileChartAdapter along with the active-link flag.
		TileChartAdapter.applyLabelStyle(getOLAPTileChartComponent().getGraphModel(), isActiveLinkVisible());
	}	
	
	public void setModel(OLAPDataSetInterface model){
		TileChartOLAPDataModel dataModel = new TileChartOLAPDataModel(model);
		TileChartModel pieModel =  getOLAPTileChartComponent().getGraphModel();
		OLAPTileChartAdapter.setDataModel(dataModel, pieModel, getGraphElement());
		_composite.setDataModel(dataModel);
		
		// Set the detail level
		if ((getTileChartElement() != null) && (getTileChartElement().getDetailLevel() != -1)){
			getOLAPTileChartComponent().getGraphModel().setDetailLevel(getTileChartElement().getDetailLevel());
		}			
	}
	
	/**
	 * Returns the first chart in the graph's chart area when it is a Tile. It returns null when
	 * the list is empty or the first entry is some other ViewElement, and later entries are never
	 * checked. Example: a list holding a Tile and then anything else yields that Tile, while a
	 * non-Tile followed by a Tile yields null.
	 */
	private Tile getTileChartElement(){
		// Only the empty chart list is handled. The chart area list, the chart area and the chart
		// list themselves are assumed to exist.
		ChartArea ca = getGraphElement().getChartAreaList().getChartArea();
		List l = ca.getChartList().getCharts();
		if (!l.isEmpty()){
			ViewElement element = (ViewElement) l.get(0);
			if (element instanceof Tile){
				return (Tile) element;
			}
		}		
		return null;
	}	
	
	public OLAPTileChart getOLAPTileChartComponent(){
		return (OLAPTileChart)_composite.getComponent("OLAPGRAPH_CHART");
	}

	protected void reCreateTransformationBean() throws GraphException {
		createTransformationBean();
	}

	/**
	 * A null bean detaches the tile-chart OLAP data model from its data set before the superclass
	 * records the null.
	 */
	public void setTransformationBean(BaseTransformation bean){
		if (bean == null){
			if (getOLAPTileChartComponent().getDataModel() != null){
				((TileChartOLAPDataModel)getOLAPTileChartComponent().getDataModel()).setModel(null);
			}
		}
		super.setTransformationBean(bean);
	}	
	
	/**
	 * Passes the rules context only when a data model already exists; otherwise the context is
	 * dropped.
	 */
	public void setRulesContext(Context context){
		if (getOLAPTileChartComponent().getDataModel() != null){
			getOLAPTileChartComponent().getDataModel().setRulesContext(context);
		}		
	}

}
