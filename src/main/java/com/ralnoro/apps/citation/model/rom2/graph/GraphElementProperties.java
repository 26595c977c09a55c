package com.ralnoro.apps.citation.model.rom2.graph;

import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;

/**
 * Display properties common to graph-like elements (graphs, tiles, geomaps): size, border,
 * title and legend.  Sizes are pixel counts kept as strings, as the property dialogs edit them.
 */
public class GraphElementProperties
{
    public static final String LEGEND_POSITION_BOTTOM = "Bottom";

    /**
     * Null width and height mean no size has been set.
     */
    private String _width = null;
    private String _height = null;
    private boolean _fixedSize = false;
    private boolean _showBorder = true;
    private String _legendPosition = LEGEND_POSITION_BOTTOM;
    /** Color of the legend's border; subclasses set it from their scheme. */
    protected String _legendBorderColor = "#000000";
    /**
     * Each instance builds its own style objects, so changing one element's title or legend style
     * leaves other elements alone.
     */
    private CitationStyle _titleStyle = defaultStyle("#000000", "bold");
    private CitationStyle _legendLabelsStyle = defaultStyle("#000000", "");

    /**
     * Protected: only subclasses are created.
     */
    protected GraphElementProperties()
    {
    }

    /** A text style with the given color and font weight ("" for normal). */
    protected static CitationStyle defaultStyle(String color, String fontWeight)
    {
        CitationStyle style = new CitationStyle();
        style.setFgColor(color);
        style.setWeight(fontWeight);
        return style;
    }

    /** The named style of the scheme, or null when the scheme has none. */
    protected static Style getStyle(Scheme scheme, String styleName)
    {
        // A null scheme gives null without asking anything of it.
        return (scheme == null) ? null : scheme.getStyle(styleName);
    }

    /** A property of a named style of the scheme, or null. */
    protected static String getProperty(Scheme scheme, String styleName, String propertyName)
    {
        Style style = getStyle(scheme, styleName);
        // A missing scheme, style or property all give null, so callers need only one null check.
        return (style == null) ? null : style.getProperty(propertyName);
    }

    public String getWidth() { return _width; }
    public void setWidth(String width) { _width = width; }

    public String getHeight() { return _height; }
    public void setHeight(String height) { _height = height; }

    /** Whether the element keeps the size set by the user rather than sizing itself. */
    public boolean isFixedSize() { return _fixedSize; }
    public void setFixedSize(boolean fixedSize) { _fixedSize = fixedSize; }

    public boolean getShowBorder() { return _showBorder; }
    public void setShowBorder(boolean showBorder) { _showBorder = showBorder; }

    public String getLegendPosition() { return _legendPosition; }
    public void setLegendPosition(String legendPosition) { _legendPosition = legendPosition; }

    public String getLegendBorderColor() { return _legendBorderColor; }
    public void setLegendBorderColor(String color) { _legendBorderColor = color; }

    public CitationStyle getTitleStyle() { return _titleStyle; }
    public void setTitleStyle(CitationStyle style) { _titleStyle = style; }

    public CitationStyle getLegendLabelsStyle() { return _legendLabelsStyle; }
    public void setLegendLabelsStyle(CitationStyle style) { _legendLabelsStyle = style; }
}
