/*
 * Builds and drives the HTML waterfall-chart composite for a multidimensional graph element.
 * createTransformationBean creates the composite, stores its chart in _baseGraph, registers it and
 * completes superclass setup before copying the report graph's settings into the chart's graph
 * model. applyStyles repeats that copy after superclass styling and then underlines labels for
 * active links. setModel wraps an OLAP data set in one waterfall data model that the graph model
 * and the composite share.
 */
package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.waterfallchart.WaterfallChartModel;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartOLAPDataModel;
import com.ralnoro.graphics.report.adapters.OLAPWaterfallChartAdapter;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPWaterfallChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPWaterfallChartComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class MDWaterfallChartAdapter extends AbstractMDGraphAdapter {
	/**
	 * Null until createTransformationBean runs. Each chart accessor reads through it.
	 */
	private OLAPWaterfallChartComposite _composite;

	protected void createTransformationBean() throws GraphException {
		RendererLogger.info("Entering createTransformationBean().");

		_composite = new OLAPWaterfallChartComposite();
		// Keeping the chart in _baseGraph lets superclass code use the same instance as
		// getOLAPWaterfallChartComponent.
		_baseGraph = (BaseGraph) _composite.getComponent("OLAPGRAPH_CHART");
		_composite.getComponent("OLAPGRAPH_MENUBAR").setVisible(true);
		
		setTransformationBean(_composite);
		_composite.setActionProvider(getActionProvider());
		createTransformationBeanSuper();
		
		// The graph element is copied only after superclass setup has finished with the new bean.
		WaterfallChartAdapter.setWaterfallChartModel(getOLAPWaterfallChartComponent().getGraphModel(), getGraphElement());
		getOLAPWaterfallChartComponent().setContentType("image/png");

		RendererLogger.info("Exiting createTransformationBean().");
	}
	
	public void applyStyles(ViewElement viewElement) throws GraphException{
		super.applyStyles(viewElement);
		WaterfallChartAdapter.setWaterfallChartModel(getOLAPWaterfallChartComponent().getGraphModel(), getGraphElement());
		WaterfallChartAdapter.applyLabelStyle(getOLAPWaterfallChartComponent().getGraphModel(), isActiveLinkVisible());
	}
	
	/**
	 * Each call makes a fresh WaterfallChartOLAPDataModel. That same instance goes to the graph
	 * model and to the composite.
	 */
	public void setModel(OLAPDataSetInterface model){		
		WaterfallChartOLAPDataModel dataModel = new WaterfallChartOLAPDataModel(model);
		WaterfallChartModel pieModel =  getOLAPWaterfallChartComponent().getGraphModel();
		OLAPWaterfallChartAdapter.setDataModel(dataModel, pieModel, getGraphElement());
		_composite.setDataModel(dataModel);
	}

	public OLAPWaterfallChart getOLAPWaterfallChartComponent(){
		return (OLAPWaterfallChart)_composite.getComponent("OLAPGRAPH_CHART");
	}

	/**
	 * Replaces _composite and _baseGraph with new objects, so any data model set earlier stays
	 * with the discarded composite.
	 */
	protected void reCreateTransformationBean() throws GraphException {
		createTransformationBean();
	}

	/**
	 * A null bean first detaches the waterfall OLAP data model from its data set, then lets the
	 * superclass record the null.
	 */
	public void setTransformationBean(BaseTransformation bean){
		if (bean == null){
			if (getOLAPWaterfallChartComponent().getDataModel() != null){
				((WaterfallChartOLAPDataModel)getOLAPWaterfallChartComponent().getDataModel()).setModel(null);
			}
		}
		super.setTransformationBean(bean);
	}

	/**
	 * Ignored until a data model exists.
	 */
	public void setRulesContext(Context context){
		if (getOLAPWaterfallChartComponent().getDataModel() != null){
			getOLAPWaterfallChartComponent().getDataModel().setRulesContext(context);
		}		
	}
}
