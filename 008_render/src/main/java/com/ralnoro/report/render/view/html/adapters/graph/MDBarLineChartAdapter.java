package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.GraphOLAPDataSet;
import com.ralnoro.graphics.components.Variable;
import com.ralnoro.graphics.components.VariableList;
import com.ralnoro.graphics.components.barlinechart.BarLineChartOLAPDataModel;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.Bar;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPBarLineChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPBarLineChartComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter that builds a bar-line chart composite and binds it to an OLAP data set, sorting each
 * bar or line response onto the left or right response axis.
 */
public class MDBarLineChartAdapter extends AbstractMDGraphAdapter {

	private OLAPBarLineChartComposite _composite = null;

    /**
	 * Called to create the OLAPBarLineChartComposite bean.
	 */
	protected void createTransformationBean() throws TransformationBeanCreationException {
		Logger.info("Entering createTransformationBean().");

	    _composite = new OLAPBarLineChartComposite();
		// The chart is looked up under the same key as in getOLAPBarLineChartComponent, so both
		// refer to the same component.
		_baseGraph = (BaseGraph)_composite.getComponent("OLAPGRAPH_CHART"); //$NON-NLS-1$

		_composite.getComponent("OLAPGRAPH_MENUBAR").setVisible( true ); //$NON-NLS-1$$$
		
		// Must come before the action provider and model setup below, since they act on the
		// composite registered here; a non-null argument skips the model clearing in the override.
		setTransformationBean(_composite);
		
		// set the action provider for the transformation bean
		_composite.setActionProvider(getReportSession().getActionProvider());
		
		// create the common image properties and common image menu items
		createTransformationBeanSuper();

		// create the OLAPBarLineChartModel and set properties from the XML Graph element
		BarLineChartAdapter.setBarLineChartModel(getOLAPBarLineChartComponent().getGraphModel(), getGraphElement());
		
		// Set after the graph model is configured so the PNG content type applies to the
		// configured chart.
		getOLAPBarLineChartComponent().setContentType("image/png");
		
		Logger.info("Exiting createTransformationBean().");
    }

    /**
     * Sets the model of the OLAPBarLineChartModel to MDX model for the Bar-Line chart.
     * @param olapdsi the model for the Bar-Line chart
     */
    public void setModel(OLAPDataSetInterface olapdsi) {
    	
		// create and initialize the GraphOLAPDataSet
		GraphOLAPDataSet goDS = new GraphOLAPDataSet();
		goDS.setDelegateModel(olapdsi);
		
		BarLineChartOLAPDataModel mdModel = new BarLineChartOLAPDataModel(goDS);
		
		List<ChartData> chartDataList = getGraphElement().getChartDataList().getChartDataElementList();
		List chartList = getGraphElement().getChartAreaList().getChartArea().getChartList().getCharts();
		List<Axis> axisList = getGraphElement().getChartAreaList().getChartArea().getAxes() != null ? getGraphElement().getChartAreaList().getChartArea().getAxes().getAxes() : new ArrayList();
		
		// prepare variable lists, axes positions and initialize the model
		String defaultAxisPosition = null;
		// Maps axis name to position; a duplicate axis name keeps the position of the last axis
		// with that name.
		HashMap<String, String> axisPositions = new HashMap<String, String>();
		// Maps chart data name to its response variable ID; if one chart data has several Response
		// roles, only the last one is kept.
		HashMap<String, String> responseVars = new HashMap<String, String>();
		ArrayList<Variable> barResponseVariables = new ArrayList<Variable>();
		ArrayList<Variable> barResponse2Variables = new ArrayList<Variable>();
		ArrayList<Variable> lineResponseVariables = new ArrayList<Variable>();
		ArrayList<Variable> lineResponse2Variables = new ArrayList<Variable>();
		
		// iterate through the list of axes created from the XML graph element
		for (int i=0; i<axisList.size(); i++) {
			Axis axis = (Axis)axisList.get(i);
			
			axisPositions.put(axis.getName(), axis.getPosition());	
			
			// An axis with no role counts as a response axis, and only the first such axis sets
			// the default position.
			if (axis.getRole() == null || axis.getRole().equalsIgnoreCase("Response")) {
				if (defaultAxisPosition == null) {
					defaultAxisPosition = axis.getPosition();
				}
			}				
		}  
		
		// True when any Subgroup role appears in any chart data.
		boolean groupRole = false;
		
		// iterate through the list of chart data created from the XML graph element
		for (int i=0; i<chartDataList.size(); i++) {
			ChartData chartData = (ChartData)chartDataList.get(i);
			
			List<Role> roles = chartData.getRoleList().getRoles();
			
			// iterate through the list of roles for each chart data from the XML graph element
			for (int j=0; j<roles.size(); j++) {
				
				Role role = (Role)roles.get(j);

				if ("Response".equalsIgnoreCase(role.getRoleType())) {
					responseVars.put(chartData.getName(), role.getVariableID());
				}
				else if ("Subgroup".equalsIgnoreCase(role.getRoleType())) {
					groupRole = true;
				}
			}
		}
		
		mdModel.setSubgroupEnabled(groupRole);
		
		// iterate through the list of charts created from the XML graph element
		for (int i=0; i<chartList.size(); i++) {
			// Starting value only; for a matched chart it is replaced by the axis lookup or the
			// default, either of which may be null.
			String position = "Left";
			
			if (chartList.get(i) instanceof Bar) {
				Bar bar = (Bar)chartList.get(i);

				String response = responseVars.get(bar.getChartData());
				
				// if there is a bar then retrieve the chart data from the bar and add to the corresponding variable list
				if (response != null) {
					Variable responseVar = new Variable(response);
					
					if (bar.getResponseAxis() != null) {
						// An axis name not in the map gives null here, which then falls to the
						// left-hand list below.
						position = (String)axisPositions.get(bar.getResponseAxis());
					}
					else {
						position = defaultAxisPosition;
					}
		
					// Only "Right" in any case goes to the secondary list; null, "Left" or
					// anything else goes to the primary list.
					if ("Right".equalsIgnoreCase(position)) {
						barResponse2Variables.add(responseVar);
					}
					else {
						barResponseVariables.add(responseVar);
					}
				}
			}
			else if (chartList.get(i) instanceof Plot) {
				Plot line = (Plot)chartList.get(i);
				
				String response = responseVars.get(line.getChartData());
				
				// if there is a plot then retrieve the chart data from the plot and add to the corresponding variable list
				if (response != null) {
					Variable responseVar = new Variable(response);
					
					if (line.getResponseAxis() != null) {
						position = (String)axisPositions.get(line.getResponseAxis());
					}
					else {
						position = defaultAxisPosition;
					}
		
					if ("Right".equalsIgnoreCase(position)) {
						lineResponse2Variables.add(responseVar);
					}
					else {
						lineResponseVariables.add(responseVar);
					}
				}
			}	
		}

		// set the response variable list(s)
		mdModel.setBarResponseVariable( new VariableList( (Variable[]) barResponseVariables.toArray(new Variable[0]) ) );
		// Empty lists still produce empty VariableLists, so every bar and line slot is always set,
		// even when no chart matched.
		mdModel.setBarResponse2Variable( new VariableList( (Variable[]) barResponse2Variables.toArray(new Variable[0]) ) );
		mdModel.setLineResponseVariable( new VariableList( (Variable[]) lineResponseVariables.toArray(new Variable[0]) ) );
		mdModel.setLineResponse2Variable( new VariableList( (Variable[]) lineResponse2Variables.toArray(new Variable[0]) ) );
		
		// The model is set only after all variable lists are filled.
		_composite.setDataModel(mdModel);
    }
    
    /**
     * Sets the missing policy to a specified value
     * @param missingPolicy the missing policy to be set
     */
    public void setMissingPolicy(int missingPolicy) {
    	getOLAPBarLineChartComponent().getGraphModel().setMissingPolicy(missingPolicy);    	
    } 
    
    /**
     * Returns the bar-line chart
     * @return the bar-line chart
     */
    public OLAPBarLineChart getOLAPBarLineChartComponent() {
        
        //return the <code>OLAPBarLineChart</code>
        return (OLAPBarLineChart)_composite.getComponent("OLAPGRAPH_CHART"); //$NON-NLS-1$
    }
    
	protected void reCreateTransformationBean() throws TransformationBeanCreationException {
		createTransformationBean();
	}  
	
	public void setTransformationBean( BaseTransformation transBean ) {
	    // Clearing happens only on removal (null) and before the super call, while the old
	    // composite can still be reached through _composite.
	    if ((transBean == null) && (getOLAPBarLineChartComponent().getDataModel() != null)) {
	        // clear the MD model when the transformation bean is removed
	        ((BarLineChartOLAPDataModel)(Object)getOLAPBarLineChartComponent().getDataModel()).setModel(null);
	    }
	    super.setTransformationBean(transBean);
	}
	
	/** 
	 * Sets the Rules Context on the OLAP Data Model
	 * @param rulesContext the context to be used to match rules.
	 */
	public void setRulesContext(Context rulesContext) {
	    // The data model is null until setModel has run, so the rules context is dropped if called
	    // earlier.
	    if (getOLAPBarLineChartComponent().getDataModel() != null) {
	        getOLAPBarLineChartComponent().getDataModel().setRulesContext(rulesContext);
	    }
	}

}
