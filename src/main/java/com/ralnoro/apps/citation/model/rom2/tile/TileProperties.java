package com.ralnoro.apps.citation.model.rom2.tile;

import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.graph.GraphElementProperties;
import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Display properties of a tile chart: layout, number of category levels shown, the three colors
 * of the color ramp (low, medium, high), border color and label style, besides the common graph
 * element properties.
 */
public class TileProperties extends GraphElementProperties
{
    /**
     * Sizes are kept as strings, each read through PropertyHelper with the given default. Nothing
     * in this class checks a width or height against these limits.
     */
    public static final String MINIMUM_TILE_HEIGHT = PropertyHelper.getProperty("wrs.tile.minimum.height", "150");
    public static final String MINIMUM_TILE_WIDTH = PropertyHelper.getProperty("wrs.tile.minimum.width", "200");
    public static final String MAXIMUM_TILE_HEIGHT = PropertyHelper.getProperty("wrs.tile.maximum.height", "900");
    public static final String MAXIMUM_TILE_WIDTH = PropertyHelper.getProperty("wrs.tile.maximum.width", "1200");
    // Preset sizes, with the same 3:4 height to width ratio as graphs.
    public static final String SMALL_TILE_HEIGHT = PropertyHelper.getProperty("wrs.tile.small.height", "267");
    public static final String SMALL_TILE_WIDTH = PropertyHelper.getProperty("wrs.tile.small.width", "356");
    /**
     * Each preset pair keeps 3:4 exactly: 267×4 = 356×3 = 1068, 435×4 = 580×3 = 1740, 600×4 =
     * 800×3 = 2400. Overriding one property of a pair without the other breaks the ratio.
     */
    public static final String MEDIUM_TILE_HEIGHT = PropertyHelper.getProperty("wrs.tile.medium.height", "435");
    public static final String MEDIUM_TILE_WIDTH = PropertyHelper.getProperty("wrs.tile.medium.width", "580");
    public static final String LARGE_TILE_HEIGHT = PropertyHelper.getProperty("wrs.tile.large.height", "600");
    public static final String LARGE_TILE_WIDTH = PropertyHelper.getProperty("wrs.tile.large.width", "800");

    /** Tile layouts (the ROM tile chart's layout attribute). */
    public static final String LAYOUT_FLOW = "Flow";
    public static final String LAYOUT_TOGGLE = "Toggle";

    private String _layoutType = LAYOUT_FLOW;
    /**
     * Starts at one level. restrictNumberOfLevels only ever lowers it.
     */
    private int _numberOfLevelsShown = 1;
    /**
     * Colors are held as "#RRGGBB" strings; the setters do not check the format.
     */
    private String _lowColor = "#D7656D";
    private String _mediumColor = "#F7F7F7";
    private String _highColor = "#8ECA78";
    private String _borderColor = "#000000";
    private CitationStyle _labelStyle = defaultStyle("#000000", "");

    public TileProperties(CitationTile tile)
    {
        // Every new tile starts at the medium preset size.
        setWidth(MEDIUM_TILE_WIDTH);
        setHeight(MEDIUM_TILE_HEIGHT);
    }

    public String getLayoutType() { return _layoutType; }
    public void setLayoutType(String layoutType) { _layoutType = layoutType; }

    public int getNumberOfLevelsShown() { return _numberOfLevelsShown; }
    public void setNumberOfLevelsShown(int levels) { _numberOfLevelsShown = levels; }

    /** Shows no more levels than there are categories (and at least one). */
    public void restrictNumberOfLevels(int maxLevels)
    {
        // Examples: 3 shown with max 2 gives 2; 3 shown with max 0 gives 1; 1 shown with max 5
        // stays 1.
        if (_numberOfLevelsShown > maxLevels) _numberOfLevelsShown = Math.max(1, maxLevels);
    }

    public String getLowColor() { return _lowColor; }
    public void setLowColor(String color) { _lowColor = color; }

    public String getMediumColor() { return _mediumColor; }
    public void setMediumColor(String color) { _mediumColor = color; }

    public String getHighColor() { return _highColor; }
    public void setHighColor(String color) { _highColor = color; }

    public String getBorderColor() { return _borderColor; }
    public void setBorderColor(String color) { _borderColor = color; }

    public CitationStyle getLabelStyle() { return _labelStyle; }
    public void setLabelStyle(CitationStyle style) { _labelStyle = style; }
}
