/*
 * Turns a report graph element into an HTML line chart with a menu bar. createTransformationBean
 * builds the composite, registers it, runs the superclass setup and then copies styling onto the
 * chart's LineChartModel. That styling covers DPI scale, anti-aliasing, baselines, the first plot,
 * frame, walls, axes and legends. setRole maps each chart data element's roles onto a new
 * LineChartTableDataModel and installs it on the composite. Every instance method except
 * createTransformationBean reads _composite, so createTransformationBean has to run first.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.AnalysisVariable;
import com.ralnoro.graphics.components.AnalysisVariableList;
import com.ralnoro.graphics.components.LegendModel;
import com.ralnoro.graphics.components.MarkerStyle;
import com.ralnoro.graphics.components.linechart.LineChartModel;
import com.ralnoro.graphics.components.linechart.LineChartTableDataModel;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Interpolation;
import com.ralnoro.report.models.graph.Legend;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.Walls;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.LineChart;
import com.ralnoro.servlet.tbeans.graphics.html.LineChartComposite;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LineChartAdapter extends Abstract2DGraphAdapter {

	/**
	 * Null until createTransformationBean runs; every lookup of the chart component goes through
	 * it.
	 */
	private LineChartComposite _composite = null;

	protected void createTransformationBean() throws TransformationBeanCreationException {
	
		Logger.info("Entering createTransformationBean().", this.getClass().getName());
        // The composite, _baseGraph and the transformation bean are all set before
        // createTransformationBeanSuper runs, so that call already finds them in place.
        _composite = new LineChartComposite();

        _baseGraph = (BaseGraph) _composite.getComponent("GRAPH_CHART");
        BaseTransformation menu= _composite.getComponent("GRAPH_MENUBAR");
        menu.setVisible(true);
        // A non-null bean, so the override below skips clearing the data model and only passes the
        // bean on.
        setTransformationBean(_composite);
        
        _composite.setActionProvider(getReportSession().getActionProvider());
        
        createTransformationBeanSuper();
		        
        // The graph element's styling is copied onto the chart's own graph model only after the
        // superclass setup has run.
        setLineChartModel(getLineChartComponent().getGraphModel(), getGraphElement());
        getLineChartComponent().setContentType("image/png");

        Logger.info("Exiting createTransformationBean().", this.getClass().getName());
	}
	
	
	/**
	 * The scale stays 0 when style:dpiScale is absent or null, and is handed to the plot labels,
	 * axes and legends; a non-numeric value makes the Double constructor throw
	 * NumberFormatException.
	 */
	public static void setLineChartModel(LineChartModel graphModel, Graph graphElement){
		double scaling=0;
		if(graphElement.getAttributeExtensions().containsKey("style:dpiScale") 
		   && graphElement.getAttributeExtensions().getProperty("style:dpiScale")!= null){
			scaling = (new Double(graphElement.getAttributeExtensions().getProperty("style:dpiScale"))).doubleValue();
		}

        // Only a value equal to "false", ignoring case, turns text anti-aliasing off; any other
        // value or no value leaves the model unchanged.
        if(graphElement.getAttributeExtensions().containsKey("style:antiAlias")
		        && graphElement.getAttributeExtensions().getProperty("style:antiAlias")!= null &&
		   graphElement.getAttributeExtensions().getProperty("style:antiAlias").equalsIgnoreCase("false")){
		    graphModel.setAntialiasedText(false);
	    }

		// Both baselines are set to NaN before setGraphModel runs, so any position that call sets
		// takes precedence.
		graphModel.getResponseAxisBaselineModel().setPosition(Double.NaN);
		
		graphModel.getResponse2AxisBaselineModel().setPosition(Double.NaN);
        
		setGraphModel(graphModel, graphElement);
		
		ChartArea chartarea=graphElement.getChartAreaList().getChartArea();
		List list=	chartarea.getChartList().getCharts();
		// Only the first chart in the list is styled, and only when it is a Plot; setRole, by
		// contrast, looks at every plot.
		if(!list.isEmpty()){
			ViewElement object=(ViewElement)list.get(0);
			if((Object)object instanceof Plot){
				Plot plotModel=(Plot)(Object)object;
				setLineChartModel(graphModel, plotModel, scaling);
			}
		}
	

		if(  chartarea.getChartBorderLine()!=null){
			setLineStyle(graphModel.getFrameLineStyle(), chartarea.getChartBorderLine());
		}
		
		Walls walls=chartarea.getWalls();
		if(walls!=null){
			setAxisWallModel(graphModel.getAxisWallModel(), walls);
		}

		if(chartarea.getAxes()!=null){
			Iterator iterator=chartarea.getAxes().getAxes().iterator();

			while(iterator.hasNext())
			{
				Axis axis=(Axis)iterator.next();
				// A role other than Response goes to the category branch or only affects the
				// baseline; a null or Response role styles the second response axis when
				// positioned "Right", else the primary one. Example: a Category axis with
				// visible=false sets the category, row and column axis models and also hides the
				// response baseline.
				if( axis.getRole() != null  && !axis.getRole().equalsIgnoreCase("Response") ){
                    if (axis.getRole().equalsIgnoreCase("Category"))
                    {
                        setAxisModel(graphModel.getCategoryAxisModel(), axis, scaling   );
                        setGraphMatrixAxisModel(graphModel.getRowAxisModel(), axis, scaling  );
                        setGraphMatrixAxisModel( graphModel.getColumnAxisModel(), axis, scaling   );
                    }
                    if( !axis.isVisible() || (axis.getLine()!=null && !axis.getLine().getLineVisible()) ) {
                        graphModel.getResponseAxisBaselineModel().setVisible(false);
                    }
				}
				else if ("Right".equalsIgnoreCase(axis.getPosition()))
				    setAxisModel(graphModel.getResponse2AxisModel(), axis, scaling);
				else
				    setAxisModel(graphModel.getResponseAxisModel(), axis, scaling);

			}
		}

		// Each legend is applied in turn to the same single LegendModel.
		if(graphElement.getLegends()!=null){
			Iterator iterator=graphElement.getLegends().getLegends().iterator();
			LegendModel legendmodel=graphModel.getLegendModel();

			while(iterator.hasNext()){
				Legend legend=(Legend)iterator.next();
				setLegendModel( legendmodel, legend, scaling);
			}
		}
	}

	/**
	 * Builds a table data model over tableModel and records each plot's response-axis position by
	 * chart data name. It then walks every role of every chart data element and sets the status to
	 * 2 (no category role) or 0.
	 */
	public void setRole() throws TransformationBeanCreationException{
        LineChartTableDataModel tabledatamodel = new LineChartTableDataModel(tableModel);

        Iterator iterrole=getGraphElement().getRoles().iterator();
        boolean sortOnStats = false;
        boolean missingPolicy = false;
        AnalysisVariable statisticVariable = null;
        AnalysisVariable sortTableVar = null;

        ChartArea chartarea=getGraphElement().getChartAreaList().getChartArea();
		
		// Axis name to position, used to find which side each plot's response axis sits on.
		Map axisMap = new HashMap();
		Map chartDataMap = new HashMap();		
		List axisList = chartarea.getAxes() != null ? chartarea.getAxes().getAxes() : Collections.EMPTY_LIST;
		Axis defaultAxis = null;

		for (int i = 0; i < axisList.size(); i++){
		    Axis axis = (Axis)axisList.get(i);
		    axisMap.put(axis.getName(),axis.getPosition());
			if ((defaultAxis==null && axis.getRole()==null) || (axis.getRole()!=null && axis.getRole().equalsIgnoreCase("Response"))){
				defaultAxis = axis;
			}
		}
		
	    List listChart=chartarea.getChartList().getCharts();
		for (int i = 0; i < listChart.size(); i++){
			if (listChart.get(i) instanceof Plot){
				Plot plotModel = (Plot)listChart.get(i);
				String position = "Left";
				// A plot whose response axis is unnamed or unknown stays "Left"; if two plots
				// share chart data, the later plot's position is kept.
				if (axisMap.get(plotModel.getResponseAxis()) != null)  position = (String)axisMap.get(plotModel.getResponseAxis());
				chartDataMap.put(plotModel.getChartData(), position);
			}
		}
			
		String position = "Left";
		boolean first = true;
		boolean explicitSort = false;


        // The update clause resets position, but the lookup below overwrites it; chart data no
        // plot refers to gets null, which is not "Right" and so feeds the primary response
        // variable.
        for (Iterator iterator = getGraphElement().getChartDataList().getChartDataElementList().iterator(); iterator.hasNext(); position = "Left")
        {
            
			ChartData chartdata = (ChartData)iterator.next();
			position = (String)chartDataMap.get(chartdata.getName());
			
            for (Iterator iterator1 = chartdata.getRoleList().getRoles().iterator(); iterator1.hasNext();)
            {
                Role rolemodel = (Role)iterator1.next();
                
                // Any role whose sort order starts with ascending or descending, ignoring case,
                // counts, so "AscendingStatistic" also sets explicitSort.
                if(rolemodel.getSortOrder()!=null && (rolemodel.getSortOrder().toLowerCase().startsWith("ascending") || rolemodel.getSortOrder().toLowerCase().startsWith("descending"))){
					explicitSort = true;
				}

				// getRoleType must not be null here, since equalsIgnoreCase is called on it
				// directly.
				if (rolemodel.getRoleType().equalsIgnoreCase("category")){
                    tabledatamodel.setCategoryVariable(newClassificationVariable(rolemodel));
                    if (rolemodel.getMissingEnabled()) missingPolicy = true;
                    // Only the exact values AscendingStatistic or DescendingStatistic, ignoring
                    // case, request sorting the categories by a statistic.
                    if (rolemodel.getSortOrder()!=null && (rolemodel.getSortOrder().equalsIgnoreCase("AscendingStatistic") || rolemodel.getSortOrder().equalsIgnoreCase("DescendingStatistic") )){
                        sortOnStats = true;
                    }
                }
                else if (rolemodel.getRoleType().equalsIgnoreCase("response") || rolemodel.getRoleType().equalsIgnoreCase("frequency"))
                {
                    // The current variable is passed in, so the right-axis and left-axis responses
                    // are accumulated separately. statisticVariable follows the most recent one:
                    // the last element when the result is an AnalysisVariableList, else the
                    // variable itself. An empty list leaves it unchanged.
                    if ("Right".equalsIgnoreCase(position))
                    {
                        tabledatamodel.setResponse2Variable(newAnalysisVariable(tabledatamodel.getResponse2Variable(), rolemodel));
                        if(tabledatamodel.getResponse2Variable() instanceof AnalysisVariableList){
                            AnalysisVariable avs[] = ((AnalysisVariableList)tabledatamodel.getResponse2Variable()).asArray();
                            if (avs.length > 0)
                            statisticVariable=avs[avs.length - 1];
                        }
                        else
                            statisticVariable=tabledatamodel.getResponse2Variable();
                    }
                    else
                    {
                        tabledatamodel.setResponseVariable(newAnalysisVariable(tabledatamodel.getResponseVariable(), rolemodel));
                        if (tabledatamodel.getResponseVariable() instanceof AnalysisVariableList){
                            AnalysisVariable avs[] = ((AnalysisVariableList)tabledatamodel.getResponseVariable()).asArray();
                            if (avs.length > 0)
                            statisticVariable=avs[avs.length - 1];
                        }
                        else
                            statisticVariable=tabledatamodel.getResponseVariable();
                    }

                }
                else if (rolemodel.getRoleType().equalsIgnoreCase("subgroup")){
                    tabledatamodel.setSubgroupVariable(newClassificationVariable(rolemodel));
                    if (rolemodel.getMissingEnabled()) missingPolicy = true;
                }
                else if (rolemodel.getRoleType().equalsIgnoreCase("row") && first){
                    tabledatamodel.setRowVariable(newClassificationVariable(tabledatamodel.getRowVariable(), rolemodel));
                }
                else if (rolemodel.getRoleType().equalsIgnoreCase("column") && first){
                    tabledatamodel.setColumnVariable(newClassificationVariable(tabledatamodel.getColumnVariable(), rolemodel));
                }

            }
            // Checked once per chart data element, so the last element asking for a statistic sort
            // wins. If that element had no response role, statisticVariable still holds an earlier
            // element's response variable.
            if (sortOnStats) 
            {
            	sortTableVar = statisticVariable;
            	sortOnStats=false;
            }
			first = false;
        }
        // Without a category role, the status is 2 and the method returns before any data model is
        // installed.
        if(tabledatamodel.getCategoryVariable() == null)
        {
            setStatus(2);
            return;
        }
        setStatus(0);
        if(missingPolicy){
            // Set when any category or subgroup role enables missing values.
            getLineChartComponent().getGraphModel().setMissingPolicy(10201);
		}

		if (sortTableVar != null)
		{
			tabledatamodel.setCategorySortVariable(sortTableVar);			
		}

        
        // With both response and subgroup variables and no explicit sort, statistics are turned
        // off unless the query returns distinct values.
        if (!explicitSort && tabledatamodel.getResponseVariable() != null && tabledatamodel.getSubgroupVariable() != null) {
        	if (!_businessQuery.getQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES)) {
	            tabledatamodel.setStatisticEnabled(false);
        	}
        }
        _composite.setDataModel(tabledatamodel);
        
	}

	
	
	/**
	 * Looked up on each call under the same key that createTransformationBean cast to BaseGraph.
	 */
	public LineChart getLineChartComponent(){
        return (LineChart) _composite.getComponent("GRAPH_CHART");
    }

	/**
	 * Passing null with an existing composite first detaches tableModel from the table data model
	 * and removes it from the chart. The cast expects the LineChartTableDataModel that setRole
	 * installs.
	 */
	public void setTransformationBean(BaseTransformation bean){
		if(bean==null && _composite !=null){
			if(getLineChartComponent().getDataModel()!=null){
				((LineChartTableDataModel)(Object)getLineChartComponent().getDataModel()).setModel(null);
			}
			getLineChartComponent().setDataModel(null);
		}
		super.setTransformationBean(bean);
	}
	/**
	 * Copies the settings of the plot (breaks, area, interpolation, labels,
	 * line and marker) onto the line chart model.
	 */	
	public static void setLineChartModel(
			LineChartModel graphModel, 
			Plot modelObject,
			double scaling) {

		// Visible breaks make the chart skip missing values; hidden breaks leave the model
		// unchanged.
		if(modelObject.getBreaksVisible()){
			graphModel.setSkipMissing(true);
		}
			    
		if (modelObject.getLabelPosition()!=null){
		}
		
        
        if(modelObject.getArea()!=null){
    		// The area fill is written to fill style index 0 only.
    		setFillStyle(graphModel.getDataElementStyles().getFillStyles(),	modelObject.getArea(), 0);
        }
        
        if(modelObject.getInterpolationList()!=null){
        	List list=modelObject.getInterpolationList().getInterpolations();
	        if(!list.isEmpty()){
				Interpolation interpolate=(Interpolation)list.get(0);

	        	// Only the first interpolation is used, and unknown types keep 40000. "Step" is
	        	// matched ignoring case; Join, Spline and None are matched exactly, so "join"
	        	// stays 40000. Step placements other than Right or Center, including Left, give
	        	// 40003; a null placement would throw.
	        	int stairstep= 40000;
				
				if(interpolate.getInterpolationType().equalsIgnoreCase("Step")){
					if (interpolate.getStepPlacement().equalsIgnoreCase("Right")){
						stairstep= 40005;
					} else if (interpolate.getStepPlacement().equalsIgnoreCase("Center")){
						stairstep=40004;
					} else {
						stairstep=40003;
					}
				    
				} else if (interpolate.getInterpolationType().equals("Join")){
				    stairstep = 40002;
				    
				} else if (interpolate.getInterpolationType().equals("Spline")){
				    stairstep = 40006;
				
				} else if (interpolate.getInterpolationType().equals("None")){
				    stairstep = 40000;
				}

				// Apply the interpolation to every marker style
				MarkerStyle[] markerstyles = graphModel.getDataElementStyles().getMarkerStyles();
				
				// Every marker style also gets the same connection order alongside the
				// interpolation.
				for (int i=0; i<markerstyles.length; i++) {
					markerstyles[i].setInterpolation(stairstep);
					markerstyles[i].setConnectionOrder(40101);
				}

				// Enabled for any non-empty interpolation list, including type "None".
				graphModel.setInterpolationEnabled(true);
				// Fill the area under the line when the interpolation is filled
				if(interpolate.isFilled()){
					graphModel.setFillAreaEnabled(true);
				}
			}
        }

        // The label content depends on text visibility, but the label text style is copied either
        // way.
        if(modelObject.getLabels()!=null){
        	if(modelObject.getLabels().getTextVisible()){
        		graphModel.setOutsideMarkerLabelContent(10603);
        	}else{
        		graphModel.setOutsideMarkerLabelContent(10601);
        	}
    		setTextStyle(
				graphModel.getOutsideMarkerLabelTextStyle(), 
				modelObject.getLabels(),
				scaling);
        }
        
			    
		if(modelObject.getLine()!=null){
			setStrokeLineStyle(
				graphModel.getDataElementStyles().getLineStyles(), 
				modelObject.getLine());
		}
		if(modelObject.getMarker()!=null){
			// An invisible marker never disables markers; its style is still copied.
			if(modelObject.getMarker().getMarkerVisible()){
				graphModel.setMarkerEnabled(true);
			}
			
			setMarkerStyle(
				graphModel.getDataElementStyles().getMarkerStyles(), 
				modelObject.getMarker());
		}
	}

	/**
	 * Passes the rules context on to the chart's data model, if there is one.
	 */
	
	public void setRulesContext(Context RulesContext) {
		// Does nothing while the chart has no data model, for example before setRole has installed
		// one.
		if (getLineChartComponent().getDataModel() != null) {
			getLineChartComponent().getDataModel().setRulesContext(RulesContext);
		}
	}
}
