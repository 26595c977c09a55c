package com.ralnoro.report.render.view.pdf.itext.layout;

import com.lowagie.text.Element;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.VisualElementInterface;

import java.util.Arrays;

/**
 * This class takes care of rendering one part of a CompoundLayout. 
 * No representation of other parts' rows or columns is needed. 
 *
 */
public class VirtualLayoutPart {
  
  /** Contains the column widths of the table and the size 0 page break part. */
  private final Rectangle[] _columnSpace;
  
  /** 
   * This holds the editing structure, where element can be added. Constructed
   * based on the fitted layout and the actual virtual page part. This will grow
   * too big, if the layout contains a row-spanning element that isn't on the 
   * first virtual page.
   */
  private final RenderedElementInterface[][] _elements;
  
  /** This lets us translate a virtual row number to a real one. */
  private int _realLayoutStartRow = -1;
  
  private final float _yTop;
  
  public VirtualLayoutPart(int rows, int columns, Rectangle[] columnSpaces) {
    super();
    _columnSpace = columnSpaces;
    // The top of the first column space is the y origin that getStartY adds row heights to.
    _yTop = _columnSpace[0].getY();
    // The grid must be large enough for every span; a row-spanning element below the first virtual
    // page can make it oversized.
    _elements = new RenderedElementInterface[rows][columns];
    fillGrid();
  }
  
  public VirtualLayoutPart(VisualElementInterface[][] fittedLayoutElements, 
      Rectangle[] columnSpace) {
    // Dimensions include spans, so an element at row 2 spanning 3 rows needs 5 rows.
    this(getNumberOfSpannedRows(fittedLayoutElements), 
        getNumberOfSpannedColumns(fittedLayoutElements), 
        columnSpace);
  }

  /**
   * Sets each row of _elements to an array of EmptyRenderedElement.
   */
  private void fillGrid() {
    for (int i = 0; i < _elements.length; i++) {
      RenderedElementInterface[] rowElements = _elements[i];
      // Every slot shares the singleton empty element, so empty cells can be tested with
      // instanceof.
      Arrays.fill(rowElements, EmptyRenderedElement.getInstance());
    }
  }
  
  /**
   * Adds the element to the location spanned by the element starting at (row, column).
   * 
   * @param virtualRow - The virtual row to which the element belongs.
   * @param virtualColumn - The virtual column to which the element belongs.
   * @param visualElement - The element to add to the part.
   * @param usedSpace - The space used when rendering the element into its cell.
   * @param elementContext - The context in which the element is rendered.
   */
  public void addElement(int virtualRow, int virtualColumn, 
      VisualElementInterface visualElement, Rectangle usedSpace, 
      RenderingContextInterface elementContext) {
    // The offset is recorded from the first element added, even one that is skipped below.
    setVirtualToRealRowOffset(virtualRow, visualElement.getLayoutDecorator().getRow());

    // we don't need this empty cell
    if ( visualElement instanceof SpannedGridCell ) return;
  
    // Elements that used no height are not stored, so their cells stay empty and do not affect row
    // heights.
    if (usedSpace.getHeight() > 0.0f) {
      // insert it into every cell it spans
      RenderedElement renderedElement = new RenderedElement(visualElement, usedSpace, elementContext);
      int columnSpan = renderedElement.getColumnSpan();
      int rowSpan = renderedElement.getRowSpan();
      // The same RenderedElement fills every spanned slot; later passes use
      // isOnFirst/LastRowSpannedByElement to act on it only once.
      for (int rowIndex = virtualRow; rowIndex < virtualRow + rowSpan; rowIndex++) {
        for (int columnIndex = virtualColumn; columnIndex < virtualColumn + columnSpan; columnIndex++) {
          setElementAt(rowIndex, columnIndex, renderedElement);
        }
      }
    }
  }

  
  /**
   * @param virtualPageRow - The used virtual row number.
   * @param row - The row number in the original layout.
   */
  private void setVirtualToRealRowOffset(int virtualPageRow, int row) {
    if (_realLayoutStartRow == -1) {
      // Only the first call sets the offset; a real row 7 at virtual row 2 gives a start row of 5.
      _realLayoutStartRow = row - virtualPageRow;
      assert _realLayoutStartRow > 0 : "_layoutStartRow <= 0";
    }
  }
  
  /**
   * @param virtualPageRow - The row index.
   * @param virtualPageColumn - The column index.
   * @param renderedElement - The element to be added.
   */
  private void setElementAt(int virtualPageRow, int virtualPageColumn, 
      RenderedElement renderedElement) {
    _elements[virtualPageRow][virtualPageColumn] = renderedElement;
  }

  
  /*
   * Changes the real y-positions of _columnSpaces to _elements' bottom y-positions.
   * 
   * @param virtualRow - The last row of the virtual part.
   */
  public void updateColumnSpace(int virtualRow) {
    RenderedElementInterface[] rowElements = _elements[virtualRow];
    float bottomY = 0.0f;
    
    // Both bounds apply because the element grid may have more columns than column spaces.
    for (int virtualColumn = 0; 
        virtualColumn < rowElements.length && virtualColumn < _columnSpace.length; 
        virtualColumn++) {
      RenderedElementInterface renderedElement = rowElements[virtualColumn];
      if ( renderedElement.isOnLastRowSpannedByElement(virtualRow + _realLayoutStartRow) ) {
        // The first pass finds the lowest bottom of all elements ending on this row, so every
        // column is aligned to it.
        bottomY = Math.max(
            _columnSpace[virtualColumn].getY() + renderedElement.getHeight(), 
            bottomY);
      }
    }
    
    for (int virtualColumn = 0; 
        virtualColumn < rowElements.length && virtualColumn < _columnSpace.length; 
        virtualColumn++) {
      RenderedElementInterface renderedElement = rowElements[virtualColumn];
      
      if (renderedElement.isOnLastRowSpannedByElement(virtualRow + _realLayoutStartRow)) {
        int columnSpan = renderedElement.getColumnSpan();
        updateColumnSpaceForSpannedColumns(bottomY, virtualColumn, columnSpan);
        // Skips the remaining columns of the span, which were already updated.
        virtualColumn += (columnSpan - 1);
      }
    }
  }
  
  private void updateColumnSpaceForSpannedColumns(float startY, int virtualColumn, 
      int columnSpan) {
    for (int i = virtualColumn; i < virtualColumn + columnSpan && i < _columnSpace.length; i++) {
      float heightUsed = startY - _columnSpace[i].getY();
      // Remaining height cannot go negative; the column space moves down to startY and shrinks by
      // the height used.
      float newHeight = Math.max(_columnSpace[i].getHeight() - heightUsed, 0.0f);
      _columnSpace[i].setRect(_columnSpace[i].getX(), startY, 
          _columnSpace[i].getWidth(), newHeight);
    }
  }
  
  /**
   * @param maxUsedHeight
   * @param element
   * @param columnAvailableSpaceY
   * @return 
   */
  private static float fetchElementYCoordinateForVAlign(
    float maxUsedHeight, RenderedElementInterface element, float columnAvailableSpaceY) {

    // find the TOP vAlign
    int vAlign = Element.ALIGN_TOP;

    if ( element.getLayoutDecorator() instanceof GriddedLayoutDecorator ) {
      GriddedLayoutDecorator decorator = (GriddedLayoutDecorator) element.getLayoutDecorator();
      vAlign = GriddedLayoutDecorator.getITextVAlign(decorator.getConstraintElement());
    }
    
    // PDF y grows upward, so the top coordinate is found by subtracting from the page height.
    float paperHeight = element.getContext().getDocument().getPageSize().getHeight();
    // put y pos to the top of the page
    float yTopCoordinate = paperHeight - columnAvailableSpaceY;
    // Spare height inside the spanned rows; middle alignment puts half above the element and
    // bottom alignment puts all of it there.
    float remainingHeight = maxUsedHeight - element.getHeight();

    if ( vAlign == Element.ALIGN_MIDDLE ) {
      yTopCoordinate -= (remainingHeight / 2.0f); // centre middle alignment has half row space above element
    }
    else if ( vAlign == Element.ALIGN_BOTTOM ) {
      yTopCoordinate -= remainingHeight; // bottom alignment has 100% row space above element
    }
    // else TOP alignment - yTopCoordinate untouched.

    return yTopCoordinate;
  }

  /**
   * Renders all the elements stored by this object.
   * 
   * @param lastVirtualRow - This and all following rows are not part of this virtual page.
   * @return The height of the part.
   */
  public float writeLayout(int lastVirtualRow)  {
  	
  	float[] rowHeights = decideRowHeights(lastVirtualRow);
    writeElements(rowHeights);
    // The part height is the sum of the row heights, taken after the elements are written.
    return CalculationUtil.sum(rowHeights);
  }
  
  /**
   * @param rowHeights
   */
  private void writeElements(float[] rowHeights) {
    // write elements
    for (int virtualRow = 0; virtualRow < rowHeights.length; virtualRow++) {
      RenderedElementInterface[] rowElements = _elements[virtualRow];

      for (int virtualColumn = 0; virtualColumn < rowElements.length; virtualColumn++) {
        RenderedElementInterface element = rowElements[virtualColumn];
        
        // Each element is written once, at its first spanned row, using the combined height of the
        // rows it spans inside this part.
        if ( !(element instanceof EmptyRenderedElement) &&
             element.isOnFirstRowSpannedByElement(virtualRow + _realLayoutStartRow) ) {
          // The span is clipped to this part so the sum does not read past rowHeights.
          int rowSpan = fetchElementRowSpan(element, virtualRow, rowHeights.length);
          float spannedRowHeight = CalculationUtil.sum(rowHeights, virtualRow, rowSpan);
          float availableSpaceY = getStartY(rowHeights, virtualRow);  
          // fetch element y-coordinate for valign, in PdfTemplate main rectangle coordinates
          float y = fetchElementYCoordinateForVAlign(spannedRowHeight, element, availableSpaceY);
          element.write(y);
          // skip columns spanned by this element
          virtualColumn += (element.getColumnSpan() - 1);
        }
      }
    }
  }

  private float getStartY(float[] rowHeights, int virtualRow) {
    // Row y positions grow downward from _yTop by adding each earlier row's height.
    float y = _yTop;
    
    for (int i = 0; i < virtualRow; i++) {
      y += rowHeights[i];
    }
    
    return y;
  }
  
  private float[] decideRowHeights(int lastVirtualRow) {
  	float[] rowheights = new float[lastVirtualRow];
    int maxRowSpan = 1;
    
    // decide rowheights
    for (int rowSpanToLookFor = 1; rowSpanToLookFor <= maxRowSpan; rowSpanToLookFor++) {
      for (int virtualRow = 0; virtualRow < lastVirtualRow; virtualRow++) {
        RenderedElementInterface[] rowElements = _elements[virtualRow];

        for (int virtualColumn = 0; virtualColumn < rowElements.length; virtualColumn++) {
          RenderedElementInterface element = rowElements[virtualColumn];
          
          if ( element.isOnFirstRowSpannedByElement(virtualRow + _realLayoutStartRow) ) {
            int elementRowSpan = fetchElementRowSpan(
                element, virtualRow, lastVirtualRow);
            maxRowSpan = Math.max(elementRowSpan, maxRowSpan);
            
            if ( elementRowSpan == rowSpanToLookFor ) {
              // A spanning element only adds the height its rows still lack, so rows already sized
              // by shorter elements are reused.
              setRowHeights(rowheights, virtualRow, element.getHeight(), rowSpanToLookFor);
            }
          }
        }
      }
    }
    return rowheights;
  }
  
  /**
   * needed to handle row and column spans if they specify an overlapping region in
   * multiple layout parts.  The current renderLayout function uses virtual page
   * rows so this calculation must take account of that and adjust 
   * accordingly. PRECONDITION - the element is on the first row spanned by the element.
   * 
   * @param element
   * @param elementVirtualRow The virtual row for the layout part currently being rendered.
   * @param lastVirtualRow The last row of the layout part currently being rendered.
   */
  private static int fetchElementRowSpan(RenderedElementInterface element,
      int elementVirtualRow, int lastVirtualRow) {
    int elementRowSpan = element.getRowSpan();
    
    // This 'upper stop' won't work any more for row spans across multiple parts.
    int left = elementVirtualRow + elementRowSpan - lastVirtualRow;
    
    if (left > 0) {
      elementRowSpan -= left;
    }
    
    return elementRowSpan;
  }

  private static void setRowHeights(float[] rowheights, int virtualRow, float height, int rowSpan) {
    float currentHeightOfSpannedRows = CalculationUtil.sum(rowheights, virtualRow, rowSpan);
    // Any shortfall goes to the last spanned row; spans ending past the array are ignored.
    if ( height > currentHeightOfSpannedRows && virtualRow + rowSpan <= rowheights.length ) {
      float amountToAddToRow = height - currentHeightOfSpannedRows;
      rowheights[virtualRow + rowSpan - 1] += amountToAddToRow;
    }
  }
  
  public void removeElementsInRow(int virtualRow) {
    // Clears this row and every row below it, across all columns.
    for (int row = virtualRow; row < _elements.length; row++) {
      for (int column = 0; column < _elements[row].length; column++) {
        // TODO: Remove elements only from columns the element spans?
        _elements[row][column] = EmptyRenderedElement.getInstance();
      }
    }
  }
  
  /**
   * <p>Finds the overall number of rows in the layout, including 
   * spanning rows
   * @param fittedLayoutElements - Array of elements fitted to the grid cells.
   * @return Overall number of rows in the layout.
   */
  public static int getNumberOfSpannedRows(VisualElementInterface[][] fittedLayoutElements) {
    // Starts at the fitted row count so rows without spans still count.
    int numberOfRows = fittedLayoutElements.length;
    
    for (int row = 0; row < fittedLayoutElements.length; row++) {
      VisualElementInterface[] rowElements = fittedLayoutElements[row];
      
      for (int column = 0; column < rowElements.length; column++) {
        int rowSpan = rowElements[column].getLayoutDecorator().getRowSpan();
        // Every element must have a layout decorator; a null one throws here.
        numberOfRows = Math.max(numberOfRows, rowSpan + row);
      }
    }
    return numberOfRows;
  }

  /**
   * <p>Finds the overall number of columns in the layout, including 
   * spanning columns
   * @param fittedLayoutElements - Array of elements fitted to the grid cells.
   * @return Overall number of columns in the layout.
   */
  public static int getNumberOfSpannedColumns(VisualElementInterface[][] fittedLayoutElements) {
    // Uses the widest extent found in any row, so a ragged array gives its longest span end.
    int numberOfColumns = 0;
    
    for (int row = 0; row < fittedLayoutElements.length; row++) {
      VisualElementInterface[] rowElements = fittedLayoutElements[row];
      
      for (int column = 0; column < rowElements.length; column++) {
        int columnSpan = rowElements[column].getLayoutDecorator().getColumnSpan();
        numberOfColumns = Math.max(numberOfColumns, columnSpan + column);
      }
    }
    return numberOfColumns;
  }

}
