/*
 * Builds an OLAP bar-chart composite for a Graph element and feeds it multidimensional data.
 * createTransformationBean creates the composite and styles its chart model with BarChartAdapter's
 * static bar-chart styling. setModel wraps an OLAP data set and places each bar's response
 * variable in the left or right response list, according to the position of the bar's response
 * axis. The instance methods read _composite, so createTransformationBean needs to run first.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.GraphOLAPDataSet;
import com.ralnoro.graphics.components.Variable;
import com.ralnoro.graphics.components.VariableList;
import com.ralnoro.graphics.components.barchart.BarChartOLAPDataModel;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.Bar;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPBarChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPBarChartComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MDBarChartAdapter extends AbstractMDGraphAdapter {

	private OLAPBarChartComposite _composite;

	protected void createTransformationBean() throws TransformationBeanCreationException {
		
		Logger.info("Entering createTransformationBean().");
		
		_composite = new OLAPBarChartComposite();
		_baseGraph = (BaseGraph) _composite.getComponent("OLAPGRAPH_CHART");
		_composite.getComponent("OLAPGRAPH_MENUBAR").setVisible(true);
		setTransformationBean(_composite);
		_composite.setActionProvider(getReportSession().getActionProvider());

		createTransformationBeanSuper();

		// The bar chart's graph model receives the same static styling call that BarChartAdapter
		// provides.
		BarChartAdapter.setBarChartModel(getOLAPBarChartComponent().getGraphModel(), getGraphElement());

		getOLAPBarChartComponent().setContentType("image/png");

		Logger.info("Exiting createTransformationBean().");

	}



	public void setModel(OLAPDataSetInterface olapdsi) {

		GraphOLAPDataSet gds = new GraphOLAPDataSet();
		gds.setDelegateModel(olapdsi);
		BarChartOLAPDataModel bcDataModel = new BarChartOLAPDataModel(gds);
		List chartDataList = getGraphElement().getChartDataList().getChartDataElementList();
		
		List chartList = getGraphElement().getChartAreaList().getChartArea().getChartList().getCharts();
		List axisList = getGraphElement().getChartAreaList().getChartArea().getAxes() != null ? getGraphElement().getChartAreaList().getChartArea().getAxes().getAxes() : new ArrayList();
		
		// Holds the position of the first axis whose role is null or "Response". Bars that name no
		// response axis use it.
		String defaultPosition = null;
		HashMap axes = new HashMap();
		HashMap responseAxes = new HashMap();
		ArrayList responseList = new ArrayList();
		ArrayList response2List = new ArrayList();
		
		for (int i=0; i < axisList.size(); i++) {
			Axis axis = (Axis)axisList.get(i);
			axes.put(axis.getName(), axis.getPosition());
			if(defaultPosition == null && (axis.getRole() == null	|| axis.getRole().equalsIgnoreCase("Response"))){
				defaultPosition = axis.getPosition();
			}
		}
		
		boolean useSubgroup = false;
		for (int i=0; i < chartDataList.size(); i++) {
			ChartData chartData = (ChartData)chartDataList.get(i);
			List roleList = chartData.getRoleList().getRoles();
			for (int j=0; j < roleList.size(); j++) {
				Role role = (Role)roleList.get(j);
				// Maps each chart-data name to the variable ID of its Response role; with several,
				// the last one wins. A Subgroup role in any chart data enables subgroups for the
				// whole model.
				if("Response".equalsIgnoreCase(role.getRoleType())) {
					responseAxes.put(chartData.getName(), role.getVariableID());
				}else if("Subgroup".equalsIgnoreCase(role.getRoleType())) {
					useSubgroup = true;
				}
			}
		}
		bcDataModel.setSubgroupEnabled(useSubgroup);
		for (int i=0; i < chartList.size(); i++) {
			String axis = "Left";
			Object oChart = chartList.get(i);
			if (oChart instanceof Bar) {
				Bar bar = (Bar)chartList.get(i);
				String variableID = (String)responseAxes.get(bar.getChartData());
				// Bars whose chart data has no Response role contribute no variable.
				if(variableID != null) {
					Variable var = new Variable(variableID);
					String responseAxis;
					// A named axis that is missing from axes gives a null position, so the
					// variable goes to the left list. Example: a bar on an axis positioned "Right"
					// adds its variable to response2List.
					if(bar.getResponseAxis()!=null){
						responseAxis = (String)axes.get(bar.getResponseAxis());
					}else{
						responseAxis = defaultPosition;
					}
					if("Right".equalsIgnoreCase(responseAxis)){
						response2List.add(var);
					}else{
						responseList.add(var);
					}
				}
			}
		}
		
		// Both lists are always set, possibly as empty arrays, in the order the bars appear in the
		// chart list.
		bcDataModel.setResponseVariable(new VariableList((Variable[])responseList.toArray(new Variable[0])));
		bcDataModel.setResponse2Variable(new VariableList((Variable[])response2List.toArray(new Variable[0])));

		_composite.setDataModel(bcDataModel);

	}


	public void setMissingPolicy(int missingPolicy) {
		getOLAPBarChartComponent().getGraphModel().setMissingPolicy(missingPolicy);
	}

	public OLAPBarChart getOLAPBarChartComponent()
	{
		return (OLAPBarChart) _composite.getComponent( "OLAPGRAPH_CHART" );
	}	

	protected void reCreateTransformationBean() throws TransformationBeanCreationException{
		// Runs the full creation again, replacing _composite and the chart component.
		createTransformationBean();

	}

	public void setTransformationBean(BaseTransformation aTransformation) {
		// On clearing, the data model's OLAP source is detached before the superclass is called.
		if(aTransformation == null && getOLAPBarChartComponent().getDataModel() != null)
        {
			((BarChartOLAPDataModel) getOLAPBarChartComponent().getDataModel()).setModel(null);
        }

		super.setTransformationBean(aTransformation);

	}



	public void setRulesContext( Context ctx )
	{
		// Does nothing until setModel has installed a data model.
		if ( getOLAPBarChartComponent().getDataModel() != null ) getOLAPBarChartComponent().getDataModel().setRulesContext(ctx);
	}
}
