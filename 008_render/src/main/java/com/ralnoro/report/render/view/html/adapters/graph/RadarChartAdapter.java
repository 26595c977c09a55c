/*
 * Builds and configures a radar chart component for HTML report output from a report graph
 * definition. createTransformationBean creates the composite, registers it and fills the graph
 * model through the static setRadarChartModel overloads. The overload that takes the graph applies
 * generic graph settings, border, walls, the response axis and legends, and calls the other
 * overload for the radar element's star type and start angle. setRole maps the graph's roles into
 * a RadarChartTableDataModel attached to the composite, reCreateTransformationBean repeats the
 * whole creation, and a null transformation bean detaches the data model.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.AxisModel;
import com.ralnoro.graphics.components.LegendModel;
import com.ralnoro.graphics.components.radarchart.RadarChartModel;
import com.ralnoro.graphics.components.radarchart.RadarChartTableDataModel;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Legend;
import com.ralnoro.report.models.graph.Radar;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.Walls;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.RadarChart;
import com.ralnoro.servlet.tbeans.graphics.html.RadarChartComposite;

import java.util.Iterator;
import java.util.List;

public class RadarChartAdapter extends Abstract2DGraphAdapter {
	
	/**
	 * Set in createTransformationBean and replaced on every re-creation; getRadarChartComponent
	 * reads the chart component from it.
	 */
	private RadarChartComposite _composite = null;

	protected void createTransformationBean() throws TransformationBeanCreationException {

		Logger.info("Entering createTransformationBean().", this.getClass().getName());
		
		_composite = new RadarChartComposite();

		_baseGraph = (BaseGraph)_composite.getComponent("GRAPH_CHART");
		_composite.getComponent("GRAPH_MENUBAR").setVisible(true);

		this.setTransformationBean(_composite);

		_composite.setActionProvider( this.getReportSession().getActionProvider() );

		createTransformationBeanSuper();
		
		// The graph model is filled from the report's graph element after the inherited setup step
		// has run.
		setRadarChartModel( getRadarChartComponent().getGraphModel(), getGraphElement() );
		
		getRadarChartComponent().setContentType("image/png");

		Logger.info("Exiting createTransformationBean().", this.getClass().getName());
		
	}
	
	public static void setRadarChartModel(RadarChartModel model,
		Graph graphElement){
		double dpiScale = 0.0;
		// dpiScale stays 0.0 without a style:dpiScale attribute; non-numeric text makes the Double
		// constructor throw NumberFormatException.
		if (graphElement.getAttributeExtensions().containsKey("style:dpiScale") && graphElement.getAttributeExtensions().getProperty("style:dpiScale") != null)
		{
			dpiScale = new Double((String)graphElement.getAttributeExtensions().getProperty("style:dpiScale")).doubleValue();
		}
		
		if (graphElement.getAttributeExtensions().containsKey("style:antiAlias") && graphElement.getAttributeExtensions().getProperty("style:antiAlias") != null
				&& graphElement.getAttributeExtensions().getProperty("style:antiAlias").equalsIgnoreCase("false"))
		{
			model.setAntialiasedText(false);
		}
		
		// Generic graph settings are applied first, so the radar, border, wall, axis and legend
		// steps below run after them.
		AbstractGraphAdapter.setGraphModel( model, graphElement );

		ChartArea chartAreaElement = graphElement.getChartAreaList().getChartArea();
		
		// look at the chart structure
		List charts = chartAreaElement.getChartList().getCharts();
		// Only the first chart is read, and its settings are applied only when it is a Radar.
		if( charts.isEmpty() == false ) {

			ViewElement chart = (ViewElement)charts.get(0);

			if( chart instanceof Radar ) {
				setRadarChartModel(model, (Radar)chart);

			}
		}

		// Set the border line around the graph
		if( chartAreaElement.getChartBorderLine() != null ) {

			AbstractGraphAdapter.setLineStyle( model.getFrameLineStyle(), chartAreaElement.getChartBorderLine());            
		}


		Walls walls = chartAreaElement.getWalls();
		if (walls != null)
		{
			AbstractGraphAdapter.setAxisWallModel(model.getAxisWallModel(), walls);
		}

		
		if( chartAreaElement.getAxes() != null ) {

			Iterator graphAxes = chartAreaElement.getAxes().getAxes().iterator();		

			while( graphAxes.hasNext() ) {
				
				AxisModel axisModel = null;
				Axis axisElement = (Axis)graphAxes.next();

				// look for a specific role
				if( axisElement.getRole() == null ) {
					axisModel = model.getAxisModel();
				}else if( axisElement.getRole().equalsIgnoreCase("Response") ) {
					axisModel = model.getAxisModel();
				}

				if( axisModel != null ) {
					setAxisModel( axisModel, axisElement,dpiScale ); 
				}
			}
		}

		if (graphElement.getLegends() != null) {
		
			Iterator graphLegends = graphElement.getLegends().getLegends().iterator();
			
	
			// Legends go into the color legend model, each one applied in list order.
			LegendModel legendModel = model.getColorLegendModel();
			
			while( graphLegends.hasNext() ) {
				Legend legendElement = (Legend)graphLegends.next();
				AbstractGraphAdapter.setLegendModel( legendModel, legendElement,dpiScale );            
	
			} 
		}       
    }
       
    public void setRole() throws TransformationBeanCreationException {

    	
		RadarChartTableDataModel dataMod = new RadarChartTableDataModel( tableModel );
	
		// Roles are read from the graph element itself rather than from each chart data element.
		Iterator graphRoles = getGraphElement().getRoles().iterator();

		while (graphRoles.hasNext()) {

			Role role = (Role) graphRoles.next();

			
			// A later category or subgroup role replaces the earlier one, because these setters
			// receive a fresh variable each time.
			if (role.getRoleType().equalsIgnoreCase("category")) {
				dataMod.setCategoryVariable( newClassificationVariable(role) );

			}else if (role.getRoleType().equalsIgnoreCase("response")) {
				// Response roles accumulate onto the existing response variable.
				dataMod.setResponseVariable( this.newAnalysisVariable( dataMod.getResponseVariable(), role) );
				
			}else if (role.getRoleType().equalsIgnoreCase("group")) {
				// Group, column and acrosschart roles all feed the one column variable, each
				// building on the previous value; row and downchart roles do the same for the row
				// variable.
				dataMod.setColumnVariable( this.newClassificationVariable(dataMod.getColumnVariable(), role) );

			} else if (role.getRoleType().equalsIgnoreCase("subgroup")) {
				dataMod.setSubgroupVariable(this.newClassificationVariable(role));

			}else if (role.getRoleType().equalsIgnoreCase("row") || role.getRoleType().equalsIgnoreCase("downchart")) {
				dataMod.setRowVariable( this.newClassificationVariable(dataMod.getRowVariable(), role) );

			}else if (role.getRoleType().equalsIgnoreCase("column") || role.getRoleType().equalsIgnoreCase("acrosschart")) {
				dataMod.setColumnVariable( this.newClassificationVariable(dataMod.getColumnVariable(), role) );

			}
		}

		// No status is set here, and the model is attached even when no category role was found.
		_composite.setDataModel(dataMod);
		
    }
    
	public RadarChart getRadarChartComponent() {
		return (RadarChart)_composite.getComponent( "GRAPH_CHART" );
	}

	
	protected void reCreateTransformationBean() throws TransformationBeanCreationException {
		// Re-creation builds a new composite and repeats the full setup, including filling the
		// graph model.
		createTransformationBean();
	}
	
	public void setTransformationBean( BaseTransformation transformationBean ) {
                
		// cleanup here
		if( transformationBean == null && _composite != null ) {
			RadarChartTableDataModel dataMod = (RadarChartTableDataModel)getRadarChartComponent().getDataModel();
			if( dataMod != null ) {
				dataMod.setModel( null );
			}
			getRadarChartComponent().setDataModel( null );
		}

		super.setTransformationBean( transformationBean );
	}
	
	public static void setRadarChartModel(RadarChartModel model, Radar radarElement) {
		
		// Unrecognized star types leave the radar type unchanged.
		if( radarElement.getStarType() != null ) {
			if( radarElement.getStarType().equalsIgnoreCase("Radial") ) {
				model.setRadarType( 10900 );
			}
			else if( radarElement.getStarType().equalsIgnoreCase("Spoke") ) {
				model.setRadarType( 10901 );
			}
			else if( radarElement.getStarType().equalsIgnoreCase("Polygon") ) {
				model.setRadarType( 10902 );
			}
			else if( radarElement.getStarType().equalsIgnoreCase("Wedge") ) {
				model.setRadarType( 10903 );
			}
		}
		// A start angle of 0 counts as unset and leaves the model's own value.
		if( radarElement.getStartAngle() != 0 ) {
			model.setStartAngle( radarElement.getStartAngle() );
		}
	}
	
	public void setRulesContext(Context contextInfo)
	{
		// Forwards the context only when a data model is attached.
		if (getRadarChartComponent().getDataModel() != null)
		{
			getRadarChartComponent().getDataModel().setRulesContext(contextInfo);
		}
	}

}
