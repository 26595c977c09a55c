package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.GraphOLAPDataSet;
import com.ralnoro.graphics.components.piechart.PieChartOLAPDataModel;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Pie;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPPieChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPPieChartComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.List;

/**
 * Adapter that builds a pie chart composite for an OLAP data set; it has no axes, so only
 * subgrouping and stacking come from the roles.
 */
public class MDPieChartAdapter extends AbstractMDGraphAdapter {
	
	private OLAPPieChartComposite _composite = null;

	/**
	 * Called to create the OLAPPieChartComposite bean.
	 */
	protected void createTransformationBean() throws TransformationBeanCreationException {
		Logger.info("Entering createTransformationBean().");

		_composite = new OLAPPieChartComposite();
		
		_baseGraph = (BaseGraph)_composite.getComponent("OLAPGRAPH_CHART"); //$NON-NLS-1$
		
		_composite.getComponent("OLAPGRAPH_MENUBAR").setVisible( true ); //$NON-NLS-1$$$

		// Registers the composite before the action provider and model setup.
		setTransformationBean(_composite);
		
		// set the action provider for the transformation bean
		_composite.setActionProvider(getReportSession().getActionProvider());
		
		// create the common image properties and common image menu items
		createTransformationBeanSuper();

		// create the OLAPPieChartModel and set properties from the XML Graph element
		PieChartAdapter.setPieChartModel(getOLAPPieChartComponent().getGraphModel(), getGraphElement());			

		getOLAPPieChartComponent().setContentType("image/png");
		
		Logger.info("Exiting createTransformationBean().");
    }

    /**
     * Sets the model of the OLAPPieChartModel to MDX model for the Pie chart
     * @param olapdsi the model for the pie chart
     */
    public void setModel(OLAPDataSetInterface olapdsi) {
    	
		// create and initialize the GraphOLAPDataSet
		GraphOLAPDataSet goDS = new GraphOLAPDataSet();
		goDS.setDelegateModel(olapdsi);
		
		PieChartOLAPDataModel mdModel = new PieChartOLAPDataModel(goDS);
		
		List<ChartData> chartDataList = getGraphElement().getChartDataList().getChartDataElementList();
	    // Response roles are counted across all chart data, not per chart data.
	    int numResponseRoles = 0;
		
		boolean groupRole = false;

		// iterate through the list of chart data created from the XML graph element
	    for (int i=0; i<chartDataList.size(); i++) {
	        ChartData chartData = (ChartData)chartDataList.get(i);
	        	        
	        List<Role> roles = chartData.getRoleList().getRoles();

	        // iterate through the list of roles for each chart data from the XML graph element
	        for (int j=0; j<roles.size(); j++) {
	            
	            Role role = (Role)roles.get(j);
	            
	            // Not an else-if, so Subgroup and Response are checked separately for every role.
	            if ("Subgroup".equalsIgnoreCase(role.getRoleType())) {
	                groupRole = true;
	            }
	            
	            if ("Response".equalsIgnoreCase(role.getRoleType())) {
	                numResponseRoles = numResponseRoles + 1;
	            }
	        }
	    }
	    
	    // if there is more than one response role
	    if (numResponseRoles > 1) {

		    // Stacking is looked up only when there are several responses, since the first pie's
		    // stack setting applies only then.
		    List<ViewElement> chartList = getGraphElement().getChartAreaList().getChartArea().getChartList().getCharts();
		    
	        // if there are charts and if the first chart/pie has a non-null stacking, and the stacking is ON
	      if (!chartList.isEmpty()) {
		        ViewElement pieElement = (ViewElement)chartList.get(0);
		        
		        // Only the first chart entry is checked; a non-Pie first entry leaves stacking
		        // unchanged.
		        if ((Object)pieElement instanceof Pie) {
		        	if (((Pie)(Object)pieElement).getStack() != null) {
			            	
		        		if (((Pie)(Object)pieElement).getStack().equalsIgnoreCase("On")) {
		        			// Set on the graph model, not the data model, so it stays on the chart
		        			// even if setModel is later called with fewer responses.
		        			getOLAPPieChartComponent().getGraphModel().setStackRole(1);
		        		}
		            } 
		        }
	      }
	    }
	    
	    // Set after the stacking check; any Subgroup role in any chart data enables it.
	    mdModel.setSubgroupEnabled(groupRole);

		// set the data model
		_composite.setDataModel(mdModel);
    }
    
    /**
     * Sets the missing policy to a specified value
     * @param missingPolicy the missing policy to be set
     */
    public void setMissingPolicy(int missingPolicy) {
    	getOLAPPieChartComponent().getGraphModel().setMissingPolicy(missingPolicy);    	
    }     
    
    /**
     * Returns the pie chart
     * @return the pie chart
     */
    public OLAPPieChart getOLAPPieChartComponent() {
        
        //return the <code>OLAPPieChart</code>
        return (OLAPPieChart)_composite.getComponent("OLAPGRAPH_CHART"); //$NON-NLS-1$
    }
      
	protected void reCreateTransformationBean() throws TransformationBeanCreationException {
		createTransformationBean();
	}  
	
	public void setTransformationBean( BaseTransformation transBean ) {
	    // Clears the old model's delegate only when the bean is being removed.
	    if ((transBean == null) && (getOLAPPieChartComponent().getDataModel() != null)) {
	        // clear the model when the transformation bean is removed
	        ((PieChartOLAPDataModel)(Object)getOLAPPieChartComponent().getDataModel()).setModel(null);
	    }
        super.setTransformationBean(transBean);
    }
	
	/** 
	 * Sets the Rules Context on the OLAP Data Model
	 * @param rulesContext the context to be used to match rules.
	 */
	public void setRulesContext(Context rulesContext) {
	    // Ignored until setModel has run.
	    if (getOLAPPieChartComponent().getDataModel() != null) {
	        getOLAPPieChartComponent().getDataModel().setRulesContext(rulesContext);
	    }
	}

}
