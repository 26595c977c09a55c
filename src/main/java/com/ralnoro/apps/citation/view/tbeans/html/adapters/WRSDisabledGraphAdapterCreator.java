/*
 * Picks and builds HTML graph adapters whose interactive chart controls are switched off, keyed
 * first by the graph's data type and then by its chart type. A call to createAdapter runs
 * getAdapterClass, which either takes the relational line-chart branch or reads the static
 * two-level class map built once in the static initializer. It then instantiates the chosen nested
 * subclass reflectively. Each subclass overrides two steps. After the parent builds its
 * transformation bean, it hides the menu bar, chart actions and partial refresh. Before the parent
 * writes, it sets the action provider's image location to an empty string.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.factory.GraphAdapterFactory;
import com.ralnoro.report.render.view.html.adapters.graph.BarChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.BarLineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.LineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.LinePlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDBarChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDBarLineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDLineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDLinePlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDPieChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDScatterPlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDTileChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDWaterfallChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.PieChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.RadarChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.ScatterPlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.TileChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.WaterfallChartAdapter;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter factory whose only per-instance work is choosing a class; all lookup data lives in the
 * static map, so one instance can serve any number of graphs.
 */
public class WRSDisabledGraphAdapterCreator extends GraphAdapterFactory {

    /**
     * Outer key is a data type Integer, value is an inner Map from chart type Integer to adapter
     * Class; filled only in the static initializer and only read afterwards.
     */
    private static final Map _adapterClassMaps;

    /**
     * Relational tile chart variant; the two overrides below follow the same pattern as every
     * other nested adapter in this class.
     */
    public static class WRSDisabledTileChartAdapter extends TileChartAdapter {
        /**
         * The parent call must come first because it creates the transformation bean that
         * disableRelationalChartControls reads; called earlier, the helper would find no bean.
         */
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableRelationalChartControls(this);
        }

        /**
         * Runs prepareImageLocation before super.write so the provider already holds the new image
         * location when the parent renders output.
         */
        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    /**
     * Chosen directly by getAdapterClass for relational line charts (chart type 3) whose graph is
     * not a relational date graph; it is not in the map.
     */
    public static class WRSDisabledLineChartAdapter extends LineChartAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableRelationalChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    public static class WRSDisabledBarChartAdapter extends BarChartAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableRelationalChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    public static class WRSDisabledBarLineChartAdapter extends BarLineChartAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableRelationalChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    public static class WRSDisabledPieChartAdapter extends PieChartAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableRelationalChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    public static class WRSDisabledWaterfallChartAdapter extends WaterfallChartAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableRelationalChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    /**
     * Reached two ways: from the map for chart type 7, or from getAdapterClass for a relational
     * line chart over date data.
     */
    public static class WRSDisabledLinePlotAdapter extends LinePlotAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableRelationalChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    public static class WRSDisabledScatterPlotAdapter extends ScatterPlotAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableRelationalChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    /**
     * Only registered in the relational map, so an OLAP-map graph with radarChart (9) gets no
     * adapter and createAdapter returns null.
     */
    public static class WRSDisabledRadarChartAdapter extends RadarChartAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableRelationalChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    /**
     * First of the multidimensional variants; each one disables controls under the OLAPGRAPH_ keys
     * instead of the GRAPH_ keys.
     */
    public static class WRSDisabledMDBarChartAdapter extends MDBarChartAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableOLAPChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    public static class WRSDisabledMDBarLineChartAdapter extends MDBarLineChartAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableOLAPChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    public static class WRSDisabledMDPieChartAdapter extends MDPieChartAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableOLAPChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    public static class WRSDisabledMDLineChartAdapter extends MDLineChartAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableOLAPChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    public static class WRSDisabledMDWaterfallChartAdapter extends MDWaterfallChartAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableOLAPChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    public static class WRSDisabledMDLinePlotAdapter extends MDLinePlotAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableOLAPChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    public static class WRSDisabledMDScatterPlotAdapter extends MDScatterPlotAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableOLAPChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    /**
     * The ESRI map adapter exists only in the OLAP map under chart type 13; relational data types
     * have no entry for 13.
     */
    public static class WRSDisabledMDESRIMapAdapter extends MDESRIMapAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableOLAPChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    public static class WRSDisabledMDTileChartAdapter extends MDTileChartAdapter {
        protected void createTransformationBean() throws TransformationBeanCreationException {
            super.createTransformationBean();
            disableOLAPChartControls(this);
        }

        public void write(RenderingContextInterface rci) throws ReportRenderException {
            prepareImageLocation(this);
            super.write(rci);
        }
    }

    /**
     * A public no-arg constructor is kept so the factory can be created without arguments.
     */
    public WRSDisabledGraphAdapterCreator() {}

    /**
     * Returns null, never throws, for a non-Graph element, a data/chart type pair with no entry,
     * or any failure while looking up or instantiating the class, so callers must check for null.
     */
    public Object createAdapter(ViewElement ve) {
        if (!(ve instanceof Graph)) {
            return null;
        }
        Graph g = (Graph)ve;
        Class clazz = null;
        try {
            // Example: data type 3 with chart type 3 misses the relational branch and resolves to
            // WRSDisabledMDLineChartAdapter via the OLAP map.
            clazz = getAdapterClass(g);
            if (null == clazz) {
                return null;
            }
            // Class.newInstance needs an accessible no-arg constructor; every nested adapter is a
            // public static class with the implicit default one.
            return clazz.newInstance();
        } catch (RuntimeException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (MetadataException e) {
            return null;
        }
    }

    /**
     * Returns null when the data type has no inner map or the chart type has no entry in it.
     */
    private Class getAdapterClass(Graph g) throws MetadataException {
        Class clazz = null;
        // getDataType is inherited and may throw MetadataException, which createAdapter turns into
        // a null result.
        int dataType = getDataType(g);
        int chartType = g.getChartType();
        // Relational line charts are handled here because the relational map has no entry for
        // lineChart (3). Example: data type 2, chart type 3 and a date graph gives
        // WRSDisabledLinePlotAdapter; with non-date data it gives WRSDisabledLineChartAdapter.
        if (isRelationalDataType(dataType) && chartType == 3) {
            // relational line charts over date data are rendered as line plots
            if (CitationGraphElement.isRelationalDateGraph(g))
                clazz = WRSDisabledLinePlotAdapter.class;
            else
                clazz = WRSDisabledLineChartAdapter.class;
        } else {
            // Keys are boxed Integers, so lookup depends on Integer.equals and matches the Integer
            // keys stored by the static block.
            Map adapterMap = (Map)_adapterClassMaps.get(new Integer(dataType));
            if (null != adapterMap)
                clazz = (Class)adapterMap.get(new Integer(chartType));
        }
        return clazz;
    }

    /**
     * Data types 1 and 2 share the same inner map, so this test must stay in line with the keys
     * used for map2D in the static block.
     */
    private boolean isRelationalDataType(int dataType) {
        return dataType == 1 || dataType == 2;
    }

    /**
     * Used by the nested adapters whose names carry the MD prefix; they pass the OLAP component
     * keys.
     */
    static void disableOLAPChartControls(AbstractTransformationBeanAdapter adapter) {
        disableChartControls(adapter, "OLAPGRAPH_MENUBAR", "OLAPGRAPH_CHART");
    }

    /**
     * Used by the relational nested adapters; same steps as the OLAP version with the GRAPH_
     * component keys.
     */
    static void disableRelationalChartControls(AbstractTransformationBeanAdapter adapter) {
        disableChartControls(adapter, "GRAPH_MENUBAR", "GRAPH_CHART");
    }

    /**
     * Does nothing when the adapter has no bean yet; otherwise it turns off partial refresh and
     * then, if each is present, hides the menu bar component and every action on the chart
     * component.
     */
    private static void disableChartControls(AbstractTransformationBeanAdapter adapter, String menuBarKey, String chartKey) {
        BaseCompositeTransformation base = getBaseCompositeTransformation(adapter);
        if (base != null) {
            // Turned off even when the menu bar or chart component below is missing.
            base.setPartialRefreshActionsEnabled(false);
            TransformationInterface toolBar = base.getComponent(menuBarKey);
            if (toolBar != null)
                toolBar.setVisible(false);
            // The chart component is cast to BaseGraph, so the component stored under chartKey
            // must be a BaseGraph or a ClassCastException propagates to the caller.
            BaseGraph chart = (BaseGraph)base.getComponent(chartKey);
            if (chart != null)
                chart.setAllActionsVisible(false);
        }
    }

    /**
     * Both the bean and its action provider may be null; in either case the write goes ahead
     * without changing the image location.
     */
    static void prepareImageLocation(AbstractTransformationBeanAdapter adapter) {
        BaseCompositeTransformation base = getBaseCompositeTransformation(adapter);
        if (base != null) {
            HttpActionProvider provider = base.getActionProvider();
            if (provider != null)
                provider.setImageLocation("");
        }
    }

    /**
     * The cast assumes every adapter here yields a BaseCompositeTransformation bean; a null bean
     * passes through as null, which both callers check for.
     */
    private static BaseCompositeTransformation getBaseCompositeTransformation(AbstractTransformationBeanAdapter adapter) {
        return (BaseCompositeTransformation)adapter.getTransformationBean();
    }

    static {
        // Runs once at class load, before any factory instance can call getAdapterClass.
        _adapterClassMaps = new HashMap();
        // Holds the relational adapters; lineChart (3) is absent on purpose since getAdapterClass
        // resolves it before reaching the map.
        Map map2D = new HashMap();
        Integer barChart = new Integer(1);
        Integer pieChart = new Integer(2);
        Integer lineChart = new Integer(3);
        Integer linePlotChart = new Integer(7);
        Integer scatterPlotChart = new Integer(4);
        Integer barLineChart = new Integer(5);
        Integer radarChart = new Integer(9);
        Integer waterfallChart = new Integer(11);
        Integer esriMapChart = new Integer(13);
        Integer tileChart = new Integer(12);
        map2D.put(barChart, WRSDisabledBarChartAdapter.class);
        map2D.put(pieChart, WRSDisabledPieChartAdapter.class);
        map2D.put(linePlotChart, WRSDisabledLinePlotAdapter.class);
        map2D.put(scatterPlotChart, WRSDisabledScatterPlotAdapter.class);
        map2D.put(barLineChart, WRSDisabledBarLineChartAdapter.class);
        map2D.put(radarChart, WRSDisabledRadarChartAdapter.class);
        map2D.put(waterfallChart, WRSDisabledWaterfallChartAdapter.class);
        map2D.put(tileChart, WRSDisabledTileChartAdapter.class);
        // The same map2D instance is stored under both relational data type keys, so a change to
        // it affects both.
        _adapterClassMaps.put(new Integer(1), map2D);
        _adapterClassMaps.put(new Integer(2), map2D);
        // Holds the multidimensional adapters; unlike map2D it has lineChart (3) and esriMapChart
        // (13) but no radarChart (9).
        Map mapOLAP = new HashMap();
        mapOLAP.put(barChart, WRSDisabledMDBarChartAdapter.class);
        mapOLAP.put(pieChart, WRSDisabledMDPieChartAdapter.class);
        // Needed here because getAdapterClass only intercepts chart type 3 for relational data
        // types, so OLAP line charts fall through to this entry.
        mapOLAP.put(lineChart, WRSDisabledMDLineChartAdapter.class);
        mapOLAP.put(linePlotChart, WRSDisabledMDLinePlotAdapter.class);
        mapOLAP.put(scatterPlotChart, WRSDisabledMDScatterPlotAdapter.class);
        mapOLAP.put(barLineChart, WRSDisabledMDBarLineChartAdapter.class);
        mapOLAP.put(waterfallChart, WRSDisabledMDWaterfallChartAdapter.class);
        mapOLAP.put(esriMapChart, WRSDisabledMDESRIMapAdapter.class);
        mapOLAP.put(tileChart, WRSDisabledMDTileChartAdapter.class);
        // Only data type 3 maps to the OLAP adapters; any data type other than 1, 2 or 3 finds no
        // inner map, and createAdapter returns null.
        _adapterClassMaps.put(new Integer(3), mapOLAP);
    }
}
