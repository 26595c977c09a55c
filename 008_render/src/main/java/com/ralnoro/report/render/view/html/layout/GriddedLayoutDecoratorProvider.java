package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * The GriddedLayoutDecoratorProvider class is responsible for rendering the
 * List of child VisualElements (and empty components) to an HTML table. It
 * sorts the child components based on their position in the table and provides
 * access to the "style" so that it can be applied to the cell. In addition, the
 * Container style is assigned to the &lt;table&gt;. The writeStart and writeEnd
 * interface methods are implemented to render the table.
 *
 */
public class GriddedLayoutDecoratorProvider extends AbstractLayoutDecoratorProvider {

    /**
     * Row height.
     */
    private Length _rowHeight = null;
    /**
     * Column width.
     */
    private Length _columnWidth = null;
    /**
     * When true, writeStart adds border="1px" to the outer layout table.
     */
    private boolean _borderOn = false;
    private GriddedColumnMap _griddedColumnMap = null;
    private GriddedRowMap _griddedRowMap = null;
    private String _noPaddingTableStyleClass = null;

    /**
     * The constructor.
     *
     * @param viewElementList - List of visual adapters
     * @param layoutElement - The layout element
     */
    public GriddedLayoutDecoratorProvider(List viewElementList, LayoutElement layoutElement) {
        super(viewElementList, layoutElement);
    }

    /**
     * Get the row height.
     *
     * @return - (com.ralnoro.report.models.layout.Length)
     */
    public Length getRowHeight() {
        return _rowHeight;
    }

    /**
     * Get the column width.
     *
     * @return - (com.ralnoro.report.models.layout.Length)
     */
    public Length getColumnWidth() {
        return _columnWidth;
    }

    /**
     * Set the row height.
     *
     * @param param - Row height of cell
     */
    public void setRowHeight(Length param) {
        this._rowHeight = param;
    }

    /**
     * Set the column width.
     *
     * @param param - Column width of the cell
     */
    public void setColumnWidth(Length param) {
        this._columnWidth = param;
    }

    /**
     * Sets the row height. No error checking is performed on the parameter. If the
     * magnitude of the Length is zero or less, the value is assumed not to be
     * provided and the height is set to null.
     *
     * @param param - Row height of cell
     */
    public void applyRowHeight(Length param) {
        // A magnitude of zero or less counts as unset and stores null. A null parameter also ends
        // up as null through the else branch.
        if ((param != null) && (param.getMagnitude() <= 0)) {
            setRowHeight(null);
        } else {
            setRowHeight(param);
        }
    }

    /**
     * Sets the column width. No error checking is performed on the parameter. If the
     * magnitude of the Length is zero or less, the value is assumed not to be
     * provided and the width is set to null.
     *
     * @param param - Column width of cell
     */
    public void applyColumnWidth(Length param) {
        if ((param != null) && (param.getMagnitude() <= 0)) {
            setColumnWidth(null);
        } else {
            setColumnWidth(param);
        }
    }

    /**
     * This method is responsible for sorting the elements in the _elements list
     * and populating the _elementsInSequence property. The _elements list contains
     * visual adapters. This method iterates through them and creates a
     * GriddedLayoutDecorator for each one. The decorator instances are set onto the
     * adaptor for further inspection.
     *
     */
    public void sortElementsInSequence() {
        // The _layoutElement is stored as a LayoutElement to abstract the layout type.
        // It is necessary to cast this member variable to a GriddedLayout so that
        // we can obtain the Column and Row information.
        GriddedLayout grid = (GriddedLayout) super._layoutElement;

        // Setup the GriddedColumnMap and the GriddedRowMap
        List columnList = grid.getGriddedColumnList();
        // The column and row maps let sizes declared on grid columns and rows override the sizes
        // worked out from each cell's constraint.
        this._griddedColumnMap = new GriddedColumnMap(columnList);
        List rowList = grid.getGriddedRowList();
        this._griddedRowMap = new GriddedRowMap(rowList);

        // Put the layout element into the ElementGridSorter, which uses an intermediate
        // row/column numbering system
        ElementGridSorterInterface sorter = new ElementGridSorter(grid);

        // Sort the adaptors out into 3 groups:
        List sortedList = new LinkedList();
        List nullList = new LinkedList();
        List outOfRangeList = new LinkedList();
        Iterator iter = this._elements.iterator();

        // Loop thru elements
        while (iter.hasNext()) {
            VisualAdapterInterface adaptor =
                    (VisualAdapterInterface) iter.next();
            // Each adaptor's view element must be a VisualElement with either a GriddedConstraint
            // or no constraint; any other type throws ClassCastException.
            GriddedConstraint constraint = (GriddedConstraint) ((VisualElement) adaptor.getViewElement()).getConstraint();
            if (constraint == null) {
                nullList.add(adaptor);
                continue;
            }
            int adaptorRow = ((GriddedConstraint) constraint).getRow();
            int adaptorColumn = ((GriddedConstraint) constraint).getColumn();
            // Row and column both equal to -1 marks an unplaced constraint, which is handled the
            // same as having no constraint at all.
            if ((adaptorRow != -1) || (adaptorColumn != -1)) {
                // This is a properly defined constraint.... Check if it is within the bounds
                // of the grid and place it on the list
                boolean inBounds = isValidConstraint((GriddedConstraint) constraint);
                if (inBounds) {
                    sortedList.add(adaptor);
                } else {
                    outOfRangeList.add(adaptor);
                }
            } else {
                // This was found to be a null constraint
                nullList.add(adaptor);
            }
        }

        // Now, take outOfRangeList and add to end of sorted list
        iter = outOfRangeList.iterator();
        // Final order: in-bounds elements first, then out-of-bounds ones, then unplaced ones. Each
        // group keeps its original order.
        while (iter.hasNext()) {
            Object obj = iter.next();
            sortedList.add(obj);
        }

        // Now, take nullList and add to end of sorted list
        iter = nullList.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            sortedList.add(obj);
        }

        // Store the sorted list onto the object
        this._elements = sortedList;

        // Construct the ProviderDecorator
        iter = this._elements.iterator();
        while (iter.hasNext()) {

            VisualAdapterInterface adaptor =
                    (VisualAdapterInterface) iter.next();
            VisualElement viewElement = (VisualElement) adaptor.getViewElement();
            // This can be null for elements taken from nullList. The decorator copes with that,
            // and such elements are given row and column -1, the same as an unplaced constraint.
            ConstraintElement constraint = viewElement.getConstraint();

            // Debug information (provides way to track through expected layout)
            if (Logger.isDebugEnabled()) {
                Logger.debug("\nViewElement : \"" + viewElement + "\", LayoutConstraint : \""
                        + constraint + "\"",
                        this.getClass().getName());
            }

            GriddedLayoutDecorator layoutDecorator =
                    new GriddedLayoutDecorator(constraint);
            adaptor.setLayoutDecorator(layoutDecorator);

            // Here we synchronize the layout decorator size with what exists in the
            // column map. Remember that the GridCell (using layout constraints) defines
            // the actual row and column that the child element is assigned to. The
            // GridCell will set the height and width properties on the layout decorator,
            // but a specific column size could be dictated by the constraints from a prior
            // layout element.
            int col = (constraint == null) ? -1 : ((GriddedConstraint)constraint).getColumn();
            if (this._griddedColumnMap.hasConstraint(col)) {
                Distance medianWidth = 
                this._griddedColumnMap.getSize(col);
                // A size of zero or less with a horizontal fill is treated as a weight.
                String fill = ((GriddedConstraint)constraint).getFill();
                // Example: a column declared as "0 px" whose cell fills horizontally becomes "1
                // wt". correctWeights later turns that weight into a percentage of its row's total
                // weight.
                if ((medianWidth != null) &&
                        (medianWidth.getMagnitude() <= 0) &&
                        (fill.equals("horizontal"))) {
                    // Because it filled the cell horizontally, use a weight of 1.
                    layoutDecorator.setWidth(new Distance("1 wt"));
                } else {
                    layoutDecorator.setWidth(medianWidth);
                }
            }
            int row = (constraint == null) ? -1 : ((GriddedConstraint)constraint).getRow();
            if (this._griddedRowMap.hasConstraint(row)) {
                Distance medianHeight = 
                this._griddedRowMap.getSize(row);
                layoutDecorator.setHeight(medianHeight);
            }

            // Place elements into the ElementSorter
            sorter.setElement(row,
                    col,
                    adaptor,
                    layoutDecorator);
        }

        // Now recalculate the weights to percentages of the total
        correctWeights(sorter);

        // Sort the elements of the ElementGridSorter
        sorter.sortElements();

        // Retrieve the Sorted List and set onto _elementsInSequence
        this._elementsInSequence = sorter.getSortedElements();
    }

    /**
     * Confirms the constraint defined for a VisualElement falls in the bounds for
     * this layout element. If an element's constraint is not within the bounds of
     * the layout element, the element is rendered after the elements in bounds.
     * No exception is thrown.
     *
     * @param constraint - A GriddedConstraint object. This would be pulled from the
     * VisualElement.
     *
     * @return True if the constraint is valid, otherwise false.
     */
    private boolean isValidConstraint(GriddedConstraint constraint) {
        boolean valid = true;

        // The _layoutElement is stored as a LayoutElement to abstract the layout type.
        // It is necessary to cast this member variable to a GriddedLayout so that
        // we can obtain the Column and Row information.
        GriddedLayout grid = (GriddedLayout) super._layoutElement;
        int maxRow = grid.getRows();
        int maxColumn = grid.getColumns();

        // Only upper bounds are checked here. A row or column of zero, or -1 on one axis only,
        // still counts as valid.
        if ((constraint.getRow() > maxRow) || (constraint.getColumn() > maxColumn)) {
            valid = false;
        }
        return valid;
    }

    /**
     * Apply the styles to the ViewElements that have been decorated with a
     * LayoutDecorator. The styles used in the ViewDecorator implement the style
     * from the container as well as the row height and column width. The height
     * and width values are derived from the layout constraints on the children.
     *
     * @param styleGeneratorGroup - (int) The number used to uniquely name the styles
     */
    public void applyStyles(int styleGeneratorGroup) {

        // Loop through the entire sequence once. The cell height, width, and style
        // must be collected and added to the style maintained in the StyleManager.
        Iterator iter = this._elementsInSequence.iterator();

        // Loop thru elements
        while (iter.hasNext()) {
            Object obj = iter.next();
            // Empty cells and gutters style themselves. Adaptors rely on the decorator set during
            // sortElementsInSequence, so that method must run first.
            if (obj instanceof LayoutCellInterface) {
                LayoutCellInterface emptyCell = (LayoutCellInterface) obj;
                emptyCell.applyStyles(getStyleManager(), styleGeneratorGroup);
            } else if (obj instanceof VisualAdapterInterface) {
                VisualAdapterInterface adaptor =
                        (VisualAdapterInterface) obj;
                GriddedLayoutDecorator layoutDecorator =
                        (GriddedLayoutDecorator) adaptor.getLayoutDecorator();
                layoutDecorator.applyStyles(getStyleManager(), styleGeneratorGroup);
            }
        }

        // Now apply the styles onto this index the provider represents
        ViewElement viewElement = (ViewElement) super._layoutElement.getParent();
        // Only the four padding properties of the container's effective style are copied, and only
        // those that are not null. They go onto the outer table so there is space between the
        // container edge and the grid.
        Style style = viewElement.getEffectiveStyle();
        Properties styles = new Properties();

        // We are dealing with the padding on the container Style. Take these values and
        // put them in the Table Style to provide space between the edge of the Container
        // and the children.
        String prop = null;
        prop = "paddingBottom";
        String padding = style.getEffectiveStylePropertyValue(prop);
        if (padding != null) {
            styles.setProperty(prop, padding);
        }
        prop = "paddingLeft";
        padding = style.getEffectiveStylePropertyValue(prop);
        if (padding != null) {
            styles.setProperty(prop, padding);
        }
        prop = "paddingRight";
        padding = style.getEffectiveStylePropertyValue(prop);
        if (padding != null) {
            styles.setProperty(prop, padding);
        }
        prop = "paddingTop";
        padding = style.getEffectiveStylePropertyValue(prop);
        if (padding != null) {
            styles.setProperty(prop, padding);
        }

        // Styles within parent container's table
        styles.setProperty("width", "100%");
        setStyleClass(
                getStyleManager().registerStyleClassContentAutoName(
                styles,
                styleGeneratorGroup));

        // Now set the Styles for the inner table
        styles = new Properties();
        // The inner table gets a separate class that sets width only, so the container's padding
        // is not applied a second time.
        styles.setProperty("width", "100%");
        setNoPaddingTableStyleClass(
                getStyleManager().registerStyleClassContentAutoName(
                styles,
                styleGeneratorGroup));
    }

    /**
     * After the grid cells have been put into the sorter, this method is called to set
     * the weighted values to percent where appropriate. The widths are totalled per
     * row and the heights per column; each weighted value is then converted to a
     * percentage of its total.
     *
     * @param sorter - ElementGridSorter
     */
    private void correctWeights(ElementGridSorterInterface sorter) {
        com.ralnoro.report.render.Logger.info("Entering correctWeights(ElementGridSorter gridSorter)", this.getClass().getName());

        int rows = sorter.getNumberOfRows();
        int columns = sorter.getNumberOfColumns();

        // Create an array for accumulating the total weights for the rows and
        // the columns.
        double[] rowWeight = new double[rows];
        double[] columnWeight = new double[columns];

        // Loop through each of the elements in the ElementGridSorter and accumulate
        // the length property.
        for (int loop1 = 1; loop1 <= (rows * 2); loop1 = loop1 + 2) {
            for (int loop2 = 1; loop2 <= (columns * 2); loop2 = loop2 + 2) {
                VisualComponentInterface adaptor =
                        sorter.getElement(loop1, loop2);
                if (adaptor != null) {
                    Length size1 = null;
                    Length size2 = null;
                    if (adaptor instanceof VisualAdapterInterface) {
                        GriddedLayoutDecorator layoutDecorator =
                                (GriddedLayoutDecorator) ((VisualAdapterInterface) adaptor).getLayoutDecorator();
                        size1 = (Length) layoutDecorator.getWidth();
                        size2 = (Length) layoutDecorator.getHeight();
                    } else if (adaptor instanceof EmptyGridCell) {
                        size1 = (Length) ((EmptyGridCell) adaptor).getWidth();
                        size2 = (Length) ((EmptyGridCell) adaptor).getHeight();
                    }
                    // Units are compared with ==, which only matches when the unit string is the
                    // same instance as the literal "wt".
                    if ((size1 != null) && size1.getUnit() == "wt") {
                        double measure = size1.getMagnitude();
                        // Width weights are summed per row because the cells across one row share
                        // that row's width. Height weights are summed per column.
                        rowWeight[(loop1 - 1) / 2] += measure;
                    }
                    if ((size2 != null) && size2.getUnit() == "wt") {
                        double measure = size2.getMagnitude();
                        columnWeight[(loop2 - 1) / 2] += measure;
                    }
                }
            }
        }

        // Now loop back through and adjust the values if the Length is using
        // 'wt' units.
        for (int loop1 = 1; loop1 <= (rows * 2); loop1 = loop1 + 2) {
            for (int loop2 = 1; loop2 <= (columns * 2); loop2 = loop2 + 2) {
                VisualComponentInterface element = sorter.getElement(loop1, loop2);
                if (element != null) {
                    if (element instanceof VisualAdapterInterface) {
                        VisualAdapterInterface adaptor = (VisualAdapterInterface) element;
                        GriddedLayoutDecorator layoutDecorator =
                                (GriddedLayoutDecorator) adaptor.getLayoutDecorator();
                        // A total of zero means the row has no weighted cells, so its widths are
                        // left as they are.
                        if (rowWeight[(loop1 - 1) / 2] > 0) {
                            layoutDecorator.setWidth(LayoutUtil.convertWeightToPercent(
                                    (Length) layoutDecorator.getWidth(),
                                    rowWeight[(loop1 - 1) / 2]));
                        }
                        if (columnWeight[(loop2 - 1) / 2] > 0) {
                            layoutDecorator.setHeight(LayoutUtil.convertWeightToPercent(
                                    (Length) layoutDecorator.getHeight(),
                                    columnWeight[(loop2 - 1) / 2]));
                        }
                    } else if (element instanceof VisualComponentInterface) {
                        EmptyGridCell gridCell = (EmptyGridCell) element;
                        if (rowWeight[(loop1 - 1) / 2] > 0) {
                            gridCell.setWidth(LayoutUtil.convertWeightToPercent(
                                    (Length) gridCell.getWidth(),
                                    rowWeight[(loop1 - 1) / 2]));
                        }
                        if (columnWeight[(loop2 - 1) / 2] > 0) {
                            gridCell.setHeight(LayoutUtil.convertWeightToPercent(
                                    (Length) gridCell.getHeight(),
                                    columnWeight[(loop2 - 1) / 2]));
                        }
                    } else {
                        com.ralnoro.report.render.Logger.warn("Unexpected element found: " +
                                element.getClass().getName());
                    }
                }
            }
        }
    }

    /**
     * Sets whether the layout table is rendered with a border.
     *
     * @param borderOn - true to render the table border.
     */
    public void setBorder(boolean borderOn) {
        com.ralnoro.report.render.Logger.info("Accessing setBorder(boolean borderOn)", this.getClass().getName());

        this._borderOn = borderOn;
    }

    public boolean isBorderOn() {
        return _borderOn;
    }

    /**
     * Writes the opening HTML for the container decorator: the layout table with
     * the container style class, followed by a row and cell holding an inner table
     * without padding.
     *
     * @param writerInstance - java.io.Writer instance that is passed by calling method
     * @throws com.ralnoro.report.render.ReportRenderException
     */
    public void writeStart(Writer writerInstance) throws ReportRenderException {
        super.writeStart(writerInstance);

        // Write the HTML for the start of the table
        StringBuffer html = new StringBuffer();
        // The outer table carries the container's padding style class. applyStyles must run first,
        // or the class attribute is written as "null".
        html.append("<table id=\"layout\" cellspacing=\"0\" cellpadding=\"0\" class=\"");
        html.append(this.getStyleClass());
        html.append("\"");
        if (this._borderOn) {
            html.append(" border=\"1px\"");
        }
        html.append(">\n");

        // Write an additional table to allow Gutters on the outer edge of the layout
        html.append("<tr><td><table cellspacing=\"0\" cellpadding=\"0\" class=\"");
        html.append(getNoPaddingTableStyleClass());
        html.append("\">\n");

        try {
            writerInstance.write(html.toString());
        } catch (IOException e) {
            throw new ReportRenderException(e,
                    RenderTextResourceBundle.getStringResource(
                    "GriddedLayoutDecoratorProvider.writeStart.IO.txt"));
        }
    }

    /**
     * Writes the closing HTML for the container decorator, closing the inner table
     * and then the outer layout table.
     *
     * @param writerInstance - java.io.Writer instance that is passed by calling method
     * @throws com.ralnoro.report.render.ReportRenderException
     */
    public void writeEnd(Writer writerInstance)
            throws ReportRenderException {

        // The inner table closes first, then the wrapping cell, row and outer table, which is the
        // reverse of the order in writeStart.
        try {
            // The table for the Layout was rendered in the writeStart method and it
            // must be closed here
            writerInstance.write("</table>\n");

            // Close the outer table, which carries the container's padding
            writerInstance.write("</td></tr></table>\n");
        } catch (IOException e) {
            throw new ReportRenderException(e,
                    RenderTextResourceBundle.getStringResource(
                    "GriddedLayoutDecoratorProvider.writeEnd.IO.txt"));
        }
        super.writeEnd(writerInstance);

    }

    /**
     * Outputs the HTML for the GriddedLayoutDecoratorProvider instance. It calls
     * writeStart() and writeEnd(), which take care of rendering the beginning and
     * ending HTML. This method is responsible for rendering the actual children of
     * the gridded layout.
     *
     * @param writerInstance - java.io.Writer instance that is passed by calling method
     * @throws com.ralnoro.report.render.ReportRenderException
     */
    public void write(Writer writerInstance) throws ReportRenderException {
        // If the list is not valid then return
        if (this._elementsInSequence == null) {
            // Nothing is written, not even the tables, until sortElementsInSequence has filled
            // this list.
            return;
        }

        writeStart(writerInstance);

        // Write out the content
        int loop = 1;
        GriddedLayoutDecorator layoutDecorator = null;
        try {
            Iterator iter = this._elementsInSequence.iterator();

            // Loop thru elements
            while (iter.hasNext()) {
                Object obj = iter.next();
                VisualAdapterInterface adaptor = null;
                if (obj instanceof VisualAdapterInterface) {
                    adaptor = (VisualAdapterInterface) obj;
                }

                // Open the first row
                if (loop == 1) {
                    // Exactly one row is open at any moment. A LineBreak closes it and opens a new
                    // one, except when it is the last item, where the final close below handles
                    // it.
                    writerInstance.write("<tr>\n");
                }

                // Store the layoutDecorator
                if (obj instanceof VisualAdapterInterface) {
                    layoutDecorator =
                            (GriddedLayoutDecorator) adaptor.getLayoutDecorator();
                }

                // Handle a linebreak (does not render a CELL)
                if ((obj instanceof LineBreak) &&
                        (loop != this._elementsInSequence.size())) {
                    writerInstance.write("</tr>\n<tr>\n");
                }

                // The decorator used here is always the one that belongs to this adaptor, because
                // it was assigned in the block just above.
                if (adaptor != null) {
                    // Write the table cell open, visual element, and table cell closed
                    layoutDecorator.write(writerInstance);

                } else if (obj instanceof VisualComponentInterface) {
                    ((EmptyGridCell) obj).write(writerInstance);
                }

                // Close the final row
                if (loop == this._elementsInSequence.size()) {
                    writerInstance.write("</tr>\n");
                }
                loop++;
            }
        } catch (IOException e) {
            throw new ReportRenderException(e,
                    RenderTextResourceBundle.getStringResource(
                    "GriddedLayoutDecoratorProvider.write.IO.txt"));
        }

        writeEnd(writerInstance);
    }

    // Private getter methods
    private String getNoPaddingTableStyleClass() {
        return _noPaddingTableStyleClass;
    }

    // Private setter methods
    private void setNoPaddingTableStyleClass(String param) {
        this._noPaddingTableStyleClass = param;
    }
}
