package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.graphics.components.CategorizationModel;
import com.ralnoro.graphics.components.GraphConstants;
import com.ralnoro.graphics.components.GraphStyle;
import com.ralnoro.graphics.components.esrimap.ESRIMapDataModel;
import com.ralnoro.graphics.components.esrimap.ESRIMapOLAPDataModel;
import com.ralnoro.graphics.map.ESRIConnection;
import com.ralnoro.graphics.report.adapters.GraphAdapter;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ESRIMap;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Layer;
import com.ralnoro.report.models.graph.Layers;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.imagehandling.DefaultImageCacheFactory;
import com.ralnoro.report.render.imagehandling.ImageCacheFactory;
import com.ralnoro.report.render.imagehandling.ImageCacheItem;
import com.ralnoro.report.render.imagehandling.ImageCacheKey;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.rpf.Context;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.util.config.ESRIMapConfig;
import com.ralnoro.util.config.ESRIMapCube;
import com.ralnoro.util.config.ESRIMapService;

import java.awt.Color;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Adapts an ESRI map report element to an OLAP map composite, wiring its ESRI connection, zoom
 * extents, categorization, layer visibility, styles and image registration.
 */
public class MDESRIMapAdapter extends AbstractMDGraphAdapter
{

    /**
     * Filled lazily from the session in setConnection when not supplied through setMapConfig; once
     * set it is kept and reused.
     */
    private ESRIMapConfig _mapConfig = null;

    private Layers _layers = null;

    /**
     * True selects the interactive path in makeImageData (map and legend images); false selects
     * the single print image path.
     */
    private boolean _imageActionsActivated = true;


    @Override
    protected void createTransformationBean()
            throws GraphException
    {
        RendererLogger.info("Entering createTransformationBean().");

        // Create a composite, get the BaseGraph
        OLAPESRIMapComposite composite = new OLAPESRIMapComposite();
        // The chart is fetched before setTransformationBean so _baseGraph is ready for code that
        // runs later in this method, such as applyGraphScale inside applyStyles.
        _baseGraph = (BaseGraph)composite.getComponent("OLAPGRAPH_CHART");

        // Set the menubar to always render
        composite.getComponent("OLAPGRAPH_MENUBAR").setVisible(true);

        composite.setActionProvider(getActionProvider());

        // Must precede getOLAPESRIMapChart, which reaches the chart through the transformation
        // bean.
        setTransformationBean(composite);

        // Set map chart properties
        OLAPESRIMapChart mapChart = getOLAPESRIMapChart();

        // Always resizable in the report
        mapChart.setResizable(true);

        // Transfer the ROM zoom coordinates to the map chart if there are some
        transferROMZoomCoordinates();

        // Apply styles to the map chart
        ESRIMap mapElement = null;

        Graph romGraph = getGraphElement();
        ChartArea chartArea = romGraph.getChartAreaList().getChartArea();
        List charts = chartArea.getChartList().getCharts();

        // With no charts, styles are skipped and mapElement stays null, so setROMInformation
        // returns at once.
        if (!charts.isEmpty())
        {
            ViewElement element = (ViewElement)charts.get(0);

            if (element instanceof ESRIMap)
            {
                mapElement = (ESRIMap)element;
            }

            // Styles are applied whether or not the first chart is an ESRI map.
            applyStyles(romGraph);
        }

        setROMInformation(mapChart, mapElement);

        RendererLogger.info("Exiting createTransformationBean().");
    }


    @Override
    public void makeImageData(BaseGraph bg)
            throws ReportRenderException
    {
        // Zoom extents are transferred again here, because the ROM properties may have changed
        // since the bean was created.
        RendererLogger.info("Entering makeImageData(BaseGraph bg) _imageActivated = " + _imageActionsActivated, MDESRIMapAdapter.class);

        // Make sure that the zoom values passed as property extensions
        // in the rom are synced up to the chart bean
        OLAPESRIMapChart mapChart = getOLAPESRIMapChart();

        transferROMZoomCoordinates();

        // Get a reference to the image handler to register images
        ImageHandler imageHandler = getImageHandler();

        // Get a reference to the ImageCacheFactory, used to create ImageCache instances
        ImageCacheFactory imageCacheFactory = new DefaultImageCacheFactory(imageHandler.getImageLoaderFactory());

        try
        {

            // Interactive rendering runs the chart action first, then registers both map and
            // legend images; each registered URL is pushed back into the chart.
            if (_imageActionsActivated)
            {
                mapChart.performAction(true);

                // Create a new ImageCacheKey from the visual ESRI component
                ImageCacheKey imageKey = imageCacheFactory.newImageCacheKey(mapChart);

                // Create a new ImageCacheItem (unregistered)
                ImageCacheItem imageItem = imageCacheFactory.newEsriImageCacheItem(mapChart);

                // Register image with ImageHandler, get back ImageCacheItem (which has
                // generated url in it)
                ImageCacheItem registeredItem = imageHandler.registerImage(imageKey, imageItem);

                // Get URL of image, set it into ESRI component
                String imageURL = registeredItem.getImageUrl();
                mapChart.setImage(imageURL);

                // repeat for legend image
                ImageCacheKey legendImageKey = imageCacheFactory.newEsriLegendImageCacheKey(mapChart);
                ImageCacheItem legendItem = imageCacheFactory.newEsriLegendImageCacheItem(mapChart);
                registeredItem = imageHandler.registerImage(legendImageKey, legendItem);
                String legendImageURL = registeredItem.getImageUrl();
                mapChart.setLegendImage(legendImageURL);

            }
            else
            {
                // Set the map chart size explicitly to its current size
                Dimension size = mapChart.getSize();
                // Setting the size to its current value pins it, so the print image key and item
                // are built from a fixed size.
                mapChart.setSize(size.width, size.height);

                // Create a new ImageCacheKey from the visual ESRI component
                ImageCacheKey printImageKey = imageCacheFactory.newEsriPrintImageCacheKey(mapChart);

                // Create a new ImageCacheItem (unregistered)
                ImageCacheItem printImageItem = imageCacheFactory.newEsriPrintImageCacheItem(mapChart);

                // Register image with ImageHandler, get back ImageCacheItem (which has
                // generated url in it)
                ImageCacheItem registeredItem = imageHandler.registerImage(printImageKey, printImageItem);

                // Get URL of image, set it into ESRI component
                String imageURL = registeredItem.getImageUrl();
                mapChart.setImage(imageURL);

            }

            // Reset the saved extents and redraw settings
            mapChart.setUseSavedMapExtents(false);
            // Both flags are cleared after every render, so saved extents apply to one render
            // only, until transferROMZoomCoordinates sets them again.
            mapChart.setRedrawComponent(false);

        }
        catch (Exception e)
        {
            // Any failure while registering images surfaces as a single ReportRenderException.
            throw new ReportRenderException(e, RB
                    .getStringResource("AbstractGraphAdapter.handleImageWriting.IO.txt"));
        }

    }


    /**
     * Transfer ROM zoom values to chart bean
     */
    public void transferROMZoomCoordinates()
    {
        OLAPESRIMapChart mapChart = getOLAPESRIMapChart();

        Graph romGraph = (Graph)getViewElement();

        Properties properties = romGraph.getAttributeExtensions();

        // The extents array is written in place in the order xMin, xMax, yMin, yMax before it is
        // passed back to the chart.
        double[] mapExtents = mapChart.getMapExtents();

        // All four esri extent properties must be present; if any one is missing, auto zoom is
        // used and the saved extents are ignored.
        if (properties != null && properties.getProperty("esri:xMin") != null
                && properties.getProperty("esri:xMax") != null
                && properties.getProperty("esri:yMin") != null
                && properties.getProperty("esri:yMax") != null)
        {
            // A value that is not a number makes parseDouble throw NumberFormatException, which is
            // not caught here.
            mapExtents[0] = Double.parseDouble(properties.getProperty("esri:xMin"));
            mapExtents[1] = Double.parseDouble(properties.getProperty("esri:xMax"));
            mapExtents[2] = Double.parseDouble(properties.getProperty("esri:yMin"));
            mapExtents[3] = Double.parseDouble(properties.getProperty("esri:yMax"));
            mapChart.setMapExtents(mapExtents[0], mapExtents[1], mapExtents[2], mapExtents[3]);
            mapChart.setUseSavedMapExtents(true);
            mapChart.setAutoZoom(false);
        }
        else
        {
            mapChart.setUseSavedMapExtents(false);
            mapChart.setAutoZoom(true);
        }

    }


    /**
     * @see com.ralnoro.report.render.view.adapters.graph.AbstractMDGraphAdapter#prepareData()
     */
    @Override
    public void prepareData()
            throws com.ralnoro.report.render.view.html.adapters.DataException
    {
        // The superclass prepares the data first, which this method's connection lookup then reads
        // through the composite's model.
        super.prepareData();

        OLAPESRIMapChart mapChart = getOLAPESRIMapChart();

        // Set the connection
        setConnection(mapChart);

        // Set information
        setROMInformation(mapChart);
    }


    /**
     * Sets up the ESRI connection on the map chart from the ESRIMapConfig. If no
     * map config has been set, one is created from the current session.
     */
    private void setConnection(OLAPESRIMapChart mapChart)
            throws DataException
    {
        // If there is no config and no session, nothing is wired and the method returns quietly.
        if (_mapConfig == null)
        {
            SessionContextInterface session = getGraphElement().getSASReport().getSession();
            if (session != null)
            {

                _mapConfig = new ESRIMapConfig(session);

            }
        }

        if (_mapConfig != null)
        {

            // Get the cube name
            String cubeName = null;

            try
            {
                cubeName = getMapComposite().getModel().getCubeName();
            }
            catch (OLAPException e)
            {
                throw new DataException(e, e.getMessage());
            }

            // The cube name selects the map configuration; an unknown cube is a configuration
            // error, not a data error, so it is raised unchecked.
            ESRIMapCube emc = _mapConfig.getCube(cubeName);

            if (emc == null)
            {
                String message = RB
                        .getStringResource("MDESRIMapAdapter.setConnection.noCube.exception.fmt.txt");
                message = MessageFormat.format(message, new Object[] { cubeName });
                throw new IllegalStateException(message);
            }

            // Get connection information
            ESRIConnection connection = new ESRIConnection();
            connection.setConnectionProperties(emc.getServer(), emc.getDomain(), emc.getUserid(),
                    emc.getPassword());

            // Set the ESRI connection on the map chart
            ESRIMapOLAPDataModel model = (ESRIMapOLAPDataModel)mapChart.getDataModel();
            // The connection is attached to the model before the map service name is set on it;
            // the same connection object is updated in place.
            model.setESRIConnection(connection);

            // Set the map service name
            connection.setMapServiceName(emc.getMapService());

            // Get the map service that maps to the cube
            ESRIMapService ems = _mapConfig.getMapService(emc.getMapService());

            // Set the level to layers map
            model.setLevelToLayerMap(emc.getLevelToLayerMap());

            // A layer to field map on the cube overrides the one on the map service.
            if (emc.getLayerToFieldMap() != null)
            {
                model.setLayerToFieldMap(emc.getLayerToFieldMap());
            }
            else
            {
                // ems is not null-checked here, so the map service named by the cube must exist in
                // the config.
                model.setLayerToFieldMap(ems.getLayerToFieldMap());
            }

        }

    }


    /**
     * Applies the ROM information of the first chart element to the map bean if
     * that element is an ESRI map.
     * 
     * @param mapChart
     */
    private void setROMInformation(OLAPESRIMapChart mapChart)
    {

        ESRIMap mapElement = null;

        Graph romGraph = getGraphElement();
        ChartArea chartArea = romGraph.getChartAreaList().getChartArea();
        List charts = chartArea.getChartList().getCharts();

        if (!charts.isEmpty())
        {
            ViewElement element = (ViewElement)charts.get(0);

            if (element instanceof ESRIMap)
            {
                mapElement = (ESRIMap)element;

                setROMInformation(mapChart, mapElement);

            }

        }

    }


    /**
     * This method is called when there is a map bean and a ESRI map element to
     * make the manipulations against.
     * 
     * @param mapChart
     */

    private void setROMInformation(OLAPESRIMapChart mapChart, ESRIMap mapElement)
    {

        // Either argument may be null when the first chart is not an ESRI map; nothing is changed
        // then.
        if (mapChart == null || mapElement == null)
            return;

        // RenderingAlgorithm
        String renderAlgorithm = mapElement.getRenderAlgorithm();
        int numIntervals = mapElement.getNumIntervals();

        // Categorization is replaced only when an algorithm is named and the interval count is
        // positive; otherwise the model keeps its existing categorization.
        if (renderAlgorithm != null && numIntervals > 0)
        {
            // Create a new CategorizationModel
            CategorizationModel categorizationModel = CategorizationModel.newCategorizationModel(
                    GraphConstants.CATEGORIZATION.valueOfJSPAttribute(renderAlgorithm), numIntervals);

            // Set the model on the map bean
            ESRIMapOLAPDataModel esriDataModel = (ESRIMapOLAPDataModel)mapChart.getDataModel();
            esriDataModel.setCategorizationModel(categorizationModel);
        }

        // Layers are stored on the adapter so setLayers reads the latest element's layers.
        _layers = mapElement.getLayers();

        // Set the layer visibilities from the ROM on the map bean
        setLayers(mapChart);

    }


    /**
     * Method converts layers from the proc report object model to a hashmap that
     * the map bean understands
     * 
     * @param mapChart the map bean
     */
    private void setLayers(OLAPESRIMapChart mapChart)
    {
        // Validate the model
        if (_layers != null)
        {
            List layerList = _layers.getLayersList();

            // An empty or missing layer list leaves the chart's current visibilities unchanged.
            if (layerList != null && layerList.size() > 0)
            {

                HashMap layerMap = new HashMap();

                for (int i = 0; i < layerList.size(); i++)
                {
                    Layer layer = (Layer)layerList.get(i);

                    // Duplicate layer names keep the visibility of the last one in the list.
                    layerMap.put(layer.getName(), layer.getVisible());
                }

                mapChart.setLayerVisibilities(layerMap);
            }
        }
    }


    /**
     * Apply the styles defined in the Graph element
     * 
     * @param viewElement Graph
     * @exception GraphException
     */
    @Override
    public void applyStyles(ViewElement viewElement)
            throws GraphException
    {
        // Sizes are computed before the scheme is read, so they are updated even when no scheme
        // exists.
        calculateMaxMinSize();

        // Obtain the Scheme element to retrieve style values
        Scheme scheme = viewElement.getEffectiveStyleScheme();

        if (scheme != null)
        {
            GraphStyle graphStyle = new GraphStyle();
            GraphAdapter.applyStyles((Graph)viewElement, graphStyle, scheme);

            // If no action visible to produce active link, then set label foreground to black
            if (!getChartComponent().isAllActionsVisible())
                graphStyle.getLabelTextStyle().setColor(Color.BLACK);

            getChartComponent().applyGraphStyle(graphStyle);

            if (viewElement instanceof Graph)
            {
                // The cast relies on _baseGraph having been set in createTransformationBean.
                applyGraphScale((OLAPESRIMapChart)_baseGraph, (Graph)viewElement);
            }

            // Apply TBean styles such as border
            applyStyles(viewElement, scheme);
        }
    }


    /**
     * Apply the styles of the graph component to the chart bean.
     * 
     * @param mapChart the chart bean
     * @param reportGraph the XMLReportv2 graph component
     * @param graphStyle the GraphStyle class
     */
    public static void applyStyles(OLAPESRIMapChart mapChart, Graph reportGraph,
            GraphStyle graphStyle)
    {
        // Obtain the Scheme element to retrieve style values
        Scheme scheme = reportGraph.getEffectiveStyleScheme();

        if (scheme != null)
        {
            GraphAdapter.applyStyles(reportGraph, graphStyle, scheme);
            mapChart.applyGraphStyle(graphStyle);
        }
    }


    /**
     * Set the model into the ESRI map bean
     * 
     * @param data OLAPDataSetInterface
     */
    @Override
    public void setModel(OLAPDataSetInterface data)
    {
        getMapComposite().setModel(data);
    }


    /**
     * @see com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter#setRulesContext(com.ralnoro.rpf.Context)
     */
    @Override
    public void setRulesContext(Context rulesContext)
    {
        ESRIMapDataModel dataModel = getOLAPESRIMapChart().getDataModel();
        if (dataModel != null)
        {
            dataModel.setRulesContext(rulesContext);
        }
    }


    /**
     * Return the OLAPESRIMapComposite
     * 
     * @return OLAPESRIMapComposite
     */
    public OLAPESRIMapComposite getMapComposite()
    {
        return (OLAPESRIMapComposite)getTransformationBean();
    }


    /**
     * Return the OLAPESRIMapChart member from the composite
     * 
     * @return OLAPESRIMapChart
     */
    public OLAPESRIMapChart getOLAPESRIMapChart()
    {
        return (OLAPESRIMapChart)getChartComponent();
    }


    /**
     * @see com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter#getChartComponent()
     */
    @Override
    public BaseGraph getChartComponent()
    {
        return (BaseGraph)getMapComposite().getComponent("OLAPGRAPH_CHART");
    }


    public ESRIMapConfig getMapConfig()
    {
        return _mapConfig;
    }


    public void setMapConfig(ESRIMapConfig config)
    {
        _mapConfig = config;
    }


    private static void applyGraphScale(OLAPESRIMapChart mapChart, Graph reportGraph)
    {

        int widthInt = -1;
        int heightInt = -1;

        double dpiScale = 0.0;

        // A missing or null dpiScale leaves the scale at 0, and the width and height are then used
        // unscaled.
        if (reportGraph.getAttributeExtensions().containsKey("style:dpiScale")
                && reportGraph.getAttributeExtensions().getProperty("style:dpiScale") != null)
        {
            dpiScale = new Double(reportGraph.getAttributeExtensions().getProperty(
                    "style:dpiScale"));
        }

        // apply height and width using the dpi scaling factor
        String width = reportGraph.getEffectiveStylePropertyValue("width");

        if (useSpecifiedValue(width))
        {
            // Example: a width of 400px with dpiScale 1.5 gives 600; the cast to int truncates any
            // fraction.
            widthInt = (int)new GraphAdapter.GraphLength(width).getMagnitude("px");
            if (dpiScale > 0)
            {
                widthInt = (int)(widthInt * dpiScale);
            }
            // Width and height are set in separate calls, so each keeps the other's current value
            // when only one is specified.
            mapChart.setSize(widthInt, mapChart.getHeight());
        }

        String height = reportGraph.getEffectiveStylePropertyValue("height");

        if (useSpecifiedValue(height))
        {
            heightInt = (int)new GraphAdapter.GraphLength(height).getMagnitude("py");
            if (dpiScale > 0)
            {
                heightInt = (int)(heightInt * dpiScale);
            }
            mapChart.setSize(mapChart.getWidth(), heightInt);
        }

        // if width AND height are not auto then we have to fix the maximum AND minimum size for the
        // map
        if ((widthInt != -1) && (heightInt != -1))
        {
            mapChart.setMaximumSize(new Dimension(mapChart.getWidth(), mapChart.getHeight()));
            mapChart.setMinimumSize(new Dimension(mapChart.getWidth(), mapChart.getHeight()));
        }

    }


    private static boolean useSpecifiedValue(String width)
    {
        // Null, empty and "auto" (in any case) mean no explicit size.
        return (width != null && !("".equals(width)) && !("auto".equalsIgnoreCase(width)));
    }


    public void setImageActionsActivated(boolean imageActionsActivated)
    {
        this._imageActionsActivated = imageActionsActivated;
    }

}
