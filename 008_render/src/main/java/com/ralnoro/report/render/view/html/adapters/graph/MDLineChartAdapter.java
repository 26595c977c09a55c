package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.GraphOLAPDataSet;
import com.ralnoro.graphics.components.Variable;
import com.ralnoro.graphics.components.VariableList;
import com.ralnoro.graphics.components.linechart.LineChartOLAPDataModel;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPLineChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPLineChartComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter that builds a line chart composite and binds it to an OLAP data set, sorting each plot's
 * response onto the left or right response axis.
 */
public class MDLineChartAdapter extends AbstractMDGraphAdapter {

	private OLAPLineChartComposite _composite = null;

    /**
	 * Called to create the OLAPLineChartComposite bean.
	 */
	protected void createTransformationBean() throws TransformationBeanCreationException {
		Logger.info("Entering createTransformationBean().");
		
	    _composite = new OLAPLineChartComposite();
	    
		_baseGraph = (BaseGraph)_composite.getComponent("OLAPGRAPH_CHART"); //$NON-NLS-1$
		
		_composite.getComponent("OLAPGRAPH_MENUBAR").setVisible( true ); //$NON-NLS-1$$$

		// Registers the composite before the action provider and model setup that depend on it.
		setTransformationBean(_composite);


		// set the action provider for the transformation bean
		_composite.setActionProvider(getReportSession().getActionProvider());
		
		// create the common image properties and common image menu items
		createTransformationBeanSuper();

		// build the OLAPLineChartModel and set the properties from the XML Graph element
		LineChartAdapter.setLineChartModel(getOLAPLineChartComponent().getGraphModel(), getGraphElement());
		
		getOLAPLineChartComponent().setContentType("image/png");
		
		Logger.info("Exiting createTransformationBean().");
    }

    /**
     * Sets the model of the OLAPLineChartModel to MDX model for the Line chart.
     * @param olapdsi the model for the line chart
     */
    public void setModel(OLAPDataSetInterface olapdsi) {
    	
		// create and initialize the GraphOLAPDataSet
		GraphOLAPDataSet goDS = new GraphOLAPDataSet();
		goDS.setDelegateModel(olapdsi);
		
		LineChartOLAPDataModel mdModel = new LineChartOLAPDataModel(goDS);

	    List<ChartData> chartDataList = getGraphElement().getChartDataList().getChartDataElementList();
	    List chartList = getGraphElement().getChartAreaList().getChartArea().getChartList().getCharts();
	    List<Axis> axisList = getGraphElement().getChartAreaList().getChartArea().getAxes() != null ? getGraphElement().getChartAreaList().getChartArea().getAxes().getAxes() : new ArrayList();
	    
		// prepare variable lists, axes positions and initialize the model
	    String defaultAxisPosition = null;
		// Maps axis name to position; a later axis with the same name overwrites an earlier one.
		HashMap<String, String> axisPositions = new HashMap<String, String>();
		// One response variable per chart data name; a later Response role in the same chart data
		// replaces an earlier one.
		HashMap<String, String> responseVars = new HashMap<String, String>();
		ArrayList<Variable> responseVariables = new ArrayList<Variable>();
		ArrayList<Variable> response2Variables = new ArrayList<Variable>();
	    
	    // iterate through the list of axes created from the XML graph element
	    for (int i=0; i<axisList.size(); i++) {
	        Axis axis = (Axis)axisList.get(i);
	        
	        axisPositions.put(axis.getName(), axis.getPosition());	

			// The first axis with a null or Response role decides where plots with no named axis
			// go.
			if (axis.getRole() == null || axis.getRole().equalsIgnoreCase("Response")) {
				if (defaultAxisPosition == null) {
					defaultAxisPosition = axis.getPosition();
				}
			}	
	    }        
	    
	    // Any Subgroup role in any chart data enables subgrouping on the model.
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
	    	String position = "Left";
	    	
	        // Only Plot entries are used; other chart types are skipped.
	        if (chartList.get(i) instanceof Plot) {
	            Plot line = (Plot)chartList.get(i);
				
				String response = responseVars.get(line.getChartData());
				
				// if there is a plot then retrieve the chart data from the plot and add to the corresponding variable list
				if (response != null) {
					Variable responseVar = new Variable(response);
					
					if (line.getResponseAxis() != null) {
						// An unknown axis name gives a null position, so the plot goes to the
						// primary list.
						position = (String)axisPositions.get(line.getResponseAxis());
					}
					else {
						position = defaultAxisPosition;
					}
		
					// Case-insensitive "Right" selects the secondary axis; everything else,
					// including null, selects the primary one.
					if ("Right".equalsIgnoreCase(position)) {
						response2Variables.add(responseVar);
					}
					else {
						responseVariables.add(responseVar);
					}
				}
	        }
	    }
	    
	    // set the response variable list(s)
	    mdModel.setResponseVariable( new VariableList( (Variable[]) responseVariables.toArray(new Variable[0]) ) );
	    // Set even when empty, so the secondary axis list is never left from an earlier model.
	    mdModel.setResponse2Variable( new VariableList( (Variable[]) response2Variables.toArray(new Variable[0]) ) );
	
	    _composite.setDataModel(mdModel);
    }
    
    /**
     * Sets the missing policy to a specified value
     * @param missingPolicy the missing policy to be set
     */
    public void setMissingPolicy(int missingPolicy) {
    	getOLAPLineChartComponent().getGraphModel().setMissingPolicy(missingPolicy);    	
    } 

    /**
     * Returns the line chart
     * @return the line chart
     */
    public OLAPLineChart getOLAPLineChartComponent() {
        
        //return the <code>OLAPLineChart</code>
        return (OLAPLineChart)_composite.getComponent("OLAPGRAPH_CHART"); //$NON-NLS-1$
    }
    
	protected void reCreateTransformationBean() throws TransformationBeanCreationException {
		createTransformationBean();
	}  
	
	public void setTransformationBean( BaseTransformation transBean ) {
	    // Clears the delegate of the old model only when the bean is being removed.
	    if ((transBean == null) && (getOLAPLineChartComponent().getDataModel() != null)) {
	        // clear the MD model when the transformation bean is removed
	        ((LineChartOLAPDataModel)(Object)getOLAPLineChartComponent().getDataModel()).setModel(null);
	    }
        super.setTransformationBean(transBean);
    }
	
	/** 
	 * Sets the Rules Context on the OLAP Data Model
	 * @param rulesContext the context to be used to match rules.
	 */
	public void setRulesContext(Context rulesContext) {
	    // Skipped until setModel has supplied a data model.
	    if (getOLAPLineChartComponent().getDataModel() != null) {
	        getOLAPLineChartComponent().getDataModel().setRulesContext(rulesContext);
	    }
	}
}
