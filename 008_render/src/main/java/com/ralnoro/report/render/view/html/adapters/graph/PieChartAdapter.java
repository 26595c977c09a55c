/*
 * Builds and configures a pie chart component for HTML report output from a report graph
 * definition. createTransformationBean creates the composite, registers it and fills the chart's
 * graph model through the two static setPieChartModel overloads: the first applies the graph-level
 * settings (dpi scale, anti-aliasing, dimension, axes, legends), and the second applies the pie
 * element's own settings. setRole then reads the chart data roles into a PieChartTableDataModel,
 * sets a status and hands the model to the composite, after which setStackRole inspects it.
 * Passing null to setTransformationBean detaches the data model, and setRulesContext forwards a
 * rules context to whatever data model is attached.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.AnalysisVariableList;
import com.ralnoro.graphics.components.LegendModel;
import com.ralnoro.graphics.components.piechart.PieChartModel;
import com.ralnoro.graphics.components.piechart.PieChartTableDataModel;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Legend;
import com.ralnoro.report.models.graph.Pie;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.Value;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.PieChart;
import com.ralnoro.servlet.tbeans.graphics.html.PieChartComposite;

import java.util.Iterator;
import java.util.List;

public class PieChartAdapter extends Abstract2DGraphAdapter {
	
	
	/**
	 * Created in createTransformationBean; getPieChartComponent looks up its chart component by
	 * key, so every method that uses the chart component needs that call to have run first.
	 */
	private PieChartComposite _composite = null;
	/**
	 * RESPONSE, CATEGORY and PERCENT are distinct single bits, so any sum of them is unique and is
	 * one of the even values 0 to 14 that getContent maps; for example CATEGORY plus PERCENT gives
	 * 10.
	 */
	private static final int RESPONSE = 0x0004;
	private static final int CATEGORY = 0x0002;
	private static final int PERCENT = 0x0008;
	
	protected void createTransformationBean() throws TransformationBeanCreationException {

		Logger.info("Entering createTransformationBean().", this.getClass().getName());
		
		_composite = new PieChartComposite();
		
		// The same chart component is kept in _baseGraph and is later returned by
		// getPieChartComponent.
		_baseGraph = (BaseGraph)_composite.getComponent("GRAPH_CHART");
		_composite.getComponent("GRAPH_MENUBAR").setVisible(true);
		// A non-null argument skips the cleanup branch of the override below and goes straight to
		// the superclass.
		this.setTransformationBean(_composite);

		_composite.setActionProvider( this.getReportSession().getActionProvider() );
		

		// Called only once the composite is registered as the transformation bean and has its
		// action provider.
		createTransformationBeanSuper();
		
		getPieChartComponent().setContentType("image/png");	
		
		// The graph model is filled from the report's graph element only after the inherited setup
		// step, so these settings are applied after that step.
		setPieChartModel( getPieChartComponent().getGraphModel(), getGraphElement() );
	
		
		Logger.info("Exiting createTransformationBean().", this.getClass().getName());
	}
		
	public static void setPieChartModel(PieChartModel model, Graph graphElement){
		// Zero is the scale passed to the style helpers when the graph carries no style:dpiScale
		// attribute.
		double dpiScale = 0.0;
		if (graphElement.getAttributeExtensions().containsKey("style:dpiScale") && graphElement.getAttributeExtensions().getProperty("style:dpiScale") != null)
		{
			// The attribute text is parsed as a double; text that is not a number makes the Double
			// constructor throw NumberFormatException.
			dpiScale = new Double((String)graphElement.getAttributeExtensions().getProperty("style:dpiScale")).doubleValue();
		}
		
		// Text anti-aliasing is turned off only for the value false, in any letter case; any other
		// value, or no value, leaves the model's setting alone.
		if (graphElement.getAttributeExtensions().containsKey("style:antiAlias") && graphElement.getAttributeExtensions().getProperty("style:antiAlias") != null 
				&& graphElement.getAttributeExtensions().getProperty("style:antiAlias").equalsIgnoreCase("false"))
		{
			model.setAntialiasedText(false);
		}
		
		// The dimension code depends only on whether the graph is marked as a 2D view.
		if( graphElement.isView2D() ) {
			model.setDimension(10100);
		} else {
			model.setDimension(10101);
		}

		ChartArea chartAreaElement = graphElement.getChartAreaList().getChartArea();
		
		// look at the chart structure
		
		List charts = chartAreaElement.getChartList().getCharts();
		// Only the first chart in the chart area is read, and pie settings are applied only when
		// it is a Pie; an empty list or another chart type skips this step.
		if( charts.isEmpty() == false ) {

			ViewElement chart = (ViewElement)charts.get(0);

			if( chart instanceof Pie ) {
				setPieChartModel(model, (Pie)chart,dpiScale);

			}
		}

		
		if( chartAreaElement.getAxes() != null ) {

			Iterator graphAxes = chartAreaElement.getAxes().getAxes().iterator();		

			while( graphAxes.hasNext() ) {
				Axis axisElement = (Axis)graphAxes.next();

				// look for a specific role
				if( axisElement.getRole().equalsIgnoreCase("Category") ) {
					AbstractGraphAdapter.setGraphMatrixAxisModel( model.getRowAxisModel(), axisElement,dpiScale );    
					AbstractGraphAdapter.setGraphMatrixAxisModel( model.getColumnAxisModel(), axisElement,dpiScale ); 
				}    

			}
		}        
		

		// legends
        if (graphElement.getLegends() != null) {
			
			Iterator graphLegends = graphElement.getLegends().getLegends().iterator();
	
			// Every legend element is written into this one legend model, in list order.
			LegendModel legendModel = model.getLegendModel();
			
			while( graphLegends.hasNext() ) {
				Legend legendElement = (Legend)graphLegends.next();
				AbstractGraphAdapter.setLegendModel( legendModel, legendElement,dpiScale );            

			}
		}
	}
	
    public void setRole() throws TransformationBeanCreationException {
		
		// Wraps the adapter's table model; the variables found below are set on this data model
		// before it is handed to the composite.
		PieChartTableDataModel dataMod = new PieChartTableDataModel( tableModel );
    	boolean missingEnabled = false;
    	boolean orderedRole = false;
    	// Cleared after the first chart data element, so row and column roles in later elements
    	// are ignored.
    	boolean isFirstChartData = true;
    	
    	// row and column roles are only taken from the first chart data element
		Iterator graphCharts = getGraphElement().getChartDataList().getChartDataElementList().iterator();

		while (graphCharts.hasNext()) {

			ChartData chartData = (ChartData) graphCharts.next();

			// get the chart roles
			Iterator graphRoles = chartData.getRoleList().getRoles().iterator();
			
			while (graphRoles.hasNext()) {
				
				Role role = (Role) graphRoles.next();
				// Any role of any type whose sort order begins with ascending or descending, in
				// any case and including AscendingStatistic, marks the data as ordered, which
				// keeps statistics enabled further down.
				if (role.getSortOrder() != null && (role.getSortOrder().toLowerCase().startsWith("ascending") || 
							role.getSortOrder().toLowerCase().startsWith("descending"))) {
					orderedRole = true;
					
				}
				
				// Only the first category role is taken; a later category role fails the null
				// check, matches no other branch and is dropped.
				if (dataMod.getCategoryVariable() == null && role.getRoleType().equalsIgnoreCase("category")) {
					dataMod.setCategoryVariable( newClassificationVariable(role) );
					if (role.getMissingEnabled() == true) {
						missingEnabled = true;
					}
					if (role.getSortOrder() != null) {
						// AscendingStatistic and DescendingStatistic map to the same slice order
						// codes as the pie's own Ascending and Descending sort orders; any other
						// sort order leaves the slice order unchanged here.
						if (role.getSortOrder().equalsIgnoreCase("AscendingStatistic")) {
							getPieChartComponent().getGraphModel().setSliceOrder(10401);
						}
						else
							if (role.getSortOrder().equalsIgnoreCase("DescendingStatistic")) {
								getPieChartComponent().getGraphModel().setSliceOrder(10402);
							}
					
					}
				} else if (role.getRoleType().equalsIgnoreCase("response")) {
					
					// Each response role is combined with the response variable built so far, so
					// several response roles accumulate rather than replace one another.
					dataMod.setResponseVariable( this.newAnalysisVariable(dataMod.getResponseVariable(), role) );
				} else if (role.getRoleType().equalsIgnoreCase("group")) {
					
					// Group roles feed the column variable, which they share with column roles
					// from the first chart data element.
					dataMod.setColumnVariable( this.newClassificationVariable(dataMod.getColumnVariable(), role) );
				} else if (dataMod.getSubgroupVariable() == null && role.getRoleType().equalsIgnoreCase("subgroup")) {
					// As with category, only the first subgroup role is kept.
					dataMod.setSubgroupVariable(this.newClassificationVariable(role));
					if (role.getMissingEnabled() == true) {
						missingEnabled = true;
					}
				} else if (role.getRoleType().equalsIgnoreCase("row") && isFirstChartData == true) {
					
					dataMod.setRowVariable( this.newClassificationVariable(dataMod.getRowVariable(), role) );
				} else if (role.getRoleType().equalsIgnoreCase("column") && isFirstChartData == true) {
					
					dataMod.setColumnVariable( this.newClassificationVariable(dataMod.getColumnVariable(), role) );
				}
			} 
			isFirstChartData = false;
		}
		// Without a category role, status 2 is set and the method returns before the missing
		// policy, the statistic flag or the data model is applied.
		if (dataMod.getCategoryVariable() == null) {
		    this.setStatus(2);
			return;
		}
		this.setStatus(0);
		// The missing policy is switched on when the category or subgroup role allows missing
		// values.
		if (missingEnabled == true) {
			getPieChartComponent().getGraphModel().setMissingPolicy(10201);
		}
		// Statistics are disabled only when no role is ordered, both a response and a subgroup
		// variable exist, and the business query does not return distinct values; for example, an
		// unsorted response and subgroup on a query without distinct values turns them off.
		if ( orderedRole == false && dataMod.getResponseVariable() != null && dataMod.getSubgroupVariable() != null && !_businessQuery.getQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES) ) {
			dataMod.setStatisticEnabled(false);
		}
        
		// setStackRole reads the data model back from the chart component, so it runs after the
		// model is attached here.
		_composite.setDataModel(dataMod);
		setStackRole();          
    }
    
    private void setStackRole() {
    	List charts = getGraphElement().getChartAreaList().getChartArea().getChartList().getCharts();
		if( charts.isEmpty() == false ) {
			ViewElement chart = (ViewElement)charts.get(0);
			// Stacking is switched on only when the first chart is a Pie whose stack is On, in any
			// case, and the response variable is an AnalysisVariableList; otherwise the stack role
			// is left as it was.
			if( chart instanceof Pie && ((Pie)chart).getStack() != null &&
				((Pie)chart).getStack().equalsIgnoreCase("On") && 
				((PieChartTableDataModel)getPieChartComponent().getDataModel()).getResponseVariable() instanceof AnalysisVariableList) {
				getPieChartComponent().getGraphModel().setStackRole(1);
			}
		}
    }

	public void setTransformationBean( BaseTransformation transformationBean ) {
                
		// cleanup here
		if( transformationBean == null ) {
			// On cleanup the data model's table model is cleared before the chart drops the data
			// model itself.
			if( getPieChartComponent().getDataModel() != null ) {
				((PieChartTableDataModel)getPieChartComponent().getDataModel()).setModel( null );
			}
			getPieChartComponent().setDataModel( null );
		}

		super.setTransformationBean( transformationBean );
	}

	
	public PieChart getPieChartComponent() {
		return (PieChart)_composite.getComponent( "GRAPH_CHART" );
	}

	public static void setPieChartModel(PieChartModel model,
			Pie pieElement,double dpiScale) {
		
		// Zero across or down counts mean unset, and the model keeps its own value.
		if( pieElement.getAcross() != 0 )
			model.setAcross( pieElement.getAcross() );
		if (pieElement.getDirection() != null) {
			// Clockwise sets reverse direction and CounterClockWise clears it; other values leave
			// it unchanged.
			if (pieElement.getDirection().equalsIgnoreCase("Clockwise"))
				model.setReverseDirection(true);
			else
				if (pieElement.getDirection().equalsIgnoreCase("CounterClockWise"))
					model.setReverseDirection(false);
		}
		
		if( pieElement.getDown() != 0 ) {
			model.setDown(pieElement.getDown());	
		}
		
		if( pieElement.getShowResponseHeading() ) {
			model.setResponseLabelVisiblePolicy(10201);
		}
				
		if( pieElement.getHoleSize() != 0 ) {
			model.setDonutHoleSize( (int)pieElement.getHoleSize() );
		}
		// Japanese style forces reverse direction, the same slice order code as Descending, and a
		// start angle of pi/2. The sort order and start angle steps run later, so a recognized
		// sort order or a non-zero start angle overrides those two.
		if( pieElement.getUseJapaneseStyle() ){
			model.setReverseDirection( true );
			model.setSliceOrder( 10402 );
			model.setStartAngle( 1.5707963267948966D );
		}
		
		// inside and outside collect label flags as sums; best and arrow record whether any label
		// asked for Best or Arrow placement.
		int inside = 0;
		int outside= 0;
		int arrow = 0;
		int best = 0;
		// collect which labels go inside and which go outside the slices
		if( pieElement.getLabelPosition() != null ) {
			if( pieElement.getLabelPosition().equalsIgnoreCase("Best") ) {
				inside = inside + RESPONSE;
				best = 1;
			} else if( pieElement.getLabelPosition().equalsIgnoreCase("Outside") ) {
				outside = outside + RESPONSE;
			} else if( pieElement.getLabelPosition().equalsIgnoreCase("Inside") ) {
				inside = inside + RESPONSE;
			} else if( pieElement.getLabelPosition().equalsIgnoreCase("Arrow") ) {
				outside = outside + RESPONSE;
				arrow = 1;
			} else if( pieElement.getLabelPosition().equalsIgnoreCase("Hide") ) {
				
			}
		}else {
			outside= outside + RESPONSE;
		}
		
		// Slice and percent labels add nothing when unset. Best is tested in its own if before the
		// chain, so a Best value also runs the chain below, which then matches nothing.
		if( pieElement.getSliceLabelPosition() != null ) {
			if( pieElement.getSliceLabelPosition().equalsIgnoreCase("Best") ) {
				inside = inside + CATEGORY;
				best = 1;
			}
			if( pieElement.getSliceLabelPosition().equalsIgnoreCase("Outside") ) {
				outside = outside + CATEGORY;
			} else if( pieElement.getSliceLabelPosition().equalsIgnoreCase("Inside") ) {
				inside = inside + CATEGORY;
			} else if( pieElement.getSliceLabelPosition().equalsIgnoreCase("Arrow") ) {
				outside = outside + CATEGORY;
				arrow = 1;
			} else if( pieElement.getSliceLabelPosition().equalsIgnoreCase("Hide") ) {
				
			}
		}

		if( pieElement.getPercentLabelPosition() != null ) {
			if( pieElement.getPercentLabelPosition().equalsIgnoreCase("Best") ) {
				inside = inside + PERCENT;
				best = 1;
			}
			if( pieElement.getPercentLabelPosition().equalsIgnoreCase("Outside") ) {
				outside = outside + PERCENT;
			} else if( pieElement.getPercentLabelPosition().equalsIgnoreCase("Inside") ) {
				inside = inside + PERCENT;
			} else if( pieElement.getPercentLabelPosition().equalsIgnoreCase("Arrow") ) {
				outside = outside + PERCENT;
				arrow = 1;
			} else if( pieElement.getPercentLabelPosition().equalsIgnoreCase("Hide") ) {

			}

		}
		// Worked example: label position Best adds RESPONSE 4 inside and slice label Inside adds
		// CATEGORY 2, so inside is 6, getContent returns 10609, and the placement is 11310 because
		// best is 1; outside stays 0, gets content 10601 and no placement.
		model.setInsideSliceLabelContent( getContent(inside) );
		// A placement is set only when at least one label goes to that side.
		if(inside != 0){
			model.setInsideSliceLabelPlacement(best == 1 ? 11310 : 10200);
		}
		model.setOutsideSliceLabelContent( getContent(outside) );
		if(outside != 0){
			model.setOutsideSliceLabelPlacement(arrow == 1 ? 11309 : 10200);
		}
		if (pieElement.getMatchColor()) {
		}
		if( pieElement.getPieHeight() != null ) {

		}
		
		if (pieElement.getUseProportionalPies()){
			
		}
		

		// An unset subgroup label position leaves the placement alone; any unrecognized value
		// falls through to 10200.
		if( pieElement.getSubgroupLabelPosition() != null ) {
			if( pieElement.getSubgroupLabelPosition().equalsIgnoreCase("North") ) {
				model.getSubgroupLabelModel().setPlacement( 1 );
			} else if( pieElement.getSubgroupLabelPosition().equalsIgnoreCase("South") ) {
				model.getSubgroupLabelModel().setPlacement( 5 );
			}
			else if( pieElement.getSubgroupLabelPosition().equalsIgnoreCase("East") ) {
				model.getSubgroupLabelModel().setPlacement( 3 );
			}
			else if( pieElement.getSubgroupLabelPosition().equalsIgnoreCase("West") ) {
				model.getSubgroupLabelModel().setPlacement( 7 );
			}  else if( pieElement.getSubgroupLabelPosition().equalsIgnoreCase("Hide") ) {
				model.getSubgroupLabelModel().setPlacement( 10601 );
			}   else {
				model.getSubgroupLabelModel().setPlacement( 10200 );
			} 
		}

		// Sort order values other than Ascending, Descending and None leave the slice order as set
		// earlier.
		if( pieElement.getSortOrder() != null ) {

			if( pieElement.getSortOrder().equalsIgnoreCase("Ascending") ) {
				model.setSliceOrder( 10401 );
			} else if( pieElement.getSortOrder().equalsIgnoreCase("Descending") ) {
				model.setSliceOrder( 10402 );
			} else if( pieElement.getSortOrder().equalsIgnoreCase("None") ) {
				model.setSliceOrder( 10400 );
			}
		}
		
		if ( pieElement.getStartAngle() != 0) {
			model.setStartAngle( pieElement.getStartAngle() );
		}
		
		// The donut label text and its text style are both taken from the same element, with the
		// style scaled by dpiScale.
		if( pieElement.getDonutLabel() != null ) {
			model.setDonutHoleLabel( pieElement.getDonutLabel().getString() );
			AbstractGraphAdapter.setAdvancedTextStyle( model.getDonutHoleLabelTextStyle(), pieElement.getDonutLabel(),dpiScale );
		}
		
		if( pieElement.getExplodeValues() != null ) {
			// Values are copied into a String array in list order; an empty list gives an empty
			// array.
			String explodeValues[] = new String[pieElement.getExplodeValues().getValues().size()];
			List pieExplodeValues = pieElement.getExplodeValues().getValues();
			for (int i=0; i<pieExplodeValues.size(); i++) {		
				explodeValues[i] = ((Value)pieExplodeValues.get(i)).getString();
			}
			model.setExplodedCategories(explodeValues);
		}

		if (pieElement.getFill() != null) {
			// The fill is applied to the data element fill styles at index 0.
			AbstractGraphAdapter.setFillStyle(model.getDataElementStyles().getFillStyles(), pieElement.getFill(),0);
		}
		
		if( pieElement.getGroupLabels() != null ) {
			// Group label styling is applied to the response label and to the label text of both
			// axis models.
			AbstractGraphAdapter.setTextStyle( model.getResponseLabelTextStyle(), pieElement.getGroupLabels(),dpiScale );
			AbstractGraphAdapter.setTextStyle( model.getColumnAxisModel().getLabelTextStyle(), pieElement.getGroupLabels(),dpiScale );
			AbstractGraphAdapter.setTextStyle( model.getRowAxisModel().getLabelTextStyle(), pieElement.getGroupLabels(),dpiScale );
		}

		if (pieElement.getInvisibleValues() != null) {
			// Invisible categories are copied the same way as the exploded values above.
			String invisValues[] = new String[pieElement.getInvisibleValues().getValues().size()];
			List pieInvisValues = pieElement.getInvisibleValues().getValues();
			for (int i=0; i<pieInvisValues.size(); i++) {		
				invisValues[i] = ((Value)pieInvisValues.get(i)).getString();
			}
			model.setInvisibleCategories(invisValues);
		}
		
		if( pieElement.getLabels() != null ) {
			// Label styling reaches the inside and outside slice labels, the subgroup values and
			// the value text of both axis models.
			AbstractGraphAdapter.setTextStyle( model.getOutsideSliceLabelTextStyle(), pieElement.getLabels(),dpiScale );
			AbstractGraphAdapter.setTextStyle( model.getInsideSliceLabelTextStyle(), pieElement.getLabels(),dpiScale );
			AbstractGraphAdapter.setTextStyle( model.getSubgroupLabelModel().getValueTextStyle(), pieElement.getLabels(),dpiScale );
			AbstractGraphAdapter.setTextStyle( model.getColumnAxisModel().getValueTextStyle(), pieElement.getLabels(),dpiScale );
			AbstractGraphAdapter.setTextStyle( model.getRowAxisModel().getValueTextStyle(), pieElement.getLabels(),dpiScale );
		}

		if( pieElement.getOutline() != null ) {
			AbstractGraphAdapter.setLineStyle( model.getFrameLineStyle(), pieElement.getOutline() );        
		}

		
	}

	// maps a sum of CATEGORY, RESPONSE and PERCENT flags to a slice label content code
	private static int getContent(int labels) {
		// A sum of 0, or any sum not listed, yields 10601.
		int content = 10601;
		switch (labels) {
			case 0:
				content = 10601;
				break;
			case 2:
				content = 10602;
				break;
			case 4:
				content = 10603;
				break;
			case 6:
				content = 10609;
				break;
			case 8:
				content = 10608;
				break;
			case 10:
				content = 10610;
				break;
			case 12:
				content = 10612;
				break;
			case 14:
				content = 10611;
				break;
			default:
				break;
		}
		return content;
	}

	public void setRulesContext(Context contextInfo)
	{
		// Does nothing until a data model is attached, for example before setRole has attached
		// one.
		if (getPieChartComponent().getDataModel() != null)
		{
			getPieChartComponent().getDataModel().setRulesContext(contextInfo);
		}
	}

}
