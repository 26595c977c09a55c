package com.ralnoro.apps.citation.model.rom2.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Axes;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ChartList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Label;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Marker;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.Tile;

import java.util.List;

/**
 * The graph model defaults of the report models (bar, line, pie, subgroups...) plus those the
 * editor needs beyond them: scatter plots, tile charts and a second measure axis.
 */
public class GraphAppearanceUtility extends com.ralnoro.report.models.graph.GraphAppearanceUtility
{
    /** Chart type of scatter plots (markers without joining lines). */
    public static final int CHART_TYPE_SCATTER = 4;

    /**
     * Line defaults, then markers only: the points of a scatter plot are not joined.  The first
     * chart must already be a Plot, otherwise only the line defaults are applied.
     */
    public static void setScatterPlotDefaults(Graph graph)
    {
        // Runs first, so the scatter settings below are applied on top of the line defaults rather
        // than overwritten by them.
        setLineDefaults(graph);
        ViewElement first = _firstChart(graph);
        if (!(first instanceof Plot)) return;
        Plot plot = (Plot) first;
        // No interpolation list, so the points are not joined by lines.
        plot.setInterpolationList(null);
        // A new visible marker replaces any marker the plot had before.
        Marker marker = new Marker();
        marker.setMarkerVisible(true);
        plot.setMarker(marker);
    }

    /**
     * Makes the graph a tile chart: its only chart becomes a Tile (named "Chart1") with the flow
     * layout, showing one level of detail.
     */
    public static void setTileDefaults(Graph graph)
    {
        ChartArea area = graph.getChartAreaList().getChartArea();
        ChartList chartList = area.getChartList();
        if (chartList == null) {
            chartList = new ChartList();
            area.setChartList(chartList);
        }
        List charts = chartList.getCharts();
        // A Tile already at the head of the list is reused and keeps its other settings; any other
        // chart, or an empty list, gets a new Tile.
        Tile tile = (!charts.isEmpty() && charts.get(0) instanceof Tile) ? (Tile) charts.get(0) : new Tile();
        // All other charts are dropped, so the Tile is the only chart.
        charts.clear();
        charts.add(tile);
        tile.setName("Chart1");
        tile.setLayout(Tile.FLOW);
        tile.setDetailLevel(1);
        // Tile charts have no axes.
        area.setAxes(null);
    }

    /**
     * Adds a response (measure) axis with the given name to the graph's chart area, set up as
     * the default response axis is, and returns it.
     */
    public static Axis addMeasureAxis(Graph graph, String axisName, int chartType)
    {
        ChartArea area = graph.getChartAreaList().getChartArea();
        // Axes are created on first use, e.g. after setTileDefaults has set them to null.
        if (area.getAxes() == null) area.setAxes(new Axes());
        Axis axis = new Axis();
        axis.setName(axisName);
        axis.setRole("Response");
        axis.setLogarithmicPowerVisible(false);
        Line majorTick = new Line();
        majorTick.setLineVisible(true);
        // Major ticks are shown 1px thick; minor ticks stay hidden.
        majorTick.setLineThickness("1px");
        Line minorTick = new Line();
        minorTick.setLineVisible(false);
        Text label = new Label();
        label.setTextVisible(true);
        Text axisValues = new Text();
        axisValues.setTextVisible(true);
        axis.setMajorTick(majorTick);
        axis.setMinorTick(minorTick);
        axis.setLabel(label);
        axis.setAxisValues(axisValues);
        // Appended after any existing axes; an axis of the same name is not looked for.
        area.getAxes().getAxes().add(axis);
        return axis;
    }

    private static ViewElement _firstChart(Graph graph)
    {
        // The chart list must exist here, unlike in setTileDefaults, which creates it; a null or
        // empty list of charts gives null.
        List charts = graph.getChartAreaList().getChartArea().getChartList().getCharts();
        return (charts == null || charts.isEmpty()) ? null : (ViewElement) charts.get(0);
    }
}
