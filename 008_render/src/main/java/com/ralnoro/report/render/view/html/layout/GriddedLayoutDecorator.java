package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.measures.Distance;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.VisualContainerInterface;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

/**
 * The GriddedLayoutDecorator class is responsible for rendering a VisualContainer
 * to a HTML table cell. It provides access to the "style" so that it can be applied
 * to the cell. This class registers the styles using the StyleManager and requires
 * the StyleManager to be passed to applyStyles(). The writeStart and writeEnd
 * interface methods are implemented to render the table cell.
 *
 */
public class GriddedLayoutDecorator extends AbstractLayoutDecorator implements LayoutCellInterface {

    /**
     * Zero means no position was set; the constructor only copies a row or column above zero from
     * the constraint.
     */
    private int _row = 0;
    private int _column = 0;
    /**
     * Spans stay 0 unless the constraint gives more than 1, so any value of 1 or less renders no
     * colspan or rowspan attribute.
     */
    private int _columnSpan = 0;
    private int _rowSpan = 0;
    /**
     * Height and width stay null when there is neither a constraint size nor a parent to take the
     * layout's default from.
     */
    private Distance _height = null;
    private Distance _width = null;

    /**
     * Constructor
     *
     * @param constraintElement - The layout constraint associated with the ViewElement
     * associated with this decorator.
     */
    public GriddedLayoutDecorator(ConstraintElement constraintElement) {
        super(constraintElement);

        // The cast requires the constraint to be a GriddedConstraint; any other ConstraintElement
        // type throws ClassCastException here.
        GriddedConstraint constraint = (GriddedConstraint) getConstraintElement();

        // Nothing to apply without a constraint
        if (constraint == null) {
            return;
        }

        // Set row and column properties
        if (constraint.getColumn() > 0) {
            setColumn(constraint.getColumn());
        }
        if (constraint.getRow() > 0) {
            setRow(constraint.getRow());
        }
        if (constraint.getColumnSpan() > 1) {
            setColumnSpan(constraint.getColumnSpan());
        }
        if (constraint.getRowSpan() > 1) {
            setRowSpan(constraint.getRowSpan());
        }

        // Get height
        if (constraint.getHeight() == null) {
            // With no explicit height, the row height of the grandparent container's GriddedLayout
            // is used. That grandparent must implement VisualContainerInterface and carry a
            // GriddedLayout, or the casts fail.
            ReportElement parent = constraint.getParent();
            if (parent != null) {
                GriddedLayout layout = (GriddedLayout) ((VisualContainerInterface) parent.getParent())
                        .getLayout();
                setHeight(layout.getRowHeight());
            }
        } else {
            setHeight(constraint.getHeight());
        }

        // Get width
        if (constraint.getWidth() == null) {
            // Width follows the same rule as height, using the layout's column width as the
            // default.
            if (constraint.getParent() != null) {
                GriddedLayout layout = (GriddedLayout) ((VisualContainerInterface) constraint.getParent()
                        .getParent()).getLayout();
                setWidth(layout.getColumnWidth());
            }
        } else {
            setWidth(constraint.getWidth());
        }
    }

    /**
     * Setter method for property height.
     *
     * @param height - Height of Cell.
     */
    public void setHeight(Distance height) {
        this._height = height;
    }

    /**
     * Getter method for property height.
     *
     * @return Height of Cell Distance.
     */
    public Distance getHeight() {
        return this._height;
    }

    /**
     * Setter method for property width.
     *
     * @param width - Width of Cell.
     */
    public void setWidth(Distance width) {
        this._width = width;
    }

    /**
     * Getter method for property width.
     *
     * @return Width of Cell Distance.
     */
    public Distance getWidth() {
        return this._width;
    }

    /**
     * Setter method for property row.
     *
     * @param row - Row Number of Cell.
     */
    public void setRow(int row) {
        this._row = row;
    }

    /**
     * Getter method for property row.
     *
     * @return Row Number of Cell.
     */
    public int getRow() {
        return this._row;
    }

    /**
     * Setter method for property column.
     *
     * @param column - Column Number of Cell.
     */
    public void setColumn(int column) {
        this._column = column;
    }

    /**
     * Getter method for property column.
     *
     * @return Column Number of Cell.
     */
    public int getColumn() {
        return this._column;
    }

    /**
     * Setter method for property rowSpan.
     *
     * @param rowSpan - Row Span of Cell.
     */
    public void setRowSpan(int rowSpan) {
        this._rowSpan = rowSpan;
    }

    /**
     * Getter method for property rowSpan.
     *
     * @return Row Span of Cell.
     */
    public int getRowSpan() {
        return this._rowSpan;
    }

    /**
     * Setter method for property columnSpan.
     *
     * @param columnSpan - Column Span of Cell
     */
    public void setColumnSpan(int columnSpan) {
        this._columnSpan = columnSpan;
    }

    /**
     * Getter method for property columnSpan.
     *
     * @return Column Span of Cell.
     */
    public int getColumnSpan() {
        return this._columnSpan;
    }

    /**
     * Applies the styles for the decorator. This method uses the StyleManager instance
     * passed in to add new named styles. The grouping number is the number used in
     * the style names.
     *
     * @param styleManagerInstance - The StyleManager instance (passed by calling method)
     * @param grouping - Number to make the style name unique
     */
    public void applyStyles(StyleManager styleManagerInstance, int grouping) {
        // Set HTML styles based on constraints
        Properties styles = new Properties();
        if (getHeight() != null) {
            styles.setProperty("height",
                    LayoutUtil.correctMeasure(getHeight()));
        }
        // A cell spanning several columns drops its single-column width, so the spanned columns
        // set the size. This changes the decorator's width for good, not only for this style.
        if (getColumnSpan() > 1) {
            setWidth(null);
        }
        if (getWidth() != null) {
            styles.setProperty("width",
                    LayoutUtil.correctMeasure(getWidth()));
        }

        // Register the new style class in the StyleManager
        if (styles.size() > 0) {
            // This local is never read.
            String stylePrefix = null;
            // A style class is registered only when at least one of height or width is set;
            // otherwise the class name stays unset and writeStart writes no class attribute.
            setStyleClassName(
                    styleManagerInstance.registerStyleClassContentAutoName(
                    styles, grouping));
        }
    }

    /**
     * Writes the opening HTML for the gridded layout decorator. This includes the
     * opening table cell &lt;td&gt; element.
     *
     * @param writerInstance - java.io.Writer instance that is passed by calling method
     * @throws com.ralnoro.report.render.ReportRenderException
     */
    public void writeStart(Writer writerInstance) throws ReportRenderException {
        // Get the GriddedConstraint, since the layout decorator uses that object
        GriddedConstraint constraint = (GriddedConstraint) getConstraintElement();

        // Build up value HTML table cell for rendering
        StringBuffer html = new StringBuffer();
        html.append("<td");
        if (getStyleClassName() != null) {
            // CSS style class is applied to publish height and width to the <td>
            html.append(" class=\"");
            html.append(getStyleClassName());
            html.append("\"");
        }
        if (getColumnSpan() > 1) {
            html.append(" colspan=\"");
            html.append(String.valueOf(getColumnSpan()));
            html.append("\"");
        }
        if (getRowSpan() > 1) {
            html.append(" rowspan=\"");
            html.append(String.valueOf(getRowSpan()));
            html.append("\"");
        }
        // Alignment strings are compared with equals, so getHalign and getValign must never return
        // null.
        if (!constraint.getHalign().equals("")) {
            html.append(" align=\"");
            html.append(constraint.getHalign());
            html.append("\"");
        }
        if (!constraint.getValign().equals("")) {
            html.append(" valign=\"");
            html.append(constraint.getValign());
            html.append("\"");
        }
        html.append(">");

        // Write value to Writer provided
        try {
            // A newline follows the opening tag so the child content begins on its own line.
            writerInstance.write(html + "\n");
        } catch (IOException e) {
            throw new ReportRenderException(e,
                    RenderTextResourceBundle.getStringResource(
                    "GriddedLayoutDecorator.writeStart.IO.txt"));
        }
    }

    /**
     * Writes the closing HTML for the gridded layout decorator. This includes the
     * closing table cell &lt;/td&gt; element.
     *
     * @param writerInstance - java.io.Writer instance that is passed by calling method
     * @throws com.ralnoro.report.render.ReportRenderException
     */
    public void writeEnd(Writer writerInstance)
            throws ReportRenderException {
        // Write value to Writer provided
        try {
            writerInstance.write("\n</td>\n");
        } catch (IOException e) {
            throw new ReportRenderException(e,
                    RenderTextResourceBundle.getStringResource(
                    "GriddedLayoutDecorator.writeEnd.IO.txt"));
        }
    }
}
