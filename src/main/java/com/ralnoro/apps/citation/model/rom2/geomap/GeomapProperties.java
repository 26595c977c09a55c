package com.ralnoro.apps.citation.model.rom2.geomap;

import com.ralnoro.apps.citation.model.rom2.graph.GraphElementProperties;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * Display properties of a geographic map: how regions are colored (coloration, number of colors,
 * what the colors stand for), the color of the selected region, the border, the map layers
 * (GeomapLayer) and whether region and measure values are labelled, besides the common graph
 * element properties.
 */
public class GeomapProperties extends GraphElementProperties
{
    /**
     * Read once when the class loads; later changes to the properties are not seen.
     */
    private static final int MINIMUM_MAP_HEIGHT_AS_INT = PropertyHelper.getPropertyAsInt("wrs.geomap.minimum.height", 150);
    private static final int MINIMUM_MAP_WIDTH_AS_INT = PropertyHelper.getPropertyAsInt("wrs.geomap.minimum.width", 200);
    private static final int MAXIMUM_MAP_HEIGHT_AS_INT = PropertyHelper.getPropertyAsInt("wrs.geomap.maximum.height", 900);
    private static final int MAXIMUM_MAP_WIDTH_AS_INT = PropertyHelper.getPropertyAsInt("wrs.geomap.maximum.width", 1200);
    /**
     * String forms for the setters, which take sizes as strings.
     */
    public static final String MINIMUM_MAP_HEIGHT = String.valueOf(MINIMUM_MAP_HEIGHT_AS_INT);
    public static final String MINIMUM_MAP_WIDTH = String.valueOf(MINIMUM_MAP_WIDTH_AS_INT);
    public static final String MAXIMUM_MAP_HEIGHT = String.valueOf(MAXIMUM_MAP_HEIGHT_AS_INT);
    public static final String MAXIMUM_MAP_WIDTH = String.valueOf(MAXIMUM_MAP_WIDTH_AS_INT);
    // Preset sizes, with the same 3:4 height to width ratio as graphs.
    public static final String SMALL_MAP_HEIGHT = PropertyHelper.getProperty("wrs.geomap.small.height", "267");
    /**
     * The defaults keep the ratio: 267/356, 435/580 and 600/800 are all 0.75. Configured values
     * are used as given.
     */
    public static final String SMALL_MAP_WIDTH = PropertyHelper.getProperty("wrs.geomap.small.width", "356");
    public static final String MEDIUM_MAP_HEIGHT = PropertyHelper.getProperty("wrs.geomap.medium.height", "435");
    public static final String MEDIUM_MAP_WIDTH = PropertyHelper.getProperty("wrs.geomap.medium.width", "580");
    public static final String LARGE_MAP_HEIGHT = PropertyHelper.getProperty("wrs.geomap.large.height", "600");
    public static final String LARGE_MAP_WIDTH = PropertyHelper.getProperty("wrs.geomap.large.width", "800");

    private String _coloration = null;
    private int _colorRegionsUsing = 0;
    /**
     * New maps color regions in 5 colors.
     */
    private int _numberOfColors = 5;
    /**
     * Defaults: yellow for the selected region, black for borders.
     */
    private String _selectedRegionColor = "#FFFF00";
    private String _borderColor = "#000000";
    /**
     * Never null: the setter turns null into an empty list.
     */
    private List _layers = new ArrayList();
    private boolean _regionAndMeasureValueLabels = false;

    public GeomapProperties(CitationGeomap geomap)
    {
        // New maps start at the medium preset, 580 wide by 435 high.
        setWidth(MEDIUM_MAP_WIDTH);
        setHeight(MEDIUM_MAP_HEIGHT);
    }

    public static Dimension getMinimumGraphSize()
    {
        // Dimension takes width first, then height.
        return new Dimension(MINIMUM_MAP_WIDTH_AS_INT, MINIMUM_MAP_HEIGHT_AS_INT);
    }

    public static Dimension getMaximumGraphSize()
    {
        return new Dimension(MAXIMUM_MAP_WIDTH_AS_INT, MAXIMUM_MAP_HEIGHT_AS_INT);
    }

    /** The color rendering algorithm of the map (the ROM map's render algorithm). */
    public String getColoration() { return _coloration; }
    public void setColoration(String coloration) { _coloration = coloration; }

    /** What the region colors stand for (an index into the measures offered). */
    public int getColorRegionsUsing() { return _colorRegionsUsing; }
    public void setColorRegionsUsing(int using) { _colorRegionsUsing = using; }

    public int getNumberOfColors() { return _numberOfColors; }
    public void setNumberOfColors(int n) { _numberOfColors = n; }

    public String getSelectedRegionColor() { return _selectedRegionColor; }
    public void setSelectedRegionColor(String color) { _selectedRegionColor = color; }

    public String getBorderColor() { return _borderColor; }
    public void setBorderColor(String color) { _borderColor = color; }

    /** The map layers (GeomapLayer), in drawing order. */
    public List getLayers() { return _layers; }
    /**
     * The list is kept as given, not copied.
     */
    public void setLayers(List layers) { _layers = (layers == null) ? new ArrayList() : layers; }

    public boolean isRegionAndMeasureValueLabels() { return _regionAndMeasureValueLabels; }
    public void setRegionAndMeasureValueLabels(boolean labels) { _regionAndMeasureValueLabels = labels; }
}
