/*
 * Applies per-type appearance templates (bar, line, bar-line, pie) to a Graph model that already
 * holds its charts, and toggles subgroup styling and multiple-response axis labels. Each template
 * first calls setGraphDefaults, then looks up the chart list under the first chart area and styles
 * the first chart, or the second as well for bar-line, only if it has the expected type. Templates
 * then rebuild the axes and legend from scratch through setAxesDefaults and setLegendDefaults.
 * These take a style code that selects tick, label and legend visibility. The subgroup and
 * multiple-response methods edit the styled models in place, so they are meant to run after a
 * template.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.ViewElement;

import java.util.Iterator;
import java.util.List;

/**
 * This class contains methods to set up graph model according to appearance.
 *
 */
public class GraphAppearanceUtility
{
	/*******************************************************
	 * Appearance Templates
	 *******************************************************/
    /**
     * This method sets bar graph default template. The first chart of the
     * graph must already be a Bar, otherwise only the graph defaults are set.
     *
     * @param graph Bar Default graph model to be modified.
     */ 
    public static void setBarDefaults(Graph graph)
    {
        // Runs before the chart checks, so even a graph with no matching chart gets the namespace
        // and attribute defaults.
        setGraphDefaults(graph);
        
        // Assumes the chart area list, chart area and chart list are non-null; only a null or
        // empty chart list is tolerated.
        List charts = graph.getChartAreaList().getChartArea().getChartList().getCharts();
        if (charts == null || charts.isEmpty()) return;
        
        ViewElement chart = (ViewElement) charts.get(0);
        if (!(chart instanceof Bar)) return;
        Bar bar = (Bar) chart;
        
        bar.setBarShape("Block");
        bar.setStack("Off");
        bar.setName("Chart1");
        bar.setStyleBy("SubGroup");
        // Style code 1 leaves category major ticks hidden, shows the response axis label and hides
        // the legend.
        setAxesDefaults(graph, 1);
        setLegendDefaults(graph, 1);
    }
    
    /**
     * This method sets line graph default template. The first chart of the
     * graph must already be a Plot, otherwise only the graph defaults are set.
     *
     * @param graph Line graph to be modified.
     */
    public static void setLineDefaults(Graph graph)
    {
        setGraphDefaults(graph);
        
        List charts = graph.getChartAreaList().getChartArea().getChartList().getCharts();
        if (charts == null || charts.isEmpty()) return;
        ViewElement chart = (ViewElement) charts.get(0);
        // A Bar or Pie in first position stops here, leaving axes and legend untouched.
        if (!(chart instanceof Plot)) return;
        Plot plot = (Plot) chart;
        
        plot.setName("Chart1");
        plot.setStyleBy("Category");
        
        Interpolation interpolation = new Interpolation();
        interpolation.setInterpolationType("Join");
        interpolation.setSortData(true);
        
        Marker marker = new Marker();
        marker.setMarkerVisible(true);
        
        // A fresh InterpolationList replaces any existing one, so the plot ends with exactly this
        // one Join interpolation.
        plot.setInterpolationList(new InterpolationList());
        plot.getInterpolationList().getInterpolations().add(interpolation);
        
        plot.setMarker(marker);
        
        // Style code 3 is the only one that makes category-axis major ticks visible; the legend
        // stays hidden as for bars.
        setAxesDefaults(graph, 3);
        setLegendDefaults(graph, 3);
    }
    
    /**
     * This method sets bar-line graph default template. The graph must already
     * hold a Bar as first chart and a Plot as second chart.
     *
     * @param graph Bar-line graph to be modified.
     */ 
    public static void setBarLineDefaults(Graph graph)
    {
        setGraphDefaults(graph);
        
        List charts = graph.getChartAreaList().getChartArea().getChartList().getCharts();
        if (charts == null || charts.isEmpty()) return;
        ViewElement chart = (ViewElement) charts.get(0);
        if (!(chart instanceof Bar)) return;
        Bar bar = (Bar) chart;
        
        
        bar.setBarShape("Block");
        bar.setStack("Off");
        bar.setName("Chart1");
        // Unlike the plain bar template, styling is by chart here, so the bar and the line can be
        // told apart.
        bar.setStyleBy("Chart");
        
        // With fewer than two charts, or a non-Plot second chart, the method returns after styling
        // the bar and never rebuilds axes or legend.
        if (charts.size() < 2) return;
        chart = (ViewElement) charts.get(1);
        if (!(chart instanceof Plot)) return;
        Plot plot = (Plot) chart;
        
        plot.setName("Chart2");
        plot.setStyleBy("Category");
        
        Interpolation interpolation = new Interpolation();
        interpolation.setInterpolationType("Join");
        interpolation.setSortData(true);
        
        Marker marker = new Marker();
        // Only the bar-line template sets a marker symbol; the line template leaves the symbol at
        // the Marker default.
        marker.setMarkerSymbol("Square");
        marker.setMarkerVisible(true);
        
        plot.setInterpolationList(new InterpolationList());
        plot.getInterpolationList().getInterpolations().add(interpolation);
        
        plot.setMarker(marker);
        // Style code 5, traced through the helpers: category major ticks hidden, response axis
        // label hidden, legend visible with its title hidden.
        setAxesDefaults(graph, 5);
        setLegendDefaults(graph, 5);
    }
    
    /**
     * This method sets pie graph default template. The first chart of the
     * graph must already be a Pie, otherwise only the graph defaults are set.
     *
     * @param graph PIE graph to be modified.
     */
    public static void setPieDefaults(Graph graph)
    {
        setGraphDefaults(graph);
        
        List charts = graph.getChartAreaList().getChartArea().getChartList().getCharts();
        if (charts == null || charts.isEmpty()) return;
        ViewElement chart = (ViewElement) charts.get(0);
        if (!(chart instanceof Pie)) return;
        Pie pie = (Pie) chart;
		pie.setName("Chart1");
		
        pie.setStyleBy("Category");
		pie.setShowResponseHeading(true);
		pie.setLabelPosition("Best");
		pie.setDirection("ClockWise");
		// Starts the first slice at 90 degrees and draws clockwise; a hole size of zero gives a
		// full pie rather than a ring.
		pie.setStartAngle(90.0);
		pie.setHoleSize(0.0);
		
        // there are no axes in pie graph    
        if (graph.getChartAreaList().getChartArea().getAxes() != null) {
            // The list is emptied before the Axes object is dropped, so any other holder of that
            // object also sees no axes.
            graph.getChartAreaList().getChartArea().getAxes().getAxes().clear();
            graph.getChartAreaList().getChartArea().setAxes(null);
        }
        // Style code 2 gives a visible legend with a centred, visible title; setAxesDefaults is
        // not called for pies.
        setLegendDefaults(graph, 2);
    }
    
    /**
     * This method enables subgroup. 
     *
     * @param graph Graph with subgroup.
     */    
    public static void setSubgroupEnabled(Graph graph)
    {
        // Only the first chart is inspected; a bar-line graph's second chart keeps its style.
        List charts = graph.getChartAreaList().getChartArea().getChartList().getCharts();
        if (charts == null || charts.isEmpty()) return;
        ViewElement chart = (ViewElement) charts.get(0);
        
        // Bars and lines show subgroups through style and a visible legend, while pies instead
        // show the subgroup heading and hide their normal labels.
        if (chart instanceof Bar) {
            ((Bar)chart).setStyleBy("Subgroup");            
            legendEnabled(graph);
        } else if (chart instanceof Plot) {
            ((Plot)chart).setStyleBy("Subgroup");
            legendEnabled(graph);
        } else if (chart instanceof Pie) {
            Pie pieChart = (Pie) chart;
            pieChart.setShowSubgroupHeading(true);
            pieChart.setSubgroupLabelPosition("West");
            pieChart.setLabelPosition("Hide");
        }
    }
    
    /**
     * This method disables subgroup. 
     *
     * @param graph Graph with subgroup.
     */    
    public static void setSubgroupDisabled(Graph graph)
    {
        List charts = graph.getChartAreaList().getChartArea().getChartList().getCharts();
        if (charts == null || charts.isEmpty()) return;
        // Reverses setSubgroupEnabled: bars and lines go back to styling by chart with the legend
        // hidden, and pies restore Best labels.
        ViewElement chart = (ViewElement) charts.get(0);
        
        if (chart instanceof Bar) {
            ((Bar)chart).setStyleBy("Chart");                        
            legendDisabled(graph);
        } else if (chart instanceof Plot) {
            ((Plot)chart).setStyleBy("Chart");
            legendDisabled(graph);
        } else if (chart instanceof Pie) {
            Pie pieChart = (Pie) chart;
            pieChart.setShowSubgroupHeading(false);
            pieChart.setLabelPosition("Best");
        }
    }    
    
    /**
     * This method sets multiple response graph default template: the labels
     * of the response axes are hidden for bar and line graphs.
     *
     * @param graph Multiple Response Default graph model to be modified.
     */     
    public static void setMultipleResponseDefaults(Graph graph)
    {
        ChartArea chartArea = graph.getChartAreaList().getChartArea();
        List charts = chartArea.getChartList().getCharts();
        if (charts == null || charts.isEmpty()) return;
        ViewElement chart = (ViewElement) charts.get(0);
        
        // Pies are skipped, which also keeps the axes lookup below from running on a pie whose
        // axes were set to null.
        if (!(chart instanceof Bar) && !(chart instanceof Plot)) { return; }
        
        // Expects the chart area to hold an Axes and every axis to have a label, as
        // setAxesDefaults provides.
        List axes = chartArea.getAxes().getAxes();
        Iterator iter = axes.iterator();
        while (iter.hasNext()) {
            Axis axis = (Axis) iter.next();
            // The role is matched ignoring case, so both Response and response axes have their
            // label text hidden.
            if (axis.getRole().equalsIgnoreCase("Response")) {
                axis.getLabel().setTextVisible(false);                
            }
        }
    }
    
    /**
     * Only the first legend is changed, the one setLegendDefaults creates bound to Chart1; missing
     * or empty legends make this a no-op.
     */
    private static void legendEnabled(Graph graph)
    {
        if (graph.getLegends() == null || graph.getLegends().getLegends().isEmpty()) return;
        
        Legend legend = (Legend) graph.getLegends().getLegends().get(0);
        legend.setVisible(true);
    }
    
    private static void legendDisabled(Graph graph)
    {
        if (graph.getLegends() == null || graph.getLegends().getLegends().isEmpty()) return;
        
        Legend legend = (Legend) graph.getLegends().getLegends().get(0);
        legend.setVisible(false);
    }
    
    // GRAPH_STYLE: 1 = bar, 2 = pie, 3 = line, 5 = bar-line
    private static void setAxesDefaults(Graph graph, int GRAPH_STYLE)
    {
        ChartArea chartArea = graph.getChartAreaList().getChartArea();
        chartArea.setAxes(new Axes());
       
        // setup category axis
        Axis axis = new Axis();
        axis.setName("Axis0");
        axis.setRole("Category");
        axis.setLogarithmicPowerVisible(false);
        
        Line majorTick = new Line();
        Line minorTick = new Line();
        Text label = new Label();
        Text axisValues = new Text();
        Line line = new Line();
        
        // For example, the line template passes 3 and gets visible major ticks; codes 1 and 5 hide
        // them.
        if (GRAPH_STYLE == 3) {
            majorTick.setLineVisible(true);
        } else {
            majorTick.setLineVisible(false);
        }
        majorTick.setLineThickness("1px");
        
        minorTick.setLineVisible(false);
        label.setTextVisible(true);
        axisValues.setTextVisible(true);
        
        // The category axis gets a visible axis line, while the response axis below gets a grid
        // instead and no line is set on it.
        line.setLineVisible(true);
        
        axis.setMajorTick(majorTick);
        axis.setMinorTick(minorTick);
        axis.setLabel(label);
        axis.setAxisValues(axisValues);
        axis.setLine(line);
        
        // Category axis is added first, so it sits at index 0 and the response axis at index 1.
        chartArea.getAxes().getAxes().add(axis);
        
        // setup response axis
        axis = new Axis();
        axis.setName("Axis0");
        axis.setRole("Response");
        axis.setLogarithmicPowerVisible(false);
        
        majorTick = new Line();
        minorTick = new Line();
        label = new Label();
        axisValues = new Text();
        Line grid = new Line();
        
        majorTick.setLineVisible(true);
        majorTick.setLineThickness("1px");
        minorTick.setLineVisible(false);
        
        // Hiding the response label only for code 5 applies to the bar-line template.
        if (GRAPH_STYLE == 5) {
            label.setTextVisible(false);
        } else {
            label.setTextVisible(true);
        }
        
        axisValues.setTextVisible(true);
        grid.setLineVisible(true);
        axis.setGrid(grid);
        
        axis.setMajorTick(majorTick);
        axis.setMinorTick(minorTick);
        axis.setLabel(label);
        axis.setAxisValues(axisValues);        
        chartArea.getAxes().getAxes().add(axis);
    }
    
    private static void setLegendDefaults(Graph graph, int GRAPH_STYLE)
    {
        // Replaces the whole Legends object, so the graph ends with exactly one legend.
        graph.setLegends(new Legends());
        
        Legend legend = new Legend();
        legend.setChart("Chart1");
        // Legend shows for pie (2) and bar-line (5); bar (1) and line (3) hide it until
        // setSubgroupEnabled turns it on.
        if (GRAPH_STYLE == 2 ||
            GRAPH_STYLE == 5) {
            legend.setVisible(true);
        } else {
            legend.setVisible(false);    
        }
        legend.setPosition("East");
        Text title = new Text();
        // For code 5 the title is hidden and no alignment is set; other codes get a centred title.
        if (GRAPH_STYLE == 5) {
            title.setTextVisible(false);
        } else {
            title.setTextVisible(true);
            title.setTextAlign("Center");
        }
        legend.setTitle(title);
        
        graph.getLegends().getLegends().add(legend);
    }
    
    private static void setGraphDefaults(Graph graph)
    {
        // Registers the reportStudio prefix in the map from ReportUtils only when it is absent, so
        // an existing mapping is kept; the attribute below uses this prefix.
        if (ReportUtils.getNamespace().get("reportStudio") == null)
            ReportUtils.getNamespace().put("reportStudio", "http://www.ralnoro.com/sasreportmodel/reportStudio");        
        
        // Writes the missingLabel extension only when none is present, so a value set earlier
        // survives repeated template calls.
        if (graph.getAttributeExtensions().getProperty("reportStudio:missingLabel") == null) 
            graph.getAttributeExtensions().setProperty("reportStudio:missingLabel", "");        
    }
}
