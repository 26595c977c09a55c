/*
 * Stands in for an unfilled slot in the grid: it carries a row and column position and an optional
 * width and height, turns those sizes into a registered style class in applyStyles, and writes an
 * empty table cell that uses that class.
 */
package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.measures.Distance;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

/**
 * Default implementation for placeholder cells used by grid sorters.
 * <p>IMPORTANT NOTE: Due to the display model of HTML browsers, these cells must be rendered
 * in order to display properly.</p>
 */

public class EmptyGridCell implements VisualComponentInterface, LayoutCellInterface {

    private int _row = 0;
    private int _column = 0;
    private Distance _height = null;
    private Distance _width = null;
    /**
     * Null until applyStyles registers a class; write omits the class attribute while it is null.
     */
    private String _styleClassName = null;

    public EmptyGridCell() {
    }

    /**
     * Creates an empty cell at the given grid position.
     *
     * @param row    int row position in grid
     * @param column int column position in grid
     */
    public EmptyGridCell(int row, int column) {
        setRow(row);
        setColumn(column);
    }

    public Distance getHeight() {
        return _height;
    }

    public void setHeight(Distance height) {
        _height = height;
    }

    public Distance getWidth() {
        return _width;
    }

    public void setWidth(Distance width) {
        _width = width;
    }

    public int getRow() {
        return _row;
    }

    public void setRow(int row) {
        _row = row;
    }

    public int getColumn() {
        return _column;
    }

    public void setColumn(int column) {
        _column = column;
    }

    public String getStyleClassName() {
        return _styleClassName;
    }

    public void setStyleClassName(String styleClassName) {
        _styleClassName = styleClassName;
    }

    /**
     * Adds height and width properties only for sizes that are set and registers a style only when
     * at least one exists, so a cell with neither keeps a null class name; colWidth is passed
     * through to the style manager.
     */
    public void applyStyles(StyleManager styleManager, int colWidth) {
        Properties properties = new Properties();
        if (getHeight() != null) {
            properties.setProperty("height", LayoutUtil.correctMeasure(getHeight()));

        }
        if (getWidth() != null) {
            properties.setProperty("width", LayoutUtil.correctMeasure(getWidth()));
        }
        if (properties.size() > 0) {
            String name = styleManager.registerStyleClassContentAutoName(properties, colWidth);
            setStyleClassName(name);
        }
    }

    /**
     * Writes an empty td element whose class attribute appears only when a style class was
     * registered; an IOException from the writer is rethrown as ReportRenderException with a
     * resource-bundle message.
     */
    public void write(Writer writer) throws ReportRenderException {
        StringBuffer sb = new StringBuffer("<td");
        if (getStyleClassName() != null) {
            sb.append(" class=\"");
            sb.append(getStyleClassName());
            sb.append("\"");
        }
        sb.append(">\n</td>\n");
        try {
            writer.write(sb.toString());
        } catch (IOException e) {
            throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("EmptyGridCell.write.IO.txt"));
        }
    }
}
