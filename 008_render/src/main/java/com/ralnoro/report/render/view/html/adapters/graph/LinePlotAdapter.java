/*
 * Builds the line-plot composite for an HTML report view and fills it from a Graph element.
 * createTransformationBean creates the composite and binds its chart and menubar components. It
 * then styles the chart's graph model through the static setLinePlotModel overloads: the
 * graph-level one handles DPI scale, antialiasing, frame, walls, axes and the color legend, and
 * passes the first chart, if it is a Plot, to the plot-level one for interpolation, labels, lines,
 * markers and needles. setRole walks the chart-data roles to build a LinePlotTableDataModel and
 * installs it on the composite. Every instance method reads _composite, so
 * createTransformationBean needs to run first.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.AxisModel;
import com.ralnoro.graphics.components.ClassificationVariable;
import com.ralnoro.graphics.components.LegendModel;
import com.ralnoro.graphics.components.MarkerStyle;
import com.ralnoro.graphics.components.lineplot.LinePlotModel;
import com.ralnoro.graphics.components.lineplot.LinePlotTableDataModel;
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
import com.ralnoro.servlet.tbeans.graphics.html.LinePlot;
import com.ralnoro.servlet.tbeans.graphics.html.LinePlotComposite;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter between the TBean, GraphElement
 * 
 */
public class LinePlotAdapter extends Abstract2DGraphAdapter {

	/**
	 * Stays null until createTransformationBean runs; getLinePlotComponent reads its "GRAPH_CHART"
	 * component on every call.
	 */
	private LinePlotComposite _composite = null;

	protected void createTransformationBean() throws TransformationBeanCreationException {

		Logger.info("Entering createTransformationBean().", getClass().getName());
		
		_composite = new LinePlotComposite();
		// The chart component is stored in the inherited _baseGraph before the superclass setup
		// runs, and getLinePlotComponent fetches the same component again later.
		_baseGraph = (BaseGraph) _composite.getComponent("GRAPH_CHART");
		_composite.getComponent("GRAPH_MENUBAR").setVisible(true);
		// _composite is non-null here, so the override below skips its data-model cleanup and only
		// calls the superclass.
		setTransformationBean(_composite);
		_composite.setActionProvider(getReportSession().getActionProvider());

		createTransformationBeanSuper();

		// Runs after createTransformationBeanSuper, so these graph-model settings are written
		// after that setup.
		setLinePlotModel(getLinePlotComponent().getGraphModel(), getGraphElement());

		getLinePlotComponent().setContentType("image/png");

		Logger.info("Exiting createTransformationBean().", getClass().getName());

	}	

	/**
	 * Static, so it needs only a model and a graph element and no adapter instance. Order matters:
	 * the common graph settings come first, then the first plot, border, walls, axes and legends.
	 */
	public static void setLinePlotModel(
	    LinePlotModel model,
	    Graph graphElement
	) {
		// Stays 0 when no "style:dpiScale" value is given, and that value is passed to axis,
		// legend and text styling. For example, "1.5" gives 1.5. A non-numeric value makes the
		// Double constructor throw NumberFormatException.
		double baseSize = 0;

		// optional DPI scale used when sizing text, axes and legends
		if (graphElement.getAttributeExtensions().containsKey("style:dpiScale") && graphElement.getAttributeExtensions().getProperty("style:dpiScale") != null ) 
			baseSize = new Double(graphElement.getAttributeExtensions().getProperty("style:dpiScale") ).doubleValue();

		// Antialiasing is turned off only for a case-insensitive "false". Any other value or a
		// missing key leaves the model's setting unchanged.
		if (graphElement.getAttributeExtensions().containsKey("style:antiAlias") && graphElement.getAttributeExtensions().getProperty("style:antiAlias") != null && graphElement.getAttributeExtensions().getProperty("style:antiAlias").equalsIgnoreCase("false") ) 
			model.setAntialiasedText(false);


		// 10202: line style hidden
		model.getXAxisModel().getGridLineStyle().setVisibilityPolicy(10202);

		// setting frame style to hidden. To remove frame from linePlot.
		model.getFrameLineStyle().setVisibilityPolicy(10202);

		LegendModel axisLabelLegendModel = null;

		AbstractGraphAdapter.setGraphModel(model, graphElement);
		ChartArea chartArea = graphElement.getChartAreaList().getChartArea();
		List chartList = chartArea.getChartList().getCharts();
		// Only the first chart is styled, and only when it is a Plot. An empty list or a non-Plot
		// first chart leaves the plot-level styles untouched.
		if (!chartList.isEmpty()) {
			ViewElement oChart = (ViewElement)chartList.get(0);
			if (oChart instanceof Plot) {

				Plot plot = (Plot) oChart;

				setLinePlotModel(model, plot, baseSize);

				plot.getStyleBy();
			} 
		}
		
		// A border line, when present, is applied to the same frame line style that was set hidden
		// above.
		if(chartArea.getChartBorderLine() != null){
			setLineStyle(model.getFrameLineStyle(), chartArea.getChartBorderLine());
		}

		Walls chartWalls = chartArea.getWalls(); 
		if(chartWalls != null){
			AbstractGraphAdapter.setAxisWallModel(model.getAxisWallModel(), chartWalls);
		}

		if (chartArea.getAxes() != null) {
			for (Iterator axisIter = chartArea.getAxes().getAxes().iterator(); axisIter
			    .hasNext();) {
				Object oAxis = (Object) axisIter.next();
				AxisModel axisModel = null;
				Axis axis = (Axis) oAxis;
				// A null or "Response" role maps to the Y axis, or to Y2 when the position is
				// "Right" (for example, role null at "Right" goes to Y2). "Category" maps to X.
				// Any other role leaves axisModel null, and that axis is skipped.
				if ( (axis.getRole() == null) || axis.getRole().equalsIgnoreCase("Response")) {
					if("Right".equalsIgnoreCase(axis.getPosition())){
						axisModel = model.getY2AxisModel();
					}else{
						axisModel = model.getYAxisModel();
					}
				} else if (axis.getRole().equalsIgnoreCase("Category")) {
					axisModel = model.getXAxisModel();
				} 
				if (axisModel != null)
					AbstractGraphAdapter.setAxisModel(axisModel, axis, baseSize);
			}
		}

		LegendModel legendModel;
		if (graphElement.getLegends() != null) {
			for (Iterator legendIter = graphElement.getLegends().getLegends()
			    .iterator(); legendIter.hasNext();) {
				Object oLegend = (Object) legendIter.next();
				legendModel = null;

				com.ralnoro.report.models.graph.Legend legend = (Legend) oLegend;

				// Only legends with a null or "color" role are used, and each one configures the
				// same color legend model. With several matches, the later legend's settings win
				// wherever they overlap.
				if ( (legend.getRole() == null)
				    || legend.getRole().equalsIgnoreCase("color")) {
					legendModel = model.getColorLegendModel();
				} 
				if (legendModel != null) {
					AbstractGraphAdapter.setLegendModel(legendModel, legend, baseSize);
				}
			}
		}
	}


	/**
	 * Needs createTransformationBean to have run, because it ends by installing the model on
	 * _composite. Chart data elements are read in list order, and some choices depend on that
	 * order.
	 */
	public void setRole() throws TransformationBeanCreationException
	{
		LinePlotTableDataModel lineModel = new LinePlotTableDataModel(tableModel);

		// These int flags act as booleans. Once set to 1 by any chart data element, they stay set
		// for the rest of the loop.
		int sortEnabled = 0 ;
		int unbalancedEnabled = 0;
		int missingVisible = 0;
		int isDiscrete = 0 ;

		ClassificationVariable sortVar = null ;
		ClassificationVariable axisVar = null ;
		

		Role responseRole = null;
		Role sortRole = null;
		String sortOrder = null;
		
		ChartArea charts = getGraphElement().getChartAreaList().getChartArea();
		
		// axes maps axis name to position. responseAxes maps a plot's chart-data name to the
		// position of that plot's response axis.
		HashMap axes = new HashMap();
		HashMap responseAxes = new HashMap();
		// A chart area without axes is treated as having an empty axis list, as in setLinePlotModel.
		List axisList = getGraphElement().getChartAreaList().getChartArea().getAxes() != null
			? getGraphElement().getChartAreaList().getChartArea().getAxes().getAxes()
			: Collections.EMPTY_LIST;
		Axis responseAxis = null;
		for (int i=0; i < axisList.size(); i++) {
			Axis axis1 = (Axis)axisList.get(i);
			axes.put(axis1.getName(), axis1.getPosition());
			if (responseAxis == null && (axis1.getRole() == null || axis1.getRole().equalsIgnoreCase("Response")) ){
				responseAxis = axis1;
			}
		}
		
		List plotList = charts.getChartList().getCharts();
		for (int i=0; i < plotList.size(); i++) {
			Object oChart = plotList.get(i);
			if (oChart instanceof Plot) {
				Plot plot = (Plot)plotList.get(i);
				// A plot with no response axis, or one not found in axes, is placed on "Left", so
				// its response roles feed the Y variable.
				String position = "Left";
				if(axes.get(plot.getResponseAxis())!=null){
					position = (String)axes.get(plot.getResponseAxis());
				}
				responseAxes.put(((Plot)plot).getChartData(), position);
			}	
		}
		
		
		boolean isFirstChart = true;
		Iterator chartDataIter = getGraphElement().getChartDataList().getChartDataElementList().iterator();
		while (chartDataIter.hasNext()) {
			ChartData oChartDataElement = (ChartData)chartDataIter.next();
			// This is null for chart data that no plot refers to. That also sends response roles
			// to Y, because only "Right" selects Y2.
			String viewInfoName = (String)responseAxes.get( oChartDataElement.getName() );
			int catCount = 0;
			Iterator iterator = oChartDataElement.getRoleList().getRoles().iterator();
			while(iterator.hasNext()){
				Role role = (Role)iterator.next() ;
				if(role.getRoleType().equalsIgnoreCase("category")) {
					if(role.getMissingEnabled())
					{
						missingVisible = 1 ;
					}
					if(role.getCategorization() != null && role.getCategorization().getCategorizationType() != null && role.getCategorization().getCategorizationType().equalsIgnoreCase("discrete") ){
						isDiscrete = 1 ;
					}
					// "Ascending" and "Descending" sort by this role's own classification
					// variable. The Statistic variants only record the order, which is applied
					// later to the response role. Later roles overwrite both, so the last one
					// wins.
					if(role.getSortOrder() !=null ){
						
						if(   (role.getSortOrder().equalsIgnoreCase("Ascending") || role.getSortOrder().equalsIgnoreCase("Descending"))   ){
							sortVar = newClassificationVariable(role);
							sortEnabled = 1 ;
						} else if(   (role.getSortOrder().equalsIgnoreCase("AscendingStatistic") || role.getSortOrder().equalsIgnoreCase("DescendingStatistic"))   ){
							sortEnabled = 1 ;
							sortOrder = role.getSortOrder();
						}
					}
					// Example: chart data A has category c1, so X becomes c1. Chart data B has c1
					// and c2: its c1 (catCount 1) is skipped because X exists, and its c2
					// (catCount 2) is merged into X.
					catCount++;
					// an x variable taken from an earlier role is kept for the first category of this chart data
					if(lineModel.getXVariable()==null || catCount > 1 ){
						lineModel.setXVariable(newPlotVariable(lineModel.getXVariable(), role));
					}
				} else if(lineModel.getXVariable() == null && role.getRoleType().equalsIgnoreCase("x") ) {
					if(role.getMissingEnabled())
					{
						missingVisible = 1 ;
					}
					
					if(role.getSortOrder() !=null ){
						
						if(   (role.getSortOrder().equalsIgnoreCase("Ascending") || role.getSortOrder().equalsIgnoreCase("Descending"))   ){
							sortVar = newClassificationVariable(role);
							sortEnabled = 1 ;
						} else if(   (role.getSortOrder().equalsIgnoreCase("AscendingStatistic") || role.getSortOrder().equalsIgnoreCase("DescendingStatistic"))   ){
							sortEnabled = 1 ;
							sortOrder = role.getSortOrder();
						}
					}
					lineModel.setXVariable(newPlotVariable(lineModel.getXVariable(), role));
				} else if (role.getRoleType().equalsIgnoreCase("response")) {
					if("Right".equalsIgnoreCase(viewInfoName)){
						lineModel.setY2Variable(newPlotVariable(lineModel.getY2Variable(), role));
					}else{
						lineModel.setYVariable(newPlotVariable(lineModel.getYVariable(), role));
					}
					// Keeps the latest response or y role as the candidate for a statistic sort.
					// y2 roles never update it.
					responseRole =role;
				} else if (role.getRoleType().equalsIgnoreCase("y")) {
					lineModel.setYVariable(newPlotVariable(lineModel.getYVariable(), role));
					responseRole =role;
				} else if (role.getRoleType().equalsIgnoreCase("y2")) {
						lineModel.setY2Variable(newPlotVariable(lineModel.getY2Variable(), role));
				} else if (role.getRoleType().equalsIgnoreCase("subgroup")) {
					lineModel.setGroupVariable(newClassificationVariable(role));
				} else if (role.getRoleType().equalsIgnoreCase("row") && isFirstChart) {
					lineModel.setRowVariable(newClassificationVariable(lineModel.getRowVariable(), role));
				} else if (role.getRoleType().equalsIgnoreCase("column") && isFirstChart) {
					lineModel.setColumnVariable(newClassificationVariable(lineModel.getColumnVariable(),role));
				}  else if(role.getRoleType().equalsIgnoreCase("top_marker_label")){
					lineModel.setTopMarkerLabelVariable(newVariable(role));	
				}
			}
			
			// sortRole is fixed once, at the end of the first element where a statistic order has
			// been seen and a response role exists. If responseRole is still null, it is tried
			// again after the next element.
			if (sortOrder != null && sortRole == null) {
				sortRole = responseRole;
			}
			isFirstChart = false;
		} 

		if(missingVisible != 0)
		{
		 // 10201: missing values visible
		 getLinePlotComponent().getGraphModel().setMissingPolicy(10201);
		}

		if(isDiscrete != 0 )
		{
			getLinePlotComponent().getGraph().setName("discreteX");
		}
		// An explicit sort variable takes precedence. For a statistic sort, the order is written
		// onto the response Role object itself before it is wrapped as the sort variable. If
		// neither case holds, no sort variable is set.
		if (sortEnabled != 0 && sortVar != null ) {
			lineModel.setSortVariable(sortVar);
		} else if(sortEnabled != 0 && sortOrder != null && sortRole != null ){
			sortRole.setSortOrder(sortOrder);
			lineModel.setSortVariable(newClassificationVariable(sortRole));
		} 
		
        // Installed last, after every variable has been assigned.
        _composite.setDataModel(lineModel);

	}

	public LinePlot getLinePlotComponent()
	{  
		return (LinePlot) _composite.getComponent( "GRAPH_CHART" );
	}
	
	/**
	 * When cleared with null, the data model is detached from its table model and removed from the
	 * chart before the superclass is called. The _composite check avoids getLinePlotComponent
	 * failing before creation.
	 */
	public void setTransformationBean(BaseTransformation aTransformation) {
		if(aTransformation == null){
			if(_composite != null){
				if( getLinePlotComponent().getDataModel() != null){
					((LinePlotTableDataModel)getLinePlotComponent().getDataModel()).setModel(null);	
				}
				getLinePlotComponent().setDataModel(null);
			}
		}

		super.setTransformationBean(aTransformation);

	}
	
	public static void setLinePlotModel(
	    LinePlotModel model,
	    Plot plot,
	    double baseSize) {

		// Skip-missing is only ever switched on here, never off.
		if (plot.getBreaksVisible())		model.setSkipMissing(true);	

		if (plot.getLabelPosition() != null) ;
		else ;

		if(plot.getNeedleOrientation() != null)
		{
		}
		
		if (plot.getArea() != null) {
			setFillStyle(model.getDataElementStyles().getFillStyles(),
										plot.getArea(), 0);
		}

		// The default is kept when there is no interpolation list, the list is empty, or the type
		// is not matched. "Step" is compared case-insensitively, but "Join", "Spline" and "None"
		// are case-sensitive, so "join" keeps the default.
		int nInterpolation = 40000;

		if (plot.getInterpolationList() != null) {
			List iList = plot.getInterpolationList().getInterpolations();

			if ( !iList.isEmpty()) {
				// only the first interpolation is used
				Interpolation inter = (Interpolation) iList.get(0);
				int nConnectionOrder = 40101;
				// "Right" and "Center" have their own codes. Any other step placement, including
				// an unrecognised one, selects 40003.
				if (inter.getInterpolationType().equalsIgnoreCase("Step")) {
					if (inter.getStepPlacement().equalsIgnoreCase("Right")) {
						nInterpolation = 40005;
					} else if (inter.getStepPlacement().equalsIgnoreCase("Center")) {
						nInterpolation = 40004;
					} else{
						nInterpolation = 40003;
					}

				} else if (inter.getInterpolationType().equals("Join")) {
				  nInterpolation = 40002;
			  } else if (inter.getInterpolationType().equals("Spline")) {
				  nInterpolation = 40006;
				} else if(inter.getInterpolationType().equals("None")){
				  nInterpolation = 40000;
			  }

				//set for all the marker styles.
				MarkerStyle markerStyles[]=model.getDataElementStyles().getMarkerStyles();
				// Every marker style gets the same interpolation. The connection order is set only
				// when the interpolation asks for sorted data.
				for(int j=0;j<markerStyles.length;j++)
				{  	
					markerStyles[j].setInterpolation(nInterpolation);
					if(inter.getSortData())	{
						markerStyles[j].setConnectionOrder(nConnectionOrder);
					}
				}

				// The area fill is only switched on here, never off.
				if(inter.isFilled()) {
					model.setFillAreaEnabled(true);
				} 
			}

		}

		if (plot.getLabels() != null)
		{
			// Text visibility chooses the top marker label content. Both the top and bottom label
			// text styles then receive the same label styling with baseSize.
			if (plot.getLabels().getTextVisible())
			{
				model.setTopMarkerLabelContent(
					10605
				);
			}else{
				model.setTopMarkerLabelContent(
					10601
				);
			}
			setTextStyle(model.getTopMarkerLabelTextStyle(), plot.getLabels(), baseSize);
			setTextStyle(model.getBottomMarkerLabelTextStyle(), plot.getLabels(), baseSize);	
		}

		if(plot.getLine() != null)
		{
			setStrokeLineStyle(
			    model.getDataElementStyles().getLineStyles(),
			    plot.getLine()
			    );
		}

		if (plot.getMarker() != null)
		{
			// Markers are enabled only when visible, and never disabled here. The marker style is
			// applied either way.
			if(plot.getMarker().getMarkerVisible()) {
				model.setMarkerEnabled(true);
			}
			
			setMarkerStyle(model.getDataElementStyles().getMarkerStyles(),
				            	plot.getMarker());
		}

		if (plot.getNeedle() != null) {
			setLineStyle(model.getNeedleLineStyle(), plot.getNeedle());
		}
	
		return;
	}
	
	/**
	  * Passes the rules context on to the data model, if one is set. 
	  * @param ctx the rules context. 
	  */
	public void setRulesContext( Context ctx )
	{
		// The data model exists only after setRole installs it, so an earlier call does nothing.
		if ( getLinePlotComponent().getDataModel() != null ) getLinePlotComponent().getDataModel().setRulesContext(ctx);
	}

}
