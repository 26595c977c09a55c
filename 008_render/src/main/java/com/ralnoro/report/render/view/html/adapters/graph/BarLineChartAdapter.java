/*
 * Builds a composite bar-line chart transformation bean from a graph report element, then copies
 * the element's attributes onto the chart's BarLineChartModel and its data roles onto a
 * BarLineChartTableDataModel. createTransformationBean creates the composite and fills the visual
 * model through the static setBarLineChartModel overloads: the graph-level one applies generic
 * settings, then hands the first chart to the Bar overload and the second to the Plot overload
 * before setting axes, walls and legends. setRole turns the graph's roles into bar variables and
 * the roles of later chart data entries into line variables, choosing a category sort variable and
 * a missing-value policy along the way. The _composite field is shared by every instance method,
 * so createTransformationBean must run before setRole, getBarLineChartComponent, setRulesContext
 * or a clearing setTransformationBean call.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.AnalysisVariable;
import com.ralnoro.graphics.components.AnalysisVariableList;
import com.ralnoro.graphics.components.LegendModel;
import com.ralnoro.graphics.components.barlinechart.BarLineChartModel;
import com.ralnoro.graphics.components.barlinechart.BarLineChartTableDataModel;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.Bar;
import com.ralnoro.report.models.graph.Chart;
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
import com.ralnoro.servlet.tbeans.graphics.html.BarLineChart;
import com.ralnoro.servlet.tbeans.graphics.html.BarLineChartComposite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The BarLineChartAdapter extends the Abstract2DGraphAdapter and adds the
 * logic to set a BarLineChartModel on the transformation bean using the data in the barlinechart graph element.
 */
public class BarLineChartAdapter extends Abstract2DGraphAdapter
{

    /**
     * Holds the composite created by createTransformationBean and stays null until then; the chart
     * component, the data model and the release logic are all reached through it.
     */
    private BarLineChartComposite _composite = null;

	/**
     * Create the BarLineChartComposite transformation bean.
	 * @throws TransformationBeanCreationException
     */
    protected void createTransformationBean() throws TransformationBeanCreationException
    {
        Logger.info("Entering createTransformationBean().", getClass().getName());

        // Create BarLineChartComposite transformation bean.
        _composite = new BarLineChartComposite();
        // The inherited _baseGraph is pointed at the same component that getBarLineChartComponent
        // later looks up by this key, so inherited graph code and this class work on one chart.
        _baseGraph = (BaseGraph) _composite.getComponent( "GRAPH_CHART" );
        _composite.getComponent( "GRAPH_MENUBAR" ).setVisible(true);
        // The bean passed here is non-null, so the override below skips its release branch and
        // only hands the bean to the superclass.
        setTransformationBean(_composite);
        _composite.setActionProvider(getReportSession().getActionProvider());

        // Create transformation beans for all the other graph element entities.
        createTransformationBeanSuper();

        // Set BarLineChartModel on BarLineChart component.
        setBarLineChartModel(getBarLineChartComponent().getGraphModel(), getGraphElement());

        // The content type is set only after the model has been filled from the graph element.
        getBarLineChartComponent().setContentType("image/png");

        Logger.info("Exiting createTransformationBean().", getClass().getName());
    }

    /**
     * Set the properties of the BarLineChartModel from attributes of the barlinechart graph element.
     *
     * @param model
     * @param graph
     */
    public static void setBarLineChartModel(BarLineChartModel model, Graph graph)
    {
    	// dpiScale stays 0 when the extension is absent or null; it is passed on to the axis,
    	// legend and label text style setters. new Double parses the string and throws
    	// NumberFormatException for a non-numeric value.
    	double dpiScale = 0;
        if( graph.getAttributeExtensions().containsKey("style:dpiScale" ) &&
        		graph.getAttributeExtensions().getProperty("style:dpiScale" ) != null) {
        	dpiScale = new Double(graph.getAttributeExtensions().getProperty("style:dpiScale" ));
        }

        // Antialiased text is turned off only for an explicit "false", compared
        // case-insensitively; any other value or a missing key leaves the model's own setting.
        if( graph.getAttributeExtensions().containsKey("style:antiAlias" ) &&
	       		graph.getAttributeExtensions().getProperty("style:antiAlias" ) != null &&
	       		graph.getAttributeExtensions().getProperty("style:antiAlias" ).equalsIgnoreCase("false")) {
	       	model.setAntialiasedText(false);
        }

        // Generic graph settings are applied first, so the bar-line specific settings below can
        // override them.
        setGraphModel(model, graph);

        // One of two dimension constants is chosen by the graph's 2D flag.
        if (graph.isView2D())
        {
            model.setDimension(10100);
        }
        else
        {
            model.setDimension(10101);
        }

        ChartArea chartArea = graph.getChartAreaList().getChartArea();

        // Only the first two charts are read: index 0 is applied only if it is a Bar, and index 1
        // only if it is a Plot. For example the order [Plot, Bar] applies neither.
        List charts = chartArea.getChartList().getCharts();
        if (!charts.isEmpty())
        {
            ViewElement chart = (ViewElement) charts.get(0);
            
            if (chart instanceof Bar)
            {
                setBarLineChartModel(model, (Bar)chart, dpiScale);
            }

            if (charts.size() > 1)
            {
                ViewElement chart2 = (ViewElement) charts.get(1);
                
                if (chart2 instanceof Plot)
                {
                	setBarLineChartModel(model, (Plot)chart2, dpiScale);
                }
            }
        }
        
        if (chartArea.getChartBorderLine() != null)
        {
        	setLineStyle( model.getFrameLineStyle(), chartArea.getChartBorderLine() );
        }
        
        // Walls and the border line are optional; when absent the model keeps its defaults.
        Walls walls = chartArea.getWalls();
        if (walls != null)
        {
            setAxisWallModel(model.getAxisWallModel(), walls);
        }
        
        if (chartArea.getAxes() != null)
        {
            // Each axis is routed by role: a null or "Response" role goes to a response axis
            // model, "Category" fills the category axis and both graph matrix axes, and any other
            // role only affects the baseline check below.
            List axes = chartArea.getAxes().getAxes();
            Iterator axesIterator = axes.iterator();
            
            while (axesIterator.hasNext())
            {
                Axis axis = (Axis) axesIterator.next();

                if (axis.getRole() == null || axis.getRole().equalsIgnoreCase("Response") )
                {
                    // Position "Right" selects the second response axis; any other position,
                    // including null, selects the primary one. For example role null with position
                    // "Right" configures getResponse2AxisModel.
                    if ("Right".equalsIgnoreCase(axis.getPosition()))
                    {
                        setAxisModel(model.getResponse2AxisModel(), axis, dpiScale);
                    }
                    else
                    {
                        setAxisModel(model.getResponseAxisModel(), axis, dpiScale);
                    }
                }
                else
                {
                    if( axis.getRole().equalsIgnoreCase( "Category" ))
                    {
                        setAxisModel(model.getCategoryAxisModel(), axis, dpiScale);
                        setGraphMatrixAxisModel(model.getRowAxisModel(), axis, dpiScale);
                        setGraphMatrixAxisModel(model.getColumnAxisModel(), axis, dpiScale);
                    }

                    // This also runs for Category axes. Once the baseline is hidden, no later axis
                    // in this loop makes it visible again.
                    if (!axis.isVisible() || 
                    (axis.getLine() != null && !axis.getLine().getLineVisible()))
                    {
                        // Hide the response axis baseline when a non-response axis or its line is hidden.
                        model.getResponseAxisBaselineModel().setVisible(false);
                    }
                }
            }
        }
        
        if (graph.getLegends() != null)
        {
            Iterator i = graph.getLegends().getLegends().iterator();
            
            // Every legend is applied to the same LegendModel in list order, so a later legend's
            // settings overwrite an earlier one's wherever both set a value.
            LegendModel legend = model.getLegendModel();
            
            while (i.hasNext())
            {
                setLegendModel(legend, (Legend) i.next(), dpiScale);
            }
        }
    }

    /**
     * Set up the roles on a BarLineChartTableDataModel and set it on the BarLineChartComposite.
     * @throws TransformationBeanCreationException
     */
    public void setRole() throws TransformationBeanCreationException
    {

        // Create BarLineChartTableDataModel and add to report composite.
        BarLineChartTableDataModel model = new BarLineChartTableDataModel(tableModel);

        // Get all the roles.
        List roles = getGraphElement().getRoles();

        // If any roles exist, we need to set up the roles on the BarLineChartTableDataModel.
        boolean sortBarStatistic = false;
        // Set by a category role of a later chart data entry that asks for a statistic sort, and
        // reset after each entry is processed.
        boolean sortLineStatistic = false;
        // True when either a category role or a subgroup role enables missing values.
        boolean categoryMissingEnabled = false;
        // True when any role, at graph level or in a later chart data entry, has a sort order
        // starting with "ascending" or "descending" in any case; it is read at the end when
        // deciding whether statistics stay enabled.
        boolean sortOrderSpecified = false;

        // The chosen category sort variables; when both are set, the bar one wins.
        AnalysisVariable barSortVariable = null;
        AnalysisVariable lineSortVariable = null;

        // The most recently assigned bar and line response variables, taken as the last element
        // when the model holds an AnalysisVariableList.
        AnalysisVariable lastBarVariable = null;
        AnalysisVariable lastLineVariable = null;
        
        // The first chart data entry is paired with the graph-level roles, and every later entry
        // is treated as line data in the loop further down.
        List chartData = getGraphElement().getChartDataList().getChartDataElementList();
        
        ChartArea chartArea = getGraphElement().getChartAreaList().getChartArea();
        
        // Maps axis name to axis position; with duplicate axis names the later axis's position
        // replaces the earlier one.
        Map chartDataNameToPositionMap = new HashMap();
        // Maps chart data name to the side, such as "Left" or "Right", on which that data's
        // response is drawn.
        Map chartResponseSides = new HashMap();
        
        Axis responseAxis = null;
        
        // A chart area without axes is treated as having an empty axis list, as in
        // setBarLineChartModel(model, graph).
        List axes = chartArea.getAxes() != null ? chartArea.getAxes().getAxes() : java.util.Collections.EMPTY_LIST;
        
        for (int i = 0 ; i < axes.size(); i++)
        {
            Axis axis = (Axis)axes.get(i);
            
            chartDataNameToPositionMap.put(axis.getName(), axis.getPosition());
            
            if (responseAxis == null && (axis.getRole() == null ||
            axis.getRole().equalsIgnoreCase("Response")))
            {
                // Remember the first response axis found.
                responseAxis = axis;
            }
        }
        
        // Resolves each chart's response side through its response axis name. For example, a Plot
        // whose response axis is named "y2", where the axis named "y2" has position "Right", maps
        // its chart data to "Right".
        List charts = chartArea.getChartList().getCharts();
        
        for (int i = 0; i < charts.size(); i++)
        {
            // List entries that are not Chart instances are skipped.
            if (charts.get(i) instanceof Chart)
            {
                Chart chart = (Chart) charts.get(i);
            
                // mapping chartdataname to the side on which the chart data is to be displayed on
                String responseSide = null;
    
                if( chart instanceof Bar )
                {
                    responseSide = (String) chartDataNameToPositionMap.get( ((Bar) chart).getResponseAxis() );
                }      
    
                if( chart instanceof Plot )
                {
                    responseSide = (String) chartDataNameToPositionMap.get( ((Plot) chart).getResponseAxis() );
                }
                
                if (responseSide == null)
                {
                    // A chart whose response axis is unnamed, or names no known axis, defaults to
                    // the left side.
                    responseSide = "Left";
                }
            
                // Keyed by chart data name, so when two charts share chart data the later chart's
                // side wins.
                chartResponseSides.put(chart.getChartData(), responseSide);
            }
        }

        for (int i = 0; i < roles.size(); i++)
        {
            Role role = (Role) roles.get(i);

            // The graph-level roles take the side of the first chart data entry, so at least one
            // chart data entry is required; the value is the same on every pass.
            String chartDataResponse = 
				(String) chartResponseSides.get(((ChartData)chartData.get(0)).getName());
            
            //First check to see if a sort order is specified anywhere
            if( role.getSortOrder() != null )
            {
                // A prefix test on the lower-cased value, so both "AscendingStatistic" and
                // "descending" count, while for example "None" does not.
                if( role.getSortOrder( ).toLowerCase().startsWith("ascending")
                        || role.getSortOrder().toLowerCase().startsWith("descending"))
                {
                    sortOrderSpecified = true;
                }
            }

            // Role types are matched case-insensitively; unknown types are ignored.
            if (role.getRoleType().equalsIgnoreCase("category"))
            {
                // Each category role replaces the category variable, so the last one wins.
                model.setCategoryVariable(newClassificationVariable(role));

                // Check if missing values should be enabled on the category role.
                if (role.getMissingEnabled())
                {
                    categoryMissingEnabled = true;
                }
                if (role.getSortOrder() != null)
                {
                    if (role.getSortOrder().equalsIgnoreCase("AscendingStatistic")
                            || role.getSortOrder().equalsIgnoreCase("DescendingStatistic") )
                    {
                        // This only marks the request; barSortVariable is taken from
                        // lastBarVariable inside the later chart data loop, so with a single chart
                        // data entry no bar sort variable is set.
                        sortBarStatistic = true;
                    }
                }
            }
            else if (role.getRoleType().equalsIgnoreCase("response"))
            {
                if ("Right".equalsIgnoreCase(chartDataResponse))
                {
                    // The current variable is passed in along with the role; when the result is an
                    // AnalysisVariableList, its last element is remembered as the sort candidate.
                    model.setBarResponse2Variable(
                            newAnalysisVariable(model.getBarResponse2Variable(), role));
                    
                    // Need to keep track of last bar response variable for sorting.
                    if( model.getBarResponse2Variable() instanceof AnalysisVariableList )
                    {
                        AnalysisVariable barVars[] = ((AnalysisVariableList)model.getBarResponse2Variable()).asArray();
                        if( barVars.length > 0 )
                        {
                            lastBarVariable = barVars[barVars.length-1];
                        }
                    }
                    else {
                        lastBarVariable = model.getBarResponse2Variable();
                    }                    
                }
                else 
                {
                    model.setBarResponseVariable(
                            newAnalysisVariable(model.getBarResponseVariable(), role));
                    
                    
                    // Need to keep track of last bar response variable for sorting.
                    if( model.getBarResponseVariable() instanceof AnalysisVariableList )
                    {
                        AnalysisVariable barVars[] = ((AnalysisVariableList)model.getBarResponseVariable()).asArray();
                        if( barVars.length > 0 )
                        {
                            lastBarVariable = barVars[barVars.length-1];
                        }
                    }
                    else {
                        lastBarVariable = model.getBarResponseVariable();
                    }               

                }
                
            }
            else if (role.getRoleType().equalsIgnoreCase("line_response"))
            {
                // A graph-level line_response role always fills the primary line response,
                // whatever the side.
                model.setLineResponseVariable(
                        newAnalysisVariable(model.getLineResponseVariable(), role));
            }
            else if (role.getRoleType().equalsIgnoreCase("group"))
            {
                // Group and column roles both fill the column variable, passing in its current
                // value.
                model.setColumnVariable(newClassificationVariable(model.getColumnVariable(), role));
            }
            else if( role.getRoleType().equalsIgnoreCase("subgroup") )
            {
                // Each subgroup role replaces the subgroup variable.
                model.setSubgroupVariable(newClassificationVariable(role));
                
                // Check if missing values should be enabled on the subgroup role.
                if (role.getMissingEnabled())
                {
                    categoryMissingEnabled = true;
                }
            }
            else if( role.getRoleType().equalsIgnoreCase("row") )
            {
                model.setRowVariable(newClassificationVariable(model.getRowVariable(), role));
            }
            else if( role.getRoleType().equalsIgnoreCase("column") )
            {
                model.setColumnVariable(newClassificationVariable(model.getColumnVariable(), role));
            }
        }

        // Chart data entries after the first supply line roles; with zero or one entry this block
        // is skipped.
        if (chartData.size() > 1)
        {
            Iterator iter = chartData.iterator();
            
            if (iter.hasNext())
            {
                // The first entry is skipped because its roles were already handled through the
                // graph-level roles.
                iter.next();
            }
            
            while (iter.hasNext())
            {
                ChartData data = (ChartData) iter.next();
                
                List thisRoles = data.getRoleList().getRoles();
                
                // The side looked up here decides whether this entry's response roles go to the
                // primary or the second line response.
                String response = (String) chartResponseSides.get(data.getName());
               
                Iterator j = thisRoles.iterator();
                
                while (j.hasNext())
                {
                    Role role = (Role) j.next();

                    //First check to see if a sort order is specified anywhere
                    if( role.getSortOrder() != null )
                    {
                        if( role.getSortOrder( ).toLowerCase().startsWith("ascending")
                                || role.getSortOrder().toLowerCase().startsWith("descending"))
                        {
                            sortOrderSpecified = true;
                        }
                    }
                    
                    
                    // A category role here matters only when it asks for a statistic sort; it then
                    // replaces the category variable and flags a line sort.
                    if (role.getRoleType().equalsIgnoreCase("category"))
                    {
                        if (role.getSortOrder() != null)
                        {
                            if (role.getSortOrder().equalsIgnoreCase("AscendingStatistic")
                                    || role.getSortOrder().equalsIgnoreCase("DescendingStatistic"))
                            {
                                model.setCategoryVariable(newClassificationVariable(role));
                                sortLineStatistic = true;
                            }
                        }
                    }
                    else if (role.getRoleType().equalsIgnoreCase("response"))
                    {
                        if ("Right".equalsIgnoreCase(response))
                        {
                            // Same accumulation as for bars: the last element of a list, or the
                            // single variable, becomes the line sort candidate.
                            model.setLineResponse2Variable(
                                    newAnalysisVariable(model.getLineResponse2Variable(), role));

                           
                                // Need to keep track of last line response variable for sorting.
                                if( model.getLineResponse2Variable() instanceof AnalysisVariableList )
                                {
                                    AnalysisVariable lineVars[] = ((AnalysisVariableList)model.getLineResponse2Variable()).asArray();
                                    if( lineVars.length > 0 )
                                    {
                                        lastLineVariable = lineVars[lineVars.length-1];
                                    }
                                }
                                else {
                                    lastLineVariable = model.getLineResponse2Variable();
                                }                      

                        }
                        else
                        {
                            model.setLineResponseVariable(
                                    newAnalysisVariable(model.getLineResponseVariable(), role));

                            
                            if( model.getLineResponseVariable() instanceof AnalysisVariableList )
                            {
                                AnalysisVariable lineVars[] = ((AnalysisVariableList)model.getLineResponseVariable()).asArray();
                                if( lineVars.length > 0 )
                                {
                                    lastLineVariable = lineVars[lineVars.length-1];
                                }
                            }
                            else {
                                lastLineVariable = model.getLineResponseVariable();
                            }                      

                        }
                    }
                }
                // After each entry, a pending line sort latches the last line variable, and a
                // later entry that also asks for it overwrites it. For example, entry 1 flags a
                // sort with line variable L1, so lineSortVariable becomes L1.
                if( sortLineStatistic )
                {
                    lineSortVariable = lastLineVariable;
                    sortLineStatistic = false;
                }
                // A bar sort requested by the graph-level category role is latched by the first
                // later entry and then cleared, so later entries do not reapply it.
                if( sortBarStatistic )
                {
                    barSortVariable = lastBarVariable;
                    sortBarStatistic = false;
                }
            }
        }
      
        // Set the status to ERROR if a category variable doesn't exist.
        if (model.getCategoryVariable() == null)
        {
            // Without a category variable the composite gets no data model at all.
            setStatus(2);
        }
        else
        {
            setStatus(0);

            if (categoryMissingEnabled)
            {
                // The missing policy is set on the chart's graph model, not on the table data
                // model built here.
                getBarLineChartComponent().getGraphModel().setMissingPolicy(10201);          
            }
            
            if( barSortVariable != null )
            {
                // Set the SortVariable
                model.setCategorySortVariable(barSortVariable);
            }
            else if( lineSortVariable != null )
            {
                model.setCategorySortVariable(lineSortVariable);
            }

            // Statistics are disabled only when no role sets an ascending or descending order,
            // both primary bar and line responses exist, a subgroup exists, and the business query
            // does not return distinct values; the right-side responses are not considered.
            if( !sortOrderSpecified && 
                    (model.getBarResponseVariable()!=null  && model.getLineResponseVariable()!= null )
                    && model.getSubgroupVariable()!= null && 
							!_businessQuery.getQueryProperty( BusinessQueryProperty.RETURN_DISTINCT_VALUES ))
            {
            	model.setStatisticEnabled(false);
            }
            	
            // The data model is attached only on this success branch.
            _composite.setDataModel(model);
      }
    }



    /**
     * Get the transformation bean as a BarLineChart component so it can be manipulated.
     * @return The BarLineChart component.
     */
    public BarLineChart getBarLineChartComponent()
    {
        // Looks up the component by the same key used in createTransformationBean; _composite must
        // already exist.
        return (BarLineChart) _composite.getComponent("GRAPH_CHART");
    }
    
    /**
     * Set the transformationBean and release the chart's data model when it is cleared.
     */
    public void setTransformationBean (BaseTransformation bean)
    {
        // Release happens only when clearing the bean after a composite was created; the cast
        // expects the data model that setRole attached.
        if (bean == null && _composite != null)
        {
            // Detach the table model and the data model from the chart.
            if (getBarLineChartComponent().getDataModel() != null)
            {
                ((BarLineChartTableDataModel)getBarLineChartComponent().getDataModel()).setModel(null);	
            }
            getBarLineChartComponent().setDataModel(null);
        }
        // The superclass receives the bean in every case, after any release.
        super.setTransformationBean(bean);
    }
    
    /**
     * Set the properties of the BarLineChartModel from attributes of the bar chart element.
     *
     * @param model BarLineChartModel
     * @param bar Bar chart model
     */
    public static void setBarLineChartModel(BarLineChartModel model, Bar bar, double dpiScale)
    {
        // Shape names are matched case-insensitively; any other value leaves the shape unchanged.
        if (bar.getBarShape() != null)
        {
            if (bar.getBarShape().equalsIgnoreCase("Block"))
            {
                model.setBarShape(10300);
            }
            else if (bar.getBarShape().equalsIgnoreCase("Cylinder"))
            {
                model.setBarShape(10301);
            }
        }

        if (bar.getBarSpace() != null)
        {
            // Space and width strings are wrapped in GraphLength only when present.
            model.setBarWidthSpace(new GraphLength(bar.getBarSpace()));
        }
        
        if (bar.getBarWidth() != null)
        {
            model.setBarWidth(new GraphLength(bar.getBarWidth()));
        }
        
        // Zero-height bars are hidden only when the flag is false; otherwise the model keeps its
        // setting.
        if (!bar.getIncludeZeroHeightBars())
        {
            model.setZeroHeightBarsVisible(false);
        }

        String labelPosition = null;
        String labelStatistic = null;

        if (bar.getLabelPosition() != null)
        {
            labelPosition = bar.getLabelPosition();
        }

        if (bar.getLabelStatistic() != null)
        {
            labelStatistic = bar.getLabelStatistic();

            // A null position, or Top, Right or Outside, selects outside label content; Bottom,
            // Left or Inside selects inside content; any other position, such as "Center", sets no
            // content.
            if (labelPosition != null && !labelPosition.equalsIgnoreCase("Top") && 
            !labelPosition.equalsIgnoreCase("Right") && 
            !labelPosition.equalsIgnoreCase("Outside"))
            {
                if (labelPosition.equalsIgnoreCase("Bottom") || 
                labelPosition.equalsIgnoreCase("Left") || 
                labelPosition.equalsIgnoreCase("Inside"))
                {
                    // "None" and "Default" share one constant; any statistic name other than the
                    // four listed sets nothing.
                    if (labelStatistic.equalsIgnoreCase("None") || labelStatistic.equalsIgnoreCase("Default"))
                    {
                        model.setInsideBarLabelContent( 10603 );
                    }
                    else if( labelStatistic.equalsIgnoreCase("Sum"))
                    {
                        model.setInsideBarLabelContent( 10614 );;
                    }
                    else if (labelStatistic.equalsIgnoreCase("Mean"))
                    {
                        model.setInsideBarLabelContent( 10615 );
                    }
                    else if (labelStatistic.equalsIgnoreCase("Percentage"))
                    {
                        model.setInsideBarLabelContent( 10608 );
                    }
                }
            }
            else
            {
                if (labelStatistic.equalsIgnoreCase("None") || labelStatistic.equalsIgnoreCase("Default"))
                {
                    model.setOutsideBarLabelContent( 10603 );
                }
                else if (labelStatistic.equalsIgnoreCase("Sum"))
                {
                    model.setOutsideBarLabelContent( 10614 );
                }
                else if (labelStatistic.equalsIgnoreCase("Mean"))
                {
                    model.setOutsideBarLabelContent( 10615 );
                }
                else if( labelStatistic.equalsIgnoreCase("Percentage"))
                {
                    model.setOutsideBarLabelContent( 10608 );;
                }
            }
        }
        else if (bar.getLabels() != null && bar.getLabels().getTextVisible())
        {
            model.setOutsideBarLabelContent( 10603 );
        }

        if (bar.getStack() != null)
        {
            // "On", "Off" and every other non-null value each map to their own policy constant.
            if (bar.getStack().equalsIgnoreCase("On"))
            {
                model.setStackBarPolicy(10201);
            }
            else if (bar.getStack().equalsIgnoreCase("Off"))
            {
                model.setStackBarPolicy(10202);
            }
            else
            {
                model.setStackBarPolicy(10200);
            }
        }
        
        // A threshold of exactly 0 is never passed on, so the model keeps its own threshold in
        // that case.
        if (bar.getThresholdValue() != 0)
        {
            model.setResponseAxisUpperThreshold(bar.getThresholdValue());
        }

        if (bar.getErrorBarFill() != null)
        {
            setFillStyle(model.getDataElementStyles().getErrorFillStyles(),
                    bar.getErrorBarFill(),
                    0);
        }

        if (bar.getFill() != null)
        {
            setFillStyle(model.getBackgroundFillStyle(), bar.getFill(), 0);
        }
        
        // This runs after the statistic block and sets the outside content again whenever labels
        // exist. For example, statistic "Sum" at position Top with hidden label text first sets
        // 10614, and then ends with 10601.
        if (bar.getLabels() !=null )
        {
            if (bar.getLabels().getTextVisible())
            {
                model.setOutsideBarLabelContent( 10603);
           }
            else
            {
                model.setOutsideBarLabelContent( 10601);
            }
                
            // One label text style is applied to both inside and outside labels.
            setAdvancedTextStyle(model.getInsideBarLabelTextStyle(), bar.getLabels(), dpiScale);
            setAdvancedTextStyle( model.getOutsideBarLabelTextStyle(), bar.getLabels(), dpiScale);
        }
        
        if (bar.getOutline() != null)
        {
        	setLineStyle( model.getDataElementStyles().getOutlineLineStyle(), bar.getOutline());
        }
        
        if (bar.getThresholdFill() != null)
        {
            // The same threshold fill is used for both the upper and the lower threshold styles.
            setFillStyle(model.getDataElementStyles().getUpperThresholdFillStyle(), bar.getThresholdFill(), 0);
            setFillStyle(model.getDataElementStyles().getLowerThresholdFillStyle(), bar.getThresholdFill(), 0);
        }
    }
    
    /**
     * Set the properties of a Plot object onto a BarLineChartModel
     * @param model
     * @param plot
     */
    public static void setBarLineChartModel(BarLineChartModel model, Plot plot, double dpiScale)
    {
    	// The marker-enabled flag mirrors the marker's visibility, and the marker style is applied
    	// in either case.
    	if (plot.getMarker() != null)
    	{                            
    	    if (plot.getMarker().getMarkerVisible())
            {
                model.setMarkerEnabled(true);
            }
           else
            {
                model.setMarkerEnabled(false);
            }
    		setMarkerStyle(model.getDataElementStyles().getMarkerStyles(), plot.getMarker());
    	}	
    	
        // Uses the same two content constants as the bar labels, chosen by text visibility.
        if (plot.getLabels() !=null )
        {
            if (plot.getLabels().getTextVisible())
            {
                model.setOutsideMarkerLabelContent( 10603);
           }
            else
            {
                model.setOutsideMarkerLabelContent( 10601);
            }
                
            setAdvancedTextStyle(model.getOutsideMarkerLabelTextStyle(), plot.getLabels(), dpiScale);
        }
    	
    	if (plot.getLine() != null)
    	{
    		// The plot line sets the stroke styles of the line data elements.
    		setStrokeLineStyle(model.getDataElementStyles().getLineStyles(), plot.getLine());
    	}
    }

    /**
     * Sets the rules context.
     * 
     * @param rulesContext  The new rules context
     */
    public void setRulesContext( Context rulesContext )
    {
        // The context is forwarded only when a data model exists, that is, after setRole attached
        // one; otherwise it is not stored.
        if( getBarLineChartComponent().getDataModel() != null )
        {
            getBarLineChartComponent().getDataModel().setRulesContext(rulesContext);
        }
    }
}
