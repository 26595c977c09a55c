package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.GraphOLAPDataSet;
import com.ralnoro.graphics.components.Variable;
import com.ralnoro.graphics.components.VariableList;
import com.ralnoro.graphics.components.lineplot.LinePlotOLAPDataModel;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPLinePlot;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPLinePlotComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter that builds a line plot composite with a discrete X axis from the Category role, and
 * splits responses between Y and Y2.
 */
public class MDLinePlotAdapter extends AbstractMDGraphAdapter {

	private OLAPLinePlotComposite _composite = null;

    /**
	 * Called to create the OLAPLinePlotComposite bean.
	 */
	protected void createTransformationBean() throws TransformationBeanCreationException {
		Logger.info("Entering createTransformationBean().");
		
		_composite = new OLAPLinePlotComposite();
		
		_baseGraph = (BaseGraph)_composite.getComponent("OLAPGRAPH_CHART"); //$NON-NLS-1$

		_composite.getComponent("OLAPGRAPH_MENUBAR").setVisible( true ); //$NON-NLS-1$$$
		
		// Registers the composite first so later setup acts on it.
		setTransformationBean(_composite);

		// set the action provider for the transformation bean
		_composite.setActionProvider(getReportSession().getActionProvider());
		
		// create the common image properties and common image menu items
		createTransformationBeanSuper();

		// set the properties of the OLAPLinePlotModel from the XML Graph element
		LinePlotAdapter.setLinePlotModel(getOLAPLinePlotComponent().getGraphModel(), getGraphElement());
		
		getOLAPLinePlotComponent().setContentType("image/png");
		
		// set the category axis type
		getOLAPLinePlotComponent().getGraph().setName("discreteX");
		
		Logger.info("Exiting createTransformationBean().");
    }

    /**
     * Sets the model of the OLAPLinePlotModel to MD model for the line plot graph.
     * @param olapdsi the model for the line plot
     */
    public void setModel(OLAPDataSetInterface olapdsi) {
        
		// create and initialize the GraphOLAPDataSet
		GraphOLAPDataSet goDS = new GraphOLAPDataSet();
		goDS.setDelegateModel(olapdsi);
		
		// create the model
		LinePlotOLAPDataModel mdModel = new LinePlotOLAPDataModel(goDS);
		
	    List<ChartData> chartDataList = getGraphElement().getChartDataList().getChartDataElementList();
	    List chartList = getGraphElement().getChartAreaList().getChartArea().getChartList().getCharts();
	    List<Axis> axisList = getGraphElement().getChartAreaList().getChartArea().getAxes() != null ? getGraphElement().getChartAreaList().getChartArea().getAxes().getAxes() : new ArrayList();
	    
		// prepare variable lists, axes positions and initialize the model
	    String defaultAxisPosition = null;
		// Axis name to position; duplicate names keep the last position.
		HashMap<String, String> axisPositions = new HashMap<String, String>();
		HashMap<String, String> responseVars = new HashMap<String, String>();
		ArrayList<Variable> responseVariables = new ArrayList<Variable>();
		ArrayList<Variable> response2Variables = new ArrayList<Variable>();
			    
	    // iterate through the list of axes created from the XML graph element
	    for (int i=0; i<axisList.size(); i++) {
	        Axis axis = (Axis)axisList.get(i);
	        
	        axisPositions.put(axis.getName(), axis.getPosition());	

			// The first axis with a null or Response role supplies the default position for plots
			// without an axis.
			if (axis.getRole() == null || axis.getRole().equalsIgnoreCase("Response")) {
				if (defaultAxisPosition == null) {
					defaultAxisPosition = axis.getPosition();
				}
			}	
	    }        
	    
	    // Unlike the other adapters, both Group and Subgroup roles turn this on, and it drives
	    // setGroupEnabled.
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
	            else if ("Category".equalsIgnoreCase(role.getRoleType())) {
	            	Variable xVar = new Variable(role.getVariableID());
	                // Each Category role replaces the X variable, so the last one across all chart
	                // data wins.
	                mdModel.setXVariable(xVar);
	            }
	            else if ("Group".equalsIgnoreCase(role.getRoleType()) || 
	            			"Subgroup".equalsIgnoreCase(role.getRoleType())) {
	                groupRole = true;
	            }
	        }
	    }
	    
	    mdModel.setGroupEnabled(groupRole);
		    
	    // iterate through the list of charts created from the XML graph element
	    for (int i=0; i<chartList.size(); i++) {
	    	String position = "Left";
	    	
	        if (chartList.get(i) instanceof Plot) {
	            Plot line = (Plot)chartList.get(i);
				
				String response = responseVars.get(line.getChartData());
				
				// if there is a plot then retrieve the chart data from the plot and add to the corresponding variable list
				if (response != null) {
					Variable responseVar = new Variable(response);
					
					if (line.getResponseAxis() != null) {
						// A name not found gives null, which sends the plot to Y.
						position = (String)axisPositions.get(line.getResponseAxis());
					}
					else {
						position = defaultAxisPosition;
					}
		
					// Only "Right" in any case goes to Y2; all other values, including null, go to
					// Y.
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
	    mdModel.setYVariable( new VariableList( (Variable[]) responseVariables.toArray(new Variable[0]) ) );
	    // Y2 is always set, empty when no plot is on the right.
	    mdModel.setY2Variable( new VariableList( (Variable[]) response2Variables.toArray(new Variable[0]) ) );
	
	    _composite.setDataModel(mdModel);
    }
    
    /**
     * Sets the missing policy to a specified value
     * @param missingPolicy the missing policy to be set
     */
    public void setMissingPolicy(int missingPolicy) {
    	getOLAPLinePlotComponent().getGraphModel().setMissingPolicy(missingPolicy);    	
    }     

    /**
     * Returns the line plot
     * @return the line plot
     */
    public OLAPLinePlot getOLAPLinePlotComponent() {
        
        //return the <code>OLAPLinePlot</code>
        return (OLAPLinePlot)_composite.getComponent("OLAPGRAPH_CHART"); //$NON-NLS-1$
    }
    
	protected void reCreateTransformationBean() throws TransformationBeanCreationException {
		createTransformationBean();
	}  
	
	public void setTransformationBean( BaseTransformation transBean ) {
	    // The old model's delegate is released only on removal, before the super call.
	    if ((transBean == null) && (getOLAPLinePlotComponent().getDataModel() != null)) {
	        // clear the MD model when the transformation bean is removed
	        ((LinePlotOLAPDataModel)(Object)getOLAPLinePlotComponent().getDataModel()).setModel(null);
	    }
        super.setTransformationBean(transBean);
    }
	
	/** 
	 * Sets the Rules Context on the OLAP Data Model
	 * @param rulesContext the context to be used to match rules.
	 */
	public void setRulesContext(Context rulesContext) {
	    // No data model exists before setModel, so the context is ignored then.
	    if (getOLAPLinePlotComponent().getDataModel() != null) {
	        getOLAPLinePlotComponent().getDataModel().setRulesContext(rulesContext);
	    }
	}
}
