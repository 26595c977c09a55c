/*
 * Turns a report Graph description into an HTML scatter plot composite. createTransformationBean
 * builds the composite, keeps its chart component as _baseGraph, registers it, and then fills the
 * chart's ScatterPlotModel through the static setScatterPlotModel overloads, which only read the
 * report model and write styles, axes and legends. setRole separately builds a table data model
 * that routes each chart-data role to an X, Y, Y2, grouping, size, color or label variable.
 * Passing null to setTransformationBean detaches that data model before delegating.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.AxisModel;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotModel;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotTableDataModel;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Legend;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.Walls;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.ScatterPlot;
import com.ralnoro.servlet.tbeans.graphics.html.ScatterPlotComposite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScatterPlotAdapter extends Abstract2DGraphAdapter {
	/**
	 * Stays null until createTransformationBean runs, so getScatterPlotComponent, setRole and
	 * setRulesContext all need that call first; setTransformationBean alone tolerates a null
	 * composite.
	 */
	private ScatterPlotComposite _composite = null;

	protected void createTransformationBean() throws TransformationBeanCreationException {
		Logger.info( "Entering createTransformationBean().", getClass().getName() );
		_composite = new ScatterPlotComposite();
		// Keep a reference to the graph bean.
		_baseGraph = (BaseGraph) _composite.getComponent( "GRAPH_CHART" );
		// Always set the menubar visible.
		_composite.getComponent( "GRAPH_MENUBAR" ).setVisible( true );
		// The composite is registered before the superclass setup and the model fill, and the
		// chart component reached later through getScatterPlotComponent is the same "GRAPH_CHART"
		// component kept above.
		setTransformationBean( _composite );
		_composite.setActionProvider( getReportSession().getActionProvider() );
		createTransformationBeanSuper();
		setScatterPlotModel( ( getScatterPlotComponent()).getGraphModel(), getGraphElement() );
		getScatterPlotComponent().setContentType( "image/png" );
		Logger.info( "Exiting createTransformationBean().", getClass().getName() );
	}

	public static void setScatterPlotModel( ScatterPlotModel model, Graph graph ) {
		// The scale is parsed with new Double, so a non-numeric attribute throws
		// NumberFormatException; when the attribute is absent, 0.0 is passed to every style helper
		// below, and "1.5" gives 1.5.
		Double dpiScale = null;
		double dpiScaleD = 0;
		if (graph.getAttributeExtensions().containsKey("style:dpiScale") && graph.getAttributeExtensions().getProperty("style:dpiScale") != null){
			dpiScale = new Double(graph.getAttributeExtensions().getProperty("style:dpiScale"));
			dpiScaleD = dpiScale.doubleValue();
		}
		// Only an explicit "false", in any case, turns antialiased text off; any other value
		// leaves the model's setting untouched.
		if ((graph.getAttributeExtensions().containsKey("style:antiAlias")) && (graph.getAttributeExtensions().getProperty("style:antiAlias") != null)) {
			if (graph.getAttributeExtensions().getProperty("style:antiAlias").equalsIgnoreCase("false"))
				model.setAntialiasedText(false);
		}	
		// The shared graph settings are applied first, and the chart-area styling below is layered
		// on top of them.
		setGraphModel( model, graph );
		ChartArea chartArea = graph.getChartAreaList().getChartArea();
		Plot plot;
		List charts = chartArea.getChartList().getCharts();
		// Only the first chart in the list is styled, and only when it is a Plot; any further
		// charts get no styling here.
		if ( !charts.isEmpty() ) {
			Object chart = charts.get( 0 );
			if ( chart instanceof Plot ) {
				plot = (Plot) chart;
				setScatterPlotModel( model, plot, dpiScaleD );
				plot.getStyleBy();
			}
		}

		if( chartArea.getChartBorderLine() != null ) {
			setLineStyle( model.getFrameLineStyle(), chartArea.getChartBorderLine() );
		}
		Walls walls = chartArea.getWalls();
		if ( walls != null ) {
			setAxisWallModel( model.getAxisWallModel(), walls );
		}
		if( chartArea.getAxes() != null ) {
			Iterator iter = chartArea.getAxes().getAxes().iterator();
			while ( iter.hasNext() ) {
				AxisModel axisModel;
				axisModel = null;
				Axis axis = (Axis) iter.next();
				// An axis with no role, or with role Response, goes to Y2 when positioned "Right"
				// and to Y otherwise; a Category axis also drives the row and column matrix axes,
				// and axes with any other role are ignored.
				if ( axis.getRole() == null || axis.getRole().equalsIgnoreCase( "Response" ) ) {
					if ( "Right".equalsIgnoreCase( axis.getPosition() ) ) {
						AxisModel y2AxisModel = model.getY2AxisModel();
						setAxisModel( y2AxisModel, axis, dpiScaleD );
					} else {
						AxisModel yAxisModel = model.getYAxisModel();
						setAxisModel( yAxisModel, axis, dpiScaleD );
					}
				} else if ( axis.getRole().equalsIgnoreCase( "Category" ) ) {
					AxisModel xAxisModel = model.getXAxisModel();
					setAxisModel( xAxisModel, axis, dpiScaleD );
					AxisModel rowAxisModel = model.getRowAxisModel();
					setGraphMatrixAxisModel( rowAxisModel, axis, dpiScaleD);
					AxisModel columnAxisModel = model.getColumnAxisModel();
					setGraphMatrixAxisModel( columnAxisModel, axis, dpiScaleD);
				}
				if ( axisModel != null ) {
					setAxisModel( axisModel, axis, dpiScaleD );
				}
			}
		}
		if ( graph.getLegends() != null ) {
			// Each legend is applied, in list order, to both the shape and the color legend
			// models, skipping whichever of them is null.
			for ( Iterator iter2 = graph.getLegends().getLegends().iterator(); iter2.hasNext(); ) {
				Legend legend = (Legend) iter2.next();
				if ( model.getShapeLegendModel() != null ) {
					setLegendModel( model.getShapeLegendModel(), legend, dpiScaleD );
				}
				if ( model.getColorLegendModel() != null ) {
					setLegendModel( model.getColorLegendModel(), legend, dpiScaleD );
				}
			}
		}

	}

	public void setRole() throws TransformationBeanCreationException
	{
	    // Wraps the inherited tableModel; the three loops below first map axis names to positions,
	    // then chart-data names to the position of their plot's response axis, and finally assign
	    // roles to variables.
	    ScatterPlotTableDataModel model = new ScatterPlotTableDataModel(tableModel);
	    Graph graphElement=getGraphElement();
        List chartDataList = graphElement.getChartDataList().getChartDataElementList();
        List dataElements = new ArrayList();
        ChartArea chartArea = this.getGraphElement().getChartAreaList().getChartArea();
        // first collect the axis positions
        HashMap axisPositionMap = new HashMap();
        HashMap PositionMap = new HashMap();
        // A chart area with no Axes element yields an empty axis list, as in setScatterPlotModel,
        // which checks getAxes() for null.
        List axisList = chartArea.getAxes() != null ? chartArea.getAxes().getAxes() : new ArrayList();
        Axis defaultyaxis = null;
        for(int i=0;i<axisList.size();i++){
        	Axis axis = (Axis) axisList.get(i);
        	axisPositionMap.put(axis.getName(), axis.getPosition());
        	if ((defaultyaxis==null && axis.getRole()==null)||(axis.getRole()!=null && axis.getRole().equalsIgnoreCase( "Response" )) ){
        		defaultyaxis = axis;
        	}    		
        }
        List charts = chartArea.getChartList().getCharts();
        for(int i=0;i<charts.size();i++){
        	if (charts.get(i) instanceof Plot ){
        		Plot plot = (Plot) charts.get(i);
        		String axisPosition = "Left";
        		// A plot whose response axis is unnamed or unknown defaults to "Left", so its
        		// response variables land on Y rather than Y2.
        		if (axisPositionMap.get(plot.getResponseAxis()) != null)
        			axisPosition = (String)axisPositionMap.get(plot.getResponseAxis());   
        		// Keyed by the plot's chart-data name; a ChartData with no matching Plot gets a
        		// null position below and is treated like "Left".
        		PositionMap.put(plot.getChartData(),axisPosition);
        	}        			
        }

        // True only for the first ChartData, so row and column roles are taken from it alone;
        // later row or column roles match no branch but still mark their variable as used.
        boolean first = true;
        for ( Iterator iter = chartDataList.iterator(); iter.hasNext(); ) {
        	String axisPosition;
            ChartData element = (ChartData) iter.next();
            axisPosition = (String)PositionMap.get(element.getName());
            List rolesList = element.getRoleList().getRoles();
            for (Iterator iterator = rolesList.iterator(); iterator.hasNext();) {
                Role role = (Role) iterator.next();                
                // Variable IDs are deduplicated across all chart data, so a variable seen once is
                // skipped for any later role, even a different one: V used as response and later
                // as color yields only a Y variable.
                if (dataElements.contains(role.getVariableID())) // Prevent
                                                                    // adding
                                                                    // the same
                                                                    // variable
                                                                    // multiple
                                                                    // times
                    continue;
                dataElements.add(role.getVariableID());
                
                // "category" and "x" both feed X, and "y" and "y2" fix the axis, while "response"
                // follows the axis position; the plot-variable and row/column setters receive the
                // current variable with the role, and role types matching no branch are ignored.
                if (role.getRoleType().equalsIgnoreCase("category")) {
			model.setXVariable(newPlotVariable( model.getXVariable(), role));
                } else if (role.getRoleType().equalsIgnoreCase("x")) {
			model.setXVariable(newPlotVariable( model.getXVariable(), role));
                } else if (role.getRoleType().equalsIgnoreCase("response")) {
                	if ("Right".equalsIgnoreCase(axisPosition)) {
			    model.setY2Variable(newPlotVariable( model.getY2Variable(), role));
                	} else {
			    model.setYVariable(newPlotVariable( model.getYVariable(), role));
                	}
                } else if (role.getRoleType().equalsIgnoreCase("y")) {
			model.setYVariable(newPlotVariable( model.getYVariable(), role));
                } else if (role.getRoleType().equalsIgnoreCase("y2")) {
			model.setY2Variable(newPlotVariable( model.getY2Variable(), role));
                } else if (role.getRoleType().equalsIgnoreCase("subgroup")) {
			// No current variable is passed here, so each subgroup role replaces the group
			// variable outright.
			model.setGroupVariable(newClassificationVariable( role));
                } else if (role.getRoleType().equalsIgnoreCase("row") && first) {
			model.setRowVariable(newClassificationVariable( model.getRowVariable(), role));
                } else if (role.getRoleType().equalsIgnoreCase("column") && first) {
			model.setColumnVariable(newClassificationVariable( model.getColumnVariable(), role));
                } else if (role.getRoleType().equalsIgnoreCase("top_marker_label")) {
			model.setTopMarkerLabelVariable(newVariable( role));
                } else if (role.getRoleType().equalsIgnoreCase("size")) {
			model.setSizeVariable(newVariable( role));
                } else if (role.getRoleType().equalsIgnoreCase("color")) {
			model.setColorVariable(newVariable( role));
                }
            }
            first = false;
        }
        
		// The finished model is handed to the composite, not to the chart component directly.
		_composite.setDataModel(model);
	}
	
	/**
     * Get a reference to the Html Scatter plot transformation bean 
     */
    public ScatterPlot getScatterPlotComponent() {
        // The cast throws ClassCastException if the "GRAPH_CHART" component is not a ScatterPlot.
        return ( (ScatterPlot) _composite.getComponent( "GRAPH_CHART" ) );
    }
    
    public void setTransformationBean(BaseTransformation transformationBean) {
	// Clearing with null first unlinks the table data model from its wrapped model and drops the
	// chart's data model; the cast assumes any data model present is a ScatterPlotTableDataModel.
	if (transformationBean==null && _composite!=null){
	    if (getScatterPlotComponent().getDataModel()!=null) {
		ScatterPlotTableDataModel tableDataModel = (ScatterPlotTableDataModel)getScatterPlotComponent().getDataModel();
		tableDataModel.setModel(null);
	    }
	    getScatterPlotComponent().setDataModel(null);

	}
	super.setTransformationBean(transformationBean);

    }

	public static void setScatterPlotModel( ScatterPlotModel model, Plot plot, double dpiScaleD ) {
		String labelPosition = plot.getLabelPosition();
		if(labelPosition != null){
		}
		String needleOrientation = plot.getNeedleOrientation();
		if(needleOrientation != null){
		}
		if ( plot.getArea() != null ) {
			// The fill style gets a fixed 0.0 instead of the dpi scale, unlike the text and legend
			// styles.
			setFillStyle( model.getDataElementStyles().getFillStyles(), plot.getArea(), 0.0 );
		}
		// Label styling runs only when label text is visible, and the same Labels element styles
		// both the top and bottom marker labels.
		if(plot.getLabels() != null && plot.getLabels().getTextVisible()) {
			setTextStyle( model.getTopMarkerLabelTextStyle(), plot.getLabels(), dpiScaleD );
			setTextStyle( model.getBottomMarkerLabelTextStyle(), plot.getLabels(), dpiScaleD );
			model.setTopMarkerLabelContent(10605); 
		}
		if ( plot.getLine() != null ) {
			setStrokeLineStyle( model.getDataElementStyles().getLineStyles(), plot.getLine() );
		}
		if ( plot.getMarker() != null ) {
			setMarkerStyle( model.getDataElementStyles().getMarkerStyles(), plot.getMarker() );
		}
		if ( plot.getNeedle() != null ) {
			setLineStyle( model.getNeedleLineStyle(), plot.getNeedle() );
		}
	}
	
	public void setRulesContext(Context rulesContext) {
		// Without a data model, which setRole attaches, the rules context is dropped without
		// effect.
		if (getScatterPlotComponent().getDataModel() != null){
			getScatterPlotComponent().getDataModel().setRulesContext(rulesContext);
		}
	}


}
