/*
 * Builds the interactive waterfall chart bean for multidimensional data and gives it an
 * OLAP-backed data model. createTransformationBean creates the composite, registers it and applies
 * the shared waterfall settings. setModel must come after it, since every accessor goes through
 * _composite. setModel wraps the dataset and, when the first chart is styled by Response and has a
 * Response role, styles bars by analysis variable 0 and hides the legend.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.AnalysisVariable;
import com.ralnoro.graphics.components.GraphOLAPDataSet;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartOLAPDataModel;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.Waterfall;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPWaterfallChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPWaterfallChartComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.List;

/**
 * 
 * Adapter for multidimensional waterfall chart
 * 
 */
public class MDWaterfallChartAdapter extends AbstractMDGraphAdapter {

	/**
	 * Null until createTransformationBean runs and replaced on each call; all component lookups
	 * depend on it.
	 */
	private OLAPWaterfallChartComposite _composite;

	protected void createTransformationBean() throws TransformationBeanCreationException {

		Logger.info("Entering createTransformationBean().");

		_composite = new OLAPWaterfallChartComposite();
		_baseGraph = (BaseGraph) _composite.getComponent("OLAPGRAPH_CHART");

		_composite.getComponent("OLAPGRAPH_MENUBAR").setVisible(true);

		// Registered before createTransformationBeanSuper. The non-null argument skips the dispose
		// branch in setTransformationBean.
		setTransformationBean(_composite);
		_composite.setActionProvider(getReportSession().getActionProvider());

		createTransformationBeanSuper();
		// The graph element's static waterfall settings are applied after the superclass setup.
		WaterfallChartAdapter.setWaterfallChartModel(getOLAPWaterfallChartComponent().getGraphModel(), getGraphElement());
		getOLAPWaterfallChartComponent().setContentType("image/png");

		Logger.info("Exiting createTransformationBean().");
	}

	/**
	 * Sets model to the adapter and binds constructed WaterfallChartOLAPDataModel to the base graph
	 * 
	 * @param model
	 *            model to set to the adapter
	 */
	public void setModel(OLAPDataSetInterface model) {

		GraphOLAPDataSet graphOLAPDataSet = new GraphOLAPDataSet();
		graphOLAPDataSet.setDelegateModel(model);

		WaterfallChartOLAPDataModel olapModel = new WaterfallChartOLAPDataModel();
		olapModel.setModel(graphOLAPDataSet);
		String styleByRole = null;
		List charts = getGraphElement().getChartAreaList().getChartArea().getChartList().getCharts();
		// Only the first chart is read. An empty list, or a first chart that is not a Waterfall,
		// leaves styleByRole null, so no styling is applied.
		if (!charts.isEmpty()) {
			ViewElement chart = (ViewElement) charts.get(0);
			if ((Object) chart instanceof Waterfall) {
				styleByRole = ((Waterfall) (Object) chart).getStyleBy();
			}
		}

		if (styleByRole != null && styleByRole.equalsIgnoreCase("Response")) {

			Role role;
			// Only the first chart data element is inspected, and get(0) requires at least one
			// element to exist.
			List roles = ((ChartData) getGraphElement().getChartDataList().getChartDataElementList().get(0)).getRoleList().getRoles();

			// The first Response role found stops the loop. Analysis variable index 0 is used no
			// matter which role matched.
			for (int j = 0; j < roles.size(); j++) {
				role = (Role) roles.get(j);
				if ("Response".equalsIgnoreCase(role.getRoleType())) {
					olapModel.setStyleByVariable(new AnalysisVariable(0));
					// The legend is hidden only in this case; otherwise its visibility is left
					// unchanged.
					getOLAPWaterfallChartComponent().getGraphModel().getLegendModel().setVisible(false);
					break;
				}
			}
		}

		_composite.setDataModel(olapModel);

	}

	public void setMissingPolicy(int missing) {
		// Forwards the missing-value policy straight to the chart's graph model, so the composite
		// must already exist.
		getOLAPWaterfallChartComponent().getGraphModel().setMissingPolicy(missing);
	}

	/**
	 * Returns OLAPWaterfallChart component
	 * 
	 * @return OLAPWaterfallChart component
	 */
	public OLAPWaterfallChart getOLAPWaterfallChartComponent() {
		return (OLAPWaterfallChart) _composite.getComponent("OLAPGRAPH_CHART");
	}

	protected void reCreateTransformationBean() throws TransformationBeanCreationException {
		createTransformationBean();
	}

	public void setTransformationBean(BaseTransformation transformationBean) {
		// Dispose the transformation bean by removing the model reference.
		if (transformationBean == null) {
			// The cast assumes the data model was installed by setModel; the dataset reference is
			// cleared before the superclass drops the bean.
			if (getOLAPWaterfallChartComponent().getDataModel() != null) {
				((WaterfallChartOLAPDataModel) getOLAPWaterfallChartComponent().getDataModel()).setModel(null);
			}
		}

		super.setTransformationBean(transformationBean);
	}

	public void setRulesContext(Context context) {
		// The context is forwarded only once setModel has installed a data model.
		if (getOLAPWaterfallChartComponent().getDataModel() != null) {
			getOLAPWaterfallChartComponent().getDataModel().setRulesContext(context);
		}
	}
}
