/*
 * Builds the interactive scatter plot bean for multidimensional data and fills its data model from
 * the graph element's chart data roles, axes and plots. createTransformationBean creates the
 * composite, keeps its chart component as _baseGraph, shows the menu bar, registers the composite
 * and then applies the shared scatter plot settings. setModel wraps the OLAP dataset. It sorts
 * Response variables into the left or right Y list by axis position and Category variables into X,
 * and sets the size and group options. It needs createTransformationBean to have run first,
 * because it and every accessor reach the chart through _composite.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.GraphOLAPDataSet;
import com.ralnoro.graphics.components.Variable;
import com.ralnoro.graphics.components.VariableList;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotOLAPDataModel;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPScatterPlot;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPScatterPlotComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Adapter for multidimensional scatter plot
 * 
 */
public class MDScatterPlotAdapter extends AbstractMDGraphAdapter {

	/**
	 * Stays null until createTransformationBean runs; each call to createTransformationBean
	 * replaces it with a new composite.
	 */
	private OLAPScatterPlotComposite _composite = null;

	protected void createTransformationBean() throws TransformationBeanCreationException {

		Logger.info("Entering createTransformationBean().");

		_composite = new OLAPScatterPlotComposite();
		_baseGraph = (BaseGraph) _composite.getComponent("OLAPGRAPH_CHART");

		_composite.getComponent("OLAPGRAPH_MENUBAR").setVisible(true);

		// The composite is registered before createTransformationBeanSuper runs. Because the
		// argument is non-null, the dispose branch in setTransformationBean is skipped.
		setTransformationBean(_composite);
		_composite.setActionProvider(getReportSession().getActionProvider());

		createTransformationBeanSuper();
		// The graph element's static scatter plot settings go onto the chart's graph model only
		// after the superclass setup has run.
		ScatterPlotAdapter.setScatterPlotModel(getOLAPScatterPlotComponent().getGraphModel(), getGraphElement());
		getOLAPScatterPlotComponent().setContentType("image/png");

		Logger.info("Exiting createTransformationBean().");
	}

	/**
	 * Sets model to the adapter and binds constructed ScatterPlotOLAPDataModel to the base graph
	 * 
	 * @param model
	 *            model to set to the adapter
	 */
	public void setModel(OLAPDataSetInterface model) {

		GraphOLAPDataSet graphOLAPDataSet = new GraphOLAPDataSet();
		graphOLAPDataSet.setDelegateModel(model);

		ScatterPlotOLAPDataModel olapModel = new ScatterPlotOLAPDataModel(graphOLAPDataSet);
		List roles;

		List chartDataElements = getGraphElement().getChartDataList().getChartDataElementList();
		List charts = getGraphElement().getChartAreaList().getChartArea().getChartList().getCharts();
		// Without an axes element the list is empty, so no positions are mapped and
		// defaultAxisPosition stays null, which sends every response variable to the left list.
		List axes = getGraphElement().getChartAreaList().getChartArea().getAxes() != null ? getGraphElement().getChartAreaList().getChartArea().getAxes().getAxes() : new ArrayList();

		String defaultAxisPosition = null;
		Axis axis;
		Role role;
		Plot plot;
		ChartData chartDataElement;

		HashMap axisPosition = new HashMap();
		HashMap response = new HashMap();
		HashMap category = new HashMap();
		List responseVList;
		List categoryVList;
		List leftVList = new ArrayList();
		List rightVList = new ArrayList();
		List xVList = new ArrayList();
		String axisPos;
		boolean groupExists = false;

		// Maps each axis name to its position. The default position comes from the first axis with
		// no role or a Response role; for example, with axes [X: Category, Bottom] and [Y:
		// Response, Right], the default is "Right".
		for (int i = 0; i < axes.size(); i++) {
			axis = (Axis) axes.get(i);
			axisPosition.put(axis.getName(), axis.getPosition());
			if (defaultAxisPosition == null && (axis.getRole() == null || axis.getRole().equalsIgnoreCase("Response"))) {
				defaultAxisPosition = axis.getPosition();
			}
		}

		// Each chart data element gets its own response and category lists, keyed by name; a
		// repeated name replaces the lists stored for the earlier element.
		for (int i = 0; i < chartDataElements.size(); i++) {
			chartDataElement = (ChartData) chartDataElements.get(i);
			responseVList = new ArrayList();
			categoryVList = new ArrayList();
			response.put(chartDataElement.getName(), responseVList);
			category.put(chartDataElement.getName(), categoryVList);

			roles = chartDataElement.getRoleList().getRoles();
			for (int j = 0; j < roles.size(); j++) {
				role = (Role) roles.get(j);
				if ("Response".equalsIgnoreCase(role.getRoleType())) {
					responseVList.add(role.getVariableID());
				} else if ("Category".equalsIgnoreCase(role.getRoleType())) {
					categoryVList.add(role.getVariableID());
				} else if ("Size".equalsIgnoreCase(role.getRoleType())) {
					// Each Size role overwrites the previous one, so the last Size role across all
					// elements is kept.
					olapModel.setSizeVariable(new Variable(role.getVariableID()));
				} else if ("Group".equalsIgnoreCase(role.getRoleType()) || "Subgroup".equalsIgnoreCase(role.getRoleType())) {
					// Group and Subgroup only switch grouping on; role types that match none of
					// these branches are ignored.
					groupExists = true;
				}
			}
		}

		olapModel.setGroupEnabled(groupExists);
		
		for (int i = 0; i < charts.size(); i++) {
			axisPos = "Left";
			// Charts that are not Plot instances add no variables.
			if (charts.get(i) instanceof Plot) {
				plot = (Plot) charts.get(i);
				if (response.keySet().contains(plot.getChartData())) {
					List vList = (List) response.get(plot.getChartData());
					for (int j = 0; j < vList.size(); j++) {
						String name = (String) vList.get(j);
						if (name != null) {
							Variable var = new Variable(name);
							// An explicit response axis name is looked up in axisPosition. An
							// unknown name yields null, and so does a missing default; both fall
							// through to the left list. For example, responseAxis "Y2" mapped to
							// "Right" puts the variable in Y2.
							if (plot.getResponseAxis() != null) {
								axisPos = (String) axisPosition.get(plot.getResponseAxis());
							} else {
								axisPos = defaultAxisPosition;
							}
							if ("Right".equalsIgnoreCase(axisPos)) {
								rightVList.add(var);
							} else {
								leftVList.add(var);
							}
						}
					}
				}
				// Category variables always go to X, whatever the axis. If two plots share one
				// chart data element, its variables are added twice.
				if (category.keySet().contains(plot.getChartData())) {
					List vList = (List) category.get(plot.getChartData());
					for (int j = 0; j < vList.size(); j++) {
						String name = (String) vList.get(j);
						if (name != null) {
							Variable var = new Variable(name);
							xVList.add(var);
						}
					}
				}
			}
		}
		// Empty lists become empty VariableLists, so each axis is always set, even when nothing
		// maps to it.
		olapModel.setYVariable(new VariableList((Variable[]) leftVList.toArray(new Variable[0])));
		olapModel.setY2Variable(new VariableList((Variable[]) rightVList.toArray(new Variable[0])));
		olapModel.setXVariable(new VariableList((Variable[]) xVList.toArray(new Variable[0])));

		_composite.setDataModel(olapModel);
	}

	public void setMissingPolicy(int missing) {
	}

	/**
	 * Returns OLAPScatterPlot component
	 * 
	 * @return OLAPScatterPlot component
	 */
	public OLAPScatterPlot getOLAPScatterPlotComponent() {
		// Uses the same component key as _baseGraph, so it returns the same chart object as
		// _baseGraph.
		return (OLAPScatterPlot) _composite.getComponent("OLAPGRAPH_CHART");
	}

	/**
	 * Rebuilds a fresh composite and runs the whole setup again; it does not reuse the old one.
	 */
	protected void reCreateTransformationBean() throws TransformationBeanCreationException {
		createTransformationBean();
	}

	public void setTransformationBean(BaseTransformation transformationBean) {
		// Dispose the transformation bean by removing the model reference.
		if (transformationBean == null) {
			// The cast assumes the current data model is the ScatterPlotOLAPDataModel installed by
			// setModel.
			if (getOLAPScatterPlotComponent().getDataModel() != null) {
				((ScatterPlotOLAPDataModel) getOLAPScatterPlotComponent().getDataModel()).setModel(null);
			}
		}
		super.setTransformationBean(transformationBean);
	}

	public void setRulesContext(Context context) {
		// Before setModel has run there is no data model, and the context is dropped.
		if (getOLAPScatterPlotComponent().getDataModel() != null) {
			getOLAPScatterPlotComponent().getDataModel().setRulesContext(context);
		}
	}
}
