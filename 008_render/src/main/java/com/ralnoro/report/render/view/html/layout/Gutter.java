package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.measures.Distance;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

/**
 * An empty grid cell that renders the spacing between rows or columns of a
 * gridded layout.
 */
public class Gutter extends EmptyGridCell {

    /**
     * Turns on the background for the purpose of identifying the Gutter placement.
     */
    public static boolean _backgroundOn = false;
    /**
     * The row gutter size (height) for the gutter type. If a gutter is used to
     * separate the left and right columns, then the gutter type must be defined
     * to produce the appropriate height. Likewise, if the top and bottom rows are
     * separated, the gutter must define the width.
     */
    protected Distance _rowGutter = null;
    /**
     * The column gutter size (width) for the gutter type. If a gutter is used to
     * separate the left and right columns, then the gutter type must be defined
     * to produce the appropriate width. Likewise, if the top and bottom rows are
     * separated, the gutter must define the height.
     */
    protected Distance _columnGutter = null;

    /**
     * Constructor
     *
     * @param row - row index of the gutter
     * @param column - column index of the gutter
     */
    public Gutter(int row, int column) {
        super(row, column);
    }

    /**
     * Get the row gutter (height)
     *
     * @return - gutter height
     */
    public Distance getRowGutter() {
        return _rowGutter;
    }

    /**
     * Set the row gutter (height)
     *
     * @param param - gutter height
     */
    public void setRowGutter(Distance param) {
        this._rowGutter = param;
    }

    /**
     * Get the column gutter (width)
     *
     * @return - gutter width
     */
    public Distance getColumnGutter() {
        return _columnGutter;
    }

    /**
     * Set the column gutter (width)
     *
     * @param param - gutter width
     */
    public void setColumnGutter(Distance param) {
        this._columnGutter = param;
    }

    /**
     * Set background 'on' or 'off'
     *
     * @param backgroundSetting - true to show the background
     */
    public static void setBackground(boolean backgroundSetting) {
        _backgroundOn = backgroundSetting;
    }

    /**
     * Check to see if the background is on
     *
     * @return - true if background on, false if background is not on
     */
    public static boolean isBackground() {
        return _backgroundOn;
    }

    /**
     * Registers a style class holding the gutter's height and width.
     *
     * @param styleManagerInstance - The StyleManager instance
     * @param grouping - Number to make the style name unique
     */
    public void applyStyles(StyleManager styleManagerInstance, int grouping) {
        Properties styles = new Properties();

        // If the rowGutter or colGutter is NOT null, then insert a background
        if ((getRowGutter() != null) || (getColumnGutter() != null)) {

            // If the user wants to view the background, then apply gray
            if (isBackground()) {
                // Gray is used only to make gutter placement visible. It is added only when at
                // least one gutter size is set.
                styles.setProperty("backgroundColor", "gray");
            }

            if (getRowGutter() != null) {
                styles.setProperty("height",
                        LayoutUtil.correctMeasure(getRowGutter()));
            }
            if (getColumnGutter() != null) {
                styles.setProperty("width",
                        LayoutUtil.correctMeasure(getColumnGutter()));
            }
        }

        // Register the new style class in the StyleManager
        if (styles.size() > 0) {
            setStyleClassName(styleManagerInstance.registerStyleClassContentAutoName(
                    styles,
                    grouping));
        }
    }

    // Writes the gutter cell
    public void write(Writer writerInstance) throws ReportRenderException {
        // Determine which gutter size is not null to output the gutter
        StringBuffer contents = new StringBuffer();

        // If the rowGutter or colGutter is NOT null, then insert a background
        if ((getRowGutter() != null) || (getColumnGutter() != null)) {
            // If both gutter sizes are null, nothing is written, not even an empty cell.
            contents.append("<td");
            if (getStyleClassName() != null) {
                contents.append(" class=\"");
                contents.append(getStyleClassName());
                contents.append("\"");
            }
            contents.append(">\n");

            // The image carries the same class as the cell, so it takes the gutter's width and
            // height. It is added only when a column gutter is set.
            if ((getStyleClassName() != null) && (getColumnGutter() != null)) {
                contents.append("<img name=\"gutter\" src=\"images/gutter.png\" class=\"");
                contents.append(getStyleClassName());
                contents.append("\" />\n");
            }

            contents.append("</td>\n");
        }

        try {
            // Write the contents to the Writer
            writerInstance.write(contents.toString());
        } catch (IOException e) {
            throw new ReportRenderException(e,
                    RenderTextResourceBundle.getStringResource(
                    "Gutter.write.IO.txt"));
        }
    }
}
