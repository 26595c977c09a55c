/*
 * Builds and drives the HTML scatter-plot composite for a multidimensional graph element.
 * createTransformationBean creates the composite, registers it as the transformation bean and
 * completes superclass setup, then copies the report graph's settings into the chart's graph
 * model. setModel wraps an OLAP data set in one scatter-plot data model that both the graph model
 * and the composite share. The instance methods find the chart by looking it up in _composite, so
 * createTransformationBean has to run before any of them.
 */
package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.scatterplot.ScatterPlotModel;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotOLAPDataModel;
import com.ralnoro.graphics.report.adapters.OLAPScatterPlotAdapter;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPScatterPlot;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPScatterPlotComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class MDScatterPlotAdapter extends AbstractMDGraphAdapter {
	/**
	 * Stays null until createTransformationBean runs, and every chart lookup dereferences it.
	 */
	private OLAPScatterPlotComposite _composite = null;
		
    protected void createTransformationBean() throws GraphException {
    	RendererLogger.info("Entering createTransformationBean().");
    	
    	_composite = new OLAPScatterPlotComposite();
    	
		// The same chart instance is kept in the inherited _baseGraph, so superclass code and
		// getOLAPScatterPlotComponent work on one object.
		_baseGraph = (BaseGraph) _composite.getComponent("OLAPGRAPH_CHART");
		_composite.getComponent("OLAPGRAPH_MENUBAR").setVisible(true);

		// Because the bean passed here is non-null, the override below only forwards it to the
		// superclass and leaves all data models alone.
		setTransformationBean(_composite);
		_composite.setActionProvider(getActionProvider());
		createTransformationBeanSuper();
		
		// applyStyles repeats this copy, so style changes made to the graph element after creation
		// also reach the graph model.
		ScatterPlotAdapter.setScatterPlotModel(getOLAPScatterPlotComponent().getGraphModel(), getGraphElement());				
		getOLAPScatterPlotComponent().setContentType("image/png");

		RendererLogger.info("Exiting createTransformationBean().");
	}

	/**
	 * The superclass styles come first. The graph element is then copied onto the model again, and
	 * labels are underlined when active links are visible.
	 */
	public void applyStyles(ViewElement viewElement) throws GraphException{
		super.applyStyles(viewElement);
		ScatterPlotAdapter.setScatterPlotModel(getOLAPScatterPlotComponent().getGraphModel(), getGraphElement());
		applyLabelStyle(getOLAPScatterPlotComponent().getGraphModel(), isActiveLinkVisible());
	}
	
	/**
	 * Underlines the label text of both axes and of the color and shape legends only when
	 * isActiveLink is true. With false, the model is not touched.
	 */
	public static void applyLabelStyle(ScatterPlotModel model, boolean isActiveLink){
		if (isActiveLink){
			applyTextUnderlineAttribute(model.getColumnAxisModel().getLabelTextStyle());
			applyTextUnderlineAttribute(model.getRowAxisModel().getLabelTextStyle());
			applyTextUnderlineAttribute(model.getColorLegendModel().getLabelTextStyle());				
			applyTextUnderlineAttribute(model.getShapeLegendModel().getLabelTextStyle());
		}
	}
	
	/**
	 * Each call builds a new ScatterPlotOLAPDataModel and gives that single instance to the graph
	 * model and to the composite, so both read the same data.
	 */
	public void setModel(OLAPDataSetInterface model){		
		ScatterPlotOLAPDataModel dataModel = new ScatterPlotOLAPDataModel(model);
		ScatterPlotModel pieModel =  getOLAPScatterPlotComponent().getGraphModel();
		OLAPScatterPlotAdapter.setDataModel(dataModel, pieModel, getGraphElement());
		_composite.setDataModel(dataModel);
	}

	public OLAPScatterPlot getOLAPScatterPlotComponent(){	
		return (OLAPScatterPlot) _composite.getComponent("OLAPGRAPH_CHART");
	}

	/**
	 * This builds a whole new composite and replaces _composite and _baseGraph. A data model set
	 * earlier with setModel stays with the old composite.
	 */
	protected void reCreateTransformationBean() throws GraphException {
		createTransformationBean();
	}
	
	/**
	 * A null bean detaches the chart's OLAP data model from its data set before the superclass
	 * records the null. The cast relies on setModel having installed a ScatterPlotOLAPDataModel.
	 */
	public void setTransformationBean(BaseTransformation bean){
		if (bean == null){
			if (getOLAPScatterPlotComponent().getDataModel() != null){
				((ScatterPlotOLAPDataModel)getOLAPScatterPlotComponent().getDataModel()).setModel(null);
			}
		}
		super.setTransformationBean(bean);
	}
	
	/**
	 * Does nothing while the chart has no data model, so a rules context passed in before setModel
	 * is not kept.
	 */
	public void setRulesContext(Context context){
		if (getOLAPScatterPlotComponent().getDataModel() != null){
			getOLAPScatterPlotComponent().getDataModel().setRulesContext(context);
		}		
	}
}
