package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.LayoutUtil;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.VisualElementInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides gridded layout decorators for a list of visual adapters and writes the
 * gridded layout out, fitting as much of it as possible into the available space.
 */
public class GriddedLayoutDecoratorProvider extends AbstractLayoutDecoratorProvider {
    
    private boolean _inLongPageLayout = false;
    private boolean _inWidePageLayout = false;
    
    private boolean _borderOn = false;
    
    private ElementGridSorterInterface _gridSorter;
    
    private boolean _done = false;
    private int _currentStartRow = 1;
    private int _currentStartColumn = 1;
    private int _fittedStartRow = 0;
    
    private GriddedLayoutCalculator _griddedLayoutCalculator = null;
    
    private float _scaleFactor = 1.0f;
    
    
    /**
     * Construct a GriddedLayoutDecoratorProvider
     * 
     * @param visualAdapters - a list of elements that needs to be decorated
     * @param viewElementLayout - The layout which needs to be decorated.
     */
    public GriddedLayoutDecoratorProvider(List visualAdapters, LayoutElement viewElementLayout) {
        super(visualAdapters, viewElementLayout);
        sortElementsInSequence();
    }
    
    private void sortElementsInSequence() {
        GriddedLayout griddedLayout = (GriddedLayout)_layoutElement;
        
        GriddedColumnMap _griddedColumnMap = new GriddedColumnMap(griddedLayout.getGriddedColumnList());
        GriddedRowMap _griddedRowMap = new GriddedRowMap(griddedLayout.getGriddedRowList());
        
        // Valid constraints come first, then invalid ones, then unconstrained ones, and this order
        // is the order in which adapters are handed to the grid sorter.
        _elements = sortElementsByValidConstraints();
        _gridSorter = new ElementGridSorter(griddedLayout, fetchConstraints(_elements));
        
        for (Iterator iterator = _elements.iterator(); iterator.hasNext();) {
            VisualAdapterInterface visualAdapter = (VisualAdapterInterface) iterator.next();
            VisualElement visualElement = (VisualElement)visualAdapter.getViewElement();
            
            GriddedConstraint constraintElement = (GriddedConstraint) visualElement.getConstraint();
            
            if (Logger.isDebugEnabled()) {
                Logger.debug("\nViewElement : \"" + visualElement +
                             "\", LayoutConstraint : \"" + constraintElement + "\"",
                             this.getClass());
            }
            
            
            GriddedLayoutDecorator gridLayoutDecorator = 
                new GriddedLayoutDecorator(constraintElement);
            visualAdapter.setLayoutDecorator(gridLayoutDecorator);

            // Set width to match column width
            int originalColumnNumber = constraintElement != null ? constraintElement.getColumn() : -1;
            if (_griddedColumnMap.hasConstraint(originalColumnNumber)) {
                Length columnWidth = _griddedColumnMap.getSize(originalColumnNumber);

                // Elements in a column without a positive width that fill horizontally
                // get a weight of 1 so that they share the remaining space.
                String fill = constraintElement.getFill();
                // A column of zero or negative width, holding an element that fills horizontally,
                // is given 1 wt so that it shares the leftover width.
                if (columnWidth != null && columnWidth.getMagnitude() <= 0d && fill.equals("horizontal"))
                    columnWidth = new Length("1 wt");

                gridLayoutDecorator.setWidth(columnWidth);
            } else {
                // Without a column entry, the element keeps any width its decorator already has
                // and otherwise gets 1 wt.
                if (gridLayoutDecorator.getWidth() == null) {
                    gridLayoutDecorator.setWidth(new Length("1 wt"));
                }
            }
            
            // Set height to match row height
            int originalRow = constraintElement != null ? constraintElement.getRow() : -1;
            if (_griddedRowMap.hasConstraint(originalRow)) {
                Length rowHeightDistance = _griddedRowMap.getSize(originalRow);
                gridLayoutDecorator.setHeight(rowHeightDistance);
            }
  
            // Add elements to grid sorter
            _gridSorter.setElement(originalRow, originalColumnNumber, 
                                   visualAdapter);
        }
        // Weights must become percentages before sortElements runs, as correctWeights requires.
        this.correctWeights(_gridSorter);
        
        // Sort the elements and remove trailing gutters
        _gridSorter.sortElements();
        // Removing the trailing gutter column must follow sorting so that it acts on the final
        // column order.
        _gridSorter.removeTrailingGutterColumn();
    }
    
    /**
     * Return a list of sorted ViewElementAdapters, based on the "validity" of their
     * ViewElementLayoutConstraints.  A GriddedLayoutConstraint is considered to be
     * INVALID if it specifies a 'row' or 'column' greater than that specified by 'rows'
     * and 'columns' on the GridLayout which contains it, and VALID otherwise.
     * <p>
     * Layout constraints that are valid will be placed at the beginning of the list,
     * invalid ones next, and constraints that do not specify a row or column will
     * be placed last.
     */
    private List sortElementsByValidConstraints() {
        // Create three temporary holding lists
        List validElements = new LinkedList();
        List invalidElements = new LinkedList();
        List unconstrainedElements = new LinkedList();

        // Examine each element's layout constraint, to see if it "fits" in the parent layout,
        // based upon the # of rows and columns specified by the layout vs. the row and colum
        // specified by the layout constraint.  If everything fits, treat it as a valid constraint.
        // If the constrain specifies a row or column bigger than what the parent layout allows,
        // treat the constraint as "invalid".  Any elements that
        // don't specify an explicit row/column constraint are treated as "unconstrained" and
        // will be sorted last.
        for (Iterator iterator = _elements.iterator(); iterator.hasNext();) {
            VisualAdapterInterface visualAdapter = (VisualAdapterInterface) iterator.next();
            VisualElement visualElement = (VisualElement)visualAdapter.getViewElement();
            
            GriddedConstraint constraint = (GriddedConstraint) visualElement.getConstraint();
            
            // Determine if element had a layout constraint or not
            if (constraint != null && !(constraint.getRow() == -1 && constraint.getColumn() == -1)) {
                // Element specified a row or column, so determine if it conflicts
                if (this.isValidConstraint(constraint)) {
                    validElements.add(visualAdapter);
                }
                else {
                    invalidElements.add(visualAdapter);
                }
            }
            else
                unconstrainedElements.add(visualAdapter);
        }
        
        // Merge all of the three lists together, with valid elements appearing first,
        // followed by invalid ones, and elements that don't specify any constraint (at all)
        // appearing last.
        validElements.addAll(invalidElements);
        validElements.addAll(unconstrainedElements);
        
        return validElements;
    }

    private List fetchConstraints(List elements) {
        List constraints = new ArrayList();
        Iterator iterator = elements.iterator();
        while(iterator.hasNext()) {
            VisualAdapterInterface visualAdapter = (VisualAdapterInterface) iterator.next();
            VisualElement visualElement = (VisualElement)visualAdapter.getViewElement();
            constraints.add(visualElement.getConstraint());
        }
        return constraints;
    }
    
    /**
     * Correct elements using weighted widths/heights.
     * 
     * Only weighted widths and heights are summed; each weighted value is then
     * converted to a percentage of its sum.
     * 
     * This method must be done prior to sorting the grid elements.
     */
    public static void correctWeights(ElementGridSorterInterface gridSorter) {
        int numberOfRows = gridSorter.getNumberOfRows();
        int numberOfColumns = gridSorter.getNumberOfColumns();
        // Note: 
        //   The grid sorter may have an even number of columns because of the 
        //   interleaved gutter columns!
        double[] columnSumWeights = new double[numberOfRows];
        double[] rowSumWeights = new double[numberOfColumns];
        // The sorter interleaves gutter rows and columns with content, so only odd indices hold
        // content cells and (index - 1) / 2 maps them back to content positions; for example, row
        // 5 maps to slot 2.
        for (int row = 1; row <= numberOfRows * 2; row += 2) {
            for (int column = 1; column <= (numberOfColumns * 2); column += 2) {
                // Sum up values
                VisualElementInterface element = gridSorter.getElement(row, column);
                if (element != null) {
                    GriddedLayoutDecoratorInterface griddedLayoutDecorator = 
                        element.getLayoutDecorator();
                    Distance width = griddedLayoutDecorator.getWidth();
                    Distance height = griddedLayoutDecorator.getHeight();
                    // Only values in "wt" units are summed; fixed lengths and percentages add
                    // nothing to the totals.
                    if (width != null && width.getUnit() == "wt") {
                        double weightWidth = width.getMagnitude();
                        columnSumWeights[(row - 1) / 2] += weightWidth;
                    }
                    if (height != null && height.getUnit() == "wt") {
                        double weightHeight = height.getMagnitude();
                        rowSumWeights[(column - 1) / 2] += weightHeight;
                    }
                }
            }
        }
        // Now convert weights to percent
        for (int row = 1; row <= numberOfRows * 2; row += 2) {
            for (int column = 1; column <= (numberOfColumns * 2); column += 2) {
                // Convert weights to percent
                VisualElementInterface element = gridSorter.getElement(row, column);
                if (element != null) {
                    GriddedLayoutDecoratorInterface griddedLayoutDecorator = 
                        element.getLayoutDecorator();
                    // Only weighted values are converted, and only when their sum is positive, so
                    // a zero sum is never used as a divisor. For example, widths of 1 wt and 3 wt
                    // sum to 4 and become 25% and 75%.
                    if (columnSumWeights[(row - 1) / 2] > 0.0d) {
                        Length width = griddedLayoutDecorator.getWidth();
                        griddedLayoutDecorator.setWidth(LayoutUtil.convertWeightToPercent(width,
                            columnSumWeights[(row - 1) / 2]));
                    }
                    if (rowSumWeights[(column - 1) / 2] > 0.0d) {
                        Length height = griddedLayoutDecorator.getHeight();
                        griddedLayoutDecorator.setHeight(LayoutUtil.convertWeightToPercent(height,
                            rowSumWeights[(column - 1)/ 2]));
                    }
                }
            }
        }
    }
    
    /**
     * Returns true if the GridLayout specifies a valid constraint for a given element.
     * Returns false if (and only if) the constraint specifies a row or column that is
     * larger than those that were specified for the enclosing GridLayout.
     * 
     * @return  boolean  - true if the constraint fits, false if it does not.
     *
     */
    private boolean isValidConstraint(GriddedConstraint constraint) {
        boolean isValid = true;     //  assume valid until proven invalid

        GriddedLayout layout = (GriddedLayout)_layoutElement;
        int layoutRows = layout.getRows();
        int layoutCols = layout.getColumns();
        
        // Only the upper bounds set by the layout's rows and columns are checked here.
        if (constraint.getRow() > layoutRows || constraint.getColumn() > layoutCols)
            isValid = false;
        
        return isValid;
    }

    public void setBorder(boolean borderOn) {
        _borderOn = borderOn;
    }

    public boolean isBorderOn() {
        return _borderOn;
    }

    /*
     * Called repeatedly to render the elements within the gridded layout; writes
     * as many layout parts as fit into the available space.
     */
    public Rectangle writeLayout(RenderingContextInterface renderingContext, 
                                 Rectangle spaceAvailable)
    throws ReportRenderException {
        // If we are NOT continuing a long page, and this row belongs to the gutter, skip to the next row
        // because a row of gutters should be ignored.
        if (!_inLongPageLayout && 
            _gridSorter.isGutterRow(_currentStartRow)) {
            _currentStartRow++;
            if (_currentStartRow > _gridSorter.getTotalNumberOfRows())
                setDone(true);
        }
        // spaceBefore is a copy that shrinks as parts are written, and the height returned is the
        // original height minus what remains.
        Rectangle spaceBefore = new Rectangle(spaceAvailable);
        Rectangle usedSpace = Rectangle.EMPTY;
        if(!spaceAvailable.isEmpty() && !isDone()) {
            // At most one part is written per call while in a long page layout. The loop also
            // stops when a part uses no space, when the layout is done, when no space is left, or
            // when a page break is pending.
            do {
                // Once part of the space is used, add a vertical spacer before continuing
                // a wide page layout or a row that starts past the first column.
                if (_inWidePageLayout && !spaceBefore.canContain(spaceAvailable)) {
                    spaceBefore = addVerticalSpace(spaceBefore, 
                                          Math.min(spaceBefore.getHeight(), 4.0f));
                }
                else if (_currentStartColumn != 1 && !spaceBefore.canContain(spaceAvailable)) {
                    GriddedLayout griddedLayout = (GriddedLayout)_layoutElement;
                    // When a row is resumed past the first column, the layout's column gutter, in
                    // points, is used as the spacer.
                    float columnGutter = new Float(griddedLayout.getColumnGutter().getMagnitude(
                                                        "pt")).floatValue();
                    spaceBefore = addVerticalSpace(spaceBefore, 
                                                   Math.min(spaceBefore.getHeight(), columnGutter));
                }
                if (!spaceBefore.isEmpty()) {
                    usedSpace = writeLayoutPart(renderingContext, spaceBefore);
                    Rectangle.except(spaceBefore, usedSpace, spaceBefore);
                    renderingContext.setFirsRowElementAdded(!usedSpace.isEmpty());
                }
            } while (!usedSpace.isEmpty() && !isDone() && !spaceBefore.isEmpty() && 
                     _inLongPageLayout == false && !renderingContext.isPageBreakNeeded());
        }
        return Rectangle.newRectangleBasedOn(spaceAvailable, 
            spaceAvailable.getWidth(), 
            spaceAvailable.getHeight() - spaceBefore.getHeight());
    }

    private Rectangle addVerticalSpace(Rectangle spaceBefore, float spacerHeight) {
        spaceBefore.setRect(spaceBefore.getX(),
                            spaceBefore.getY() + spacerHeight,
                            spaceBefore.getWidth(),
                            spaceBefore.getHeight() - spacerHeight);
        return spaceBefore;
    }

    private Rectangle writeLayoutPart(RenderingContextInterface renderingContext,
                                      Rectangle spaceAvailable) throws ReportRenderException {
        // The start position is saved so it can be restored if only gutter elements fit, allowing
        // the row to be retried in new space.
        int savedCurrentStartRow = _currentStartRow;
        int savedCurrentStartCol = _currentStartColumn;
        
        // The calculator is created once and reused across calls so that its fitting state
        // survives between pages; resetLayout clears it.
        if (_griddedLayoutCalculator == null) {
            _griddedLayoutCalculator = new GriddedLayoutCalculator(_gridSorter, _scaleFactor);
        }

        removeLeadingColumnGutter();
        removeRowOfEmptyGridCellsWithNoHeight();

        Rectangle spaceTaken = Rectangle.newEmptyRectangleBasedOn(spaceAvailable);
        
        if (_currentStartRow > _gridSorter.getTotalNumberOfRows()) {
            setDone(true);
            return spaceTaken;
        }
        
        // The calculator is fully initialized only on the first part; otherwise only the column
        // space is recomputed so that partially written rows can continue.
        if (!_griddedLayoutCalculator.isInitialized()) {
            _griddedLayoutCalculator.initialize(renderingContext.getWritablePageSize(), 
                                                spaceAvailable, _currentStartRow,
                                                _currentStartColumn, _inWidePageLayout);
            _fittedStartRow = 0;
        }
        else
            _griddedLayoutCalculator.initializeColumnSpace(spaceAvailable);

        Rectangle[] columnSpace = _griddedLayoutCalculator.getColumnSpace();
        float[] columnWidths = _griddedLayoutCalculator.getColumnWidths();
        
        boolean pageDone = false;
        
        VisualElementInterface fittedLayoutElements[][] = 
            _griddedLayoutCalculator.getFittedLayoutElements();
        VirtualLayoutPart virtualPage = new VirtualLayoutPart(fittedLayoutElements, columnSpace);
        
        int rowIndex = _fittedStartRow;
        int columnIndex = 0;
        int columnSpan = 0;
        int endRow = fittedLayoutElements.length;
        
        boolean elementPageBreak = false;
        boolean onlyGutterElementsFit = false;
        
        List addedElementsList = new ArrayList();
        
        for (; rowIndex < endRow && !pageDone; rowIndex++) {
            // Only the first fitted row is written with the first-row flag cleared.
            renderingContext.setFirsRowElementAdded(rowIndex > _fittedStartRow);
            VisualElementInterface rowElements[] = fittedLayoutElements[rowIndex];
            // Each row gets new per-column contexts, so page-break state from one row does not
            // carry over into the next.
            RenderingContextInterface[] columnLayoutContexts = 
                createColumnLayoutContexts(renderingContext, columnWidths);
            for(columnIndex = 0; columnIndex < rowElements.length && !pageDone; columnIndex++) {
                VisualElementInterface visualElement = rowElements[columnIndex];
                GriddedLayoutDecoratorInterface decorator = 
                    visualElement.getLayoutDecorator();
                columnSpan = decorator.getColumnSpan();
                Rectangle spaceForElement = 
                    calculateSpannedColumnSpace(columnSpace, columnIndex, columnSpan);

                Rectangle usedSpace = decorator.write(columnLayoutContexts[columnIndex], 
                                                      spaceForElement);

                virtualPage.addElement(rowIndex, columnIndex, visualElement, usedSpace, 
                                       columnLayoutContexts[columnIndex]);

                //Since after the layout phase we no longer have visibility into which elements 
                //were added to the page we must keep an internal list here.
                if(!(visualElement instanceof SpannedGridCell) && usedSpace.getHeight() > 0.0)
                    addedElementsList.add(visualElement);
                
                // Check for a page break
                if (visualElement.hasPageBreak() || 
                    columnLayoutContexts[columnIndex].isPageBreakNeeded()) {
                    elementPageBreak = true;
                }
                
                // If the element was unable to fit at all on the page: when only gutter
                // elements have been added so far, reset them; when it is in a middle
                // column, reset the preceding adapters of the row and remove the row;
                // when it is the last cell, update the last column element.
                if (usedSpace.isEmpty() && !visualElement.isDone()) {
                    renderingContext.setFirsRowElementAdded(true);
                    
                    if(isOnlyGutterElements(addedElementsList)) {
                        resetAdaptersInList(addedElementsList);
                        virtualPage.removeElementsInRow(0);
                        onlyGutterElementsFit = true;
                    }
                    else if(columnIndex > 0 && columnIndex + columnSpan < rowElements.length) {
                        resetAdaptersInRow(columnIndex, rowElements);
                        virtualPage.removeElementsInRow(rowIndex);
                        columnLayoutContexts = 
                            createColumnLayoutContexts(renderingContext, columnWidths);
                    }
                    else if (columnIndex + columnSpan >= rowElements.length){
                        _griddedLayoutCalculator.updateLastColumnElement(columnIndex);
                    }
                    pageDone = true;
                }
                // This skips the columns covered by the span; with the loop increment, a 3-column
                // span at index 1 moves the next index to 4.
                columnIndex += columnSpan - 1;
                
                if (visualElement.isPartOfWidePage()) {
                    // The wide-page state stays on until the element is done, and the page ends so
                    // that the rest continues on the next page.
                    _inWidePageLayout = visualElement.isDone() ? false : true;

                    // If wide layout didn't fit finish the page, so that the remaining content 
                    // can be written on the next page
                    if (_inWidePageLayout) {
                        pageDone = true;
                    }      
                }
                if (visualElement.isPartOfLongPage()) {
                    _inLongPageLayout = true;
                    // A long element limits the fitted rows to those it spans, never beyond the
                    // current end row.
                    endRow = fetchNewEndRow(rowIndex, endRow, visualElement);
                    
                    if (columnIndex + columnSpan < rowElements.length) {
                        _griddedLayoutCalculator.updateLastColumnElement();
                    }
                }
                
                // In a long page, after the last column of an unfinished row, this checks whether
                // the page should end.
                if (_inLongPageLayout && columnIndex >= rowElements.length - 1 &&
                    !isRowDone(rowElements)){
                    pageDone = shouldEndPage(rowElements);
                }
            }
            if (elementPageBreak) {
                pageDone = true;
                renderingContext.setPageBreakNeeded(true);
            }
            virtualPage.updateColumnSpace(rowIndex);
        }
        
        // Rows up to rowIndex, exclusive, are written from the virtual page, and their height is
        // returned.
        float usedHeight = virtualPage.writeLayout(rowIndex);

        // This is the first row not yet done, or 0 when all rows are done.
        _fittedStartRow = findNextStartRowIndex(fittedLayoutElements);
        _inLongPageLayout = isAnyElementLongPage(fittedLayoutElements, _fittedStartRow);
        //For the case of long cell and wide page, calculator cannot be initialized 
        //until writing wide page is finished.
        if (!_inLongPageLayout || _inWidePageLayout)
            _griddedLayoutCalculator.setInitialized(false);
        
        // Restoring the saved start makes the next call retry the same cells.
        if (onlyGutterElementsFit) {
            _currentStartRow = savedCurrentStartRow;
            _currentStartColumn = savedCurrentStartCol;
        }
        else if (isRowDone(fittedLayoutElements[rowIndex - 1]) && !_inLongPageLayout) {
            if (_griddedLayoutCalculator.isLastElementChanged()){
                columnIndex -= columnSpan;

            }
            
            if (_currentStartColumn + columnIndex > _gridSorter.getTotalNumberOfColumns()) {
                // The start advances by the number of rows fitted in this part.
                _currentStartRow +=  rowIndex;
                _currentStartColumn = 1;
            }
            else {
                _currentStartColumn += columnIndex;
            }
        }
        else if (_inWidePageLayout) {
            // The start column moves past the columns already written, excluding the unfinished
            // spanned element.
            _currentStartColumn += columnIndex - columnSpan;
        }
        else if (!_inLongPageLayout) {
            // The start advances by one less than the rows reached, because the last row was not
            // finished.
            _currentStartRow =  _currentStartRow + rowIndex - 1;
        }
        setDone(isLayoutDone());

        return Rectangle.newRectangleBasedOn(spaceAvailable, 
                                             spaceAvailable.getWidth(), 
                                             usedHeight);
    }

    /**
     * The end row is capped at the rows spanned by the long element, for example current row 2
     * with row span 3 gives at most 5.
     */
    private static int fetchNewEndRow(int currentRowIndex, int endRow, 
                                    VisualElementInterface visualElement) {
        int newEndRow = 
            currentRowIndex + visualElement.getLayoutDecorator().getRowSpan();
        return Math.min(endRow, newEndRow);
    }

    /**
     * This returns 0 both when row 0 is unfinished and when every row is done.
     */
    private static int findNextStartRowIndex(VisualElementInterface[][] fittedLayoutElements) {
        int nextStartRowIndex = 0;
        int rowIndex = 0;
        while (rowIndex < fittedLayoutElements.length) {
            if (!isRowDone(fittedLayoutElements[rowIndex])) {
                nextStartRowIndex = rowIndex;
                break;
            }
            rowIndex++;
        }
        return nextStartRowIndex;
    }
    
    /**
     * The page ends when some unfinished element in the row spans only one row.
     */
    private boolean shouldEndPage(VisualElementInterface[] rowElements) {
        boolean endPage = false;
        int i = 0;
        while (i < rowElements.length && !endPage) {
            endPage = 
                !rowElements[i].isDone() 
                && rowElements[i].getLayoutDecorator().getRowSpan() == 1;
            i++;
        }
        return endPage;
    }
    
    private static void resetAdaptersInRow(int columnNumber,
                                           VisualElementInterface[] rowElements) 
    throws ReportRenderException {
        for(int colNum = 0; colNum < columnNumber; colNum++) {
            VisualElementInterface visualElem = rowElements[colNum];
            if(visualElem instanceof VisualAdapterInterface) {
                VisualAdapterInterface adapter = (VisualAdapterInterface)visualElem;
                adapter.resetRenderingState();
            }
        }
    }
    
    private void resetAdaptersInList(List elements) 
    throws ReportRenderException {
        for(Iterator iterator = elements.iterator(); iterator.hasNext();){
            VisualElementInterface visualElem = (VisualElementInterface)iterator.next();
            if(visualElem instanceof VisualAdapterInterface) {
                VisualAdapterInterface adapter = (VisualAdapterInterface)visualElem;
                adapter.resetRenderingState();
            }
        }
    }
    
    /**
     * There is one cloned context per fitted column, so each column tracks its own page-break
     * state.
     */
    private static RenderingContextInterface[] createColumnLayoutContexts
    (RenderingContextInterface renderingContext, float[] columnWidths) {
        RenderingContextInterface[] columnLayoutContexts = 
            new RenderingContextInterface[columnWidths.length];
        for(int i = 0; i < columnLayoutContexts.length; i++) {
            columnLayoutContexts[i] = renderingContext.clone(1);
        }
        return columnLayoutContexts;
    }

    private static boolean isAnyElementLongPage(VisualElementInterface[][] fittedLayoutElements,
                                                int fromRowIndex) {
        boolean longPage = false;
        int i = fromRowIndex;
        while(i < fittedLayoutElements.length && !longPage) {
            longPage = isRowLongPage(fittedLayoutElements[i]);
            i++;
        }
        return longPage;
    }

    private static boolean isRowLongPage(VisualElementInterface[] rowElements) {
        boolean longPage = false;
        for (int i = 0; i < rowElements.length; i++) {
            if (rowElements[i].isPartOfLongPage() &&
                !rowElements[i].isDone())
                longPage = true;
            
        }
        return longPage;
    }

    private static boolean isRowDone(VisualElementInterface[] row) {
        boolean done = true;
        for (int i = 0; i < row.length; i++) {
            if (!row[i].isDone()) {
                done = false;
            }
        }
        return done;
    }
    
    private static boolean isOnlyGutterElements(List elements) {
        if (elements.size() <= 0) return false;
        boolean isOnlyGutters = true;
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            VisualElementInterface visualElem = (VisualElementInterface) iterator.next();
            if(!(visualElem instanceof Gutter)) {
                isOnlyGutters = false;
                break;
            }
        }
        return isOnlyGutters;
    }
    
    /**
     * A gutter at the start column is skipped only when the start column is past the first column.
     */
    private void removeLeadingColumnGutter() {
        if (_currentStartRow <= _gridSorter.getTotalNumberOfRows()) {
            VisualElementInterface visualElement =
                _gridSorter.getElement(_currentStartRow, _currentStartColumn);
            if (visualElement instanceof Gutter) {
                if (_currentStartColumn > 1)
                    _currentStartColumn++;
            }
        }
    }

    /**
     * A row counts as empty when it has only empty cells and gutters without positive height.
     * Empty rows are skipped one after another until a non-empty row or the end of the grid.
     */
    private void removeRowOfEmptyGridCellsWithNoHeight() {
        boolean allEmpty = true;
        for (int j = _currentStartColumn;
             j <= _gridSorter.getTotalNumberOfColumns(); j++) {
            VisualElementInterface element = 
                _gridSorter.getElement(_currentStartRow, j);
            if (!(element instanceof EmptyGridCell) || element instanceof Gutter) {
                if (element instanceof Gutter) {
                    Length height = element.getLayoutDecorator().getHeight();
                    if (height == null || height.getMagnitude() <= 0.0)
                        continue;
                }
                allEmpty = false;
                break;
            }    
        }

        if (allEmpty) {
            _currentStartColumn = 1;
            _currentStartRow++;
            if (_currentStartRow <= _gridSorter.getTotalNumberOfRows()) {
                removeRowOfEmptyGridCellsWithNoHeight();
            }
        }
    }
    
    
    /**
     * Calculate the summed width of the columns spanned starting with startIndex.
     */
    private static Rectangle calculateSpannedColumnSpace(Rectangle[] columnSpace, 
                                                         int startIndex, 
                                                         int columnSpan) {
        // The span is clipped to the columns present, and the height comes from the first spanned
        // column.
        float totalWidth = 0.0f;
        for (int i = startIndex; 
             i < columnSpace.length && i < (startIndex + columnSpan); i++) {
            float width = columnSpace[i].getWidth();
            totalWidth += width;
        }
        Rectangle remainingSpace = columnSpace[startIndex];
        return Rectangle.newRectangleBasedOn(remainingSpace, totalWidth, 
                                             remainingSpace.getHeight());
    }

    /**
     * When the layout is already marked done, this returns true without scanning the grid.
     */
    private boolean isLayoutDone() {
        boolean isDone = true;
        if (!_done) {
            for(int row = 1; row <= _gridSorter.getTotalNumberOfRows(); row++) {
                for(int column = 1; column <= _gridSorter.getTotalNumberOfColumns(); column++) {
                    VisualElementInterface element = 
                        _gridSorter.getElement(row, column);
                    isDone &= element.isDone();
                }
            }
        }
        return isDone;
    }

    public boolean isDone() {
        return _done;
    }

    /**
     * Marking the layout done resets the start to row 1, column 1, ready for the next pass.
     */
    private void setDone(boolean done) {
        _done = done;
        if (_done) {
            _currentStartRow = 1;
            _currentStartColumn = 1;
        }
    }

    public void resetLayout() {
        setDone(false);
        _griddedLayoutCalculator = null;
        _currentStartRow = 1;
        _currentStartColumn = 1;
        _fittedStartRow = 0;
    }

    /**
     * A new calculator is used so that the state of the one driving writeLayout stays unchanged.
     */
    public Rectangle getDimensions(Rectangle writablePageSize, boolean fixedColumnWidths) 
    throws ReportRenderException {
        //Note that on calculating the dimensions we need to create and use a NEW calculator
        //so that we don't destroy the state of the existing calculator!
        return (new GriddedLayoutCalculator(_gridSorter, _scaleFactor)).
                    getDimensions(writablePageSize, _currentStartRow, _currentStartColumn, 
                                  fixedColumnWidths);
    }

    public float calculateScaleFactor(Rectangle writablePageSize, boolean fixedColumnWidths) 
    throws ReportRenderException {
        //Note that on calculating the scale factor we need to create and use a NEW calculator
        //so that we don't destroy the state of the existing calculator!
        return (new GriddedLayoutCalculator(_gridSorter, _scaleFactor)).calculateScaleFactor(
                    writablePageSize, _currentStartRow, _currentStartColumn, 
                    fixedColumnWidths);
    }

    /**
     * The stored factor is used by calculators created after this call, and every grid cell is
     * scaled.
     */
    public void applyScaling(float scaleFactor) 
    throws ReportRenderException {
        _scaleFactor = scaleFactor;
        int numberOfRows = _gridSorter.getTotalNumberOfRows();
        int numberOfColumns = _gridSorter.getTotalNumberOfColumns();
        for (int i = 1; i <= numberOfRows; i++) {
            for (int j = 1; j <= numberOfColumns; j++) {
                VisualElementInterface element = _gridSorter.getElement(i, j);
                element.applyScaling(scaleFactor);
            }
        }
    }

    public boolean isInLongPageLayout() {
        return _inLongPageLayout;
    }
    
    public boolean isInWidePageLayout() {
        return _inWidePageLayout;
    }
    
}
