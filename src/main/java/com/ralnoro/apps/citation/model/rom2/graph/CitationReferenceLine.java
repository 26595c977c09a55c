package com.ralnoro.apps.citation.model.rom2.graph;

import com.ralnoro.apps.citation.model.rom2.CitationStyle;

/**
 * A reference line of a graph: a line drawn across the graph at a value of a data item, with a
 * label.  The data item is named by its result set id; date items carry their value as a date
 * string.  The line's thickness is a point size string ("0 pt" for an invisible line).
 */
public class CitationReferenceLine
{
    private String _dataItem;
    private String _value;
    private String _label;
    /**
     * Defaults: not a date, a black line of thickness LINE_THICKNESS_ONE, and a new label style
     * object for each line, so two lines never start out sharing one style.
     */
    private boolean _date = false;
    private String _lineColor = "#000000";
    private String _lineThickness = GraphProperties.LINE_THICKNESS_ONE;
    private CitationStyle _labelStyle = new CitationStyle();

    /**
     * Only the item, value and label are given here; date flag, color, thickness and label style
     * keep the defaults above.
     */
    public CitationReferenceLine(String dataItem, String value, String label)
    {
        _dataItem = dataItem;
        _value = value;
        _label = label;
    }

    /** Result set id of the data item the line is drawn for. */
    public String getDataItem() { return _dataItem; }
    public void setDataItem(String dataItem) { _dataItem = dataItem; }

    public String getValue() { return _value; }
    public void setValue(String value) { _value = value; }

    public String getLabel() { return _label; }
    public void setLabel(String label) { _label = label; }

    /** Whether the data item is a date (its value is a date string). */
    public boolean isDate() { return _date; }
    public void setDate(boolean date) { _date = date; }

    public String getLineColor() { return _lineColor; }
    public void setLineColor(String color) { _lineColor = color; }

    public String getLineThickness() { return _lineThickness; }
    public void setLineThickness(String thickness) { _lineThickness = thickness; }

    public CitationStyle getLabelStyle() { return _labelStyle; }
    public void setLabelStyle(CitationStyle style) { _labelStyle = style; }

    public String toString()
    {
        // For logs only, e.g. an item "x" with value "5" and label "Goal" gives
        // CitationReferenceLine[x=5, Goal].
        return "CitationReferenceLine[" + _dataItem + "=" + _value + ", " + _label + "]";
    }
}
