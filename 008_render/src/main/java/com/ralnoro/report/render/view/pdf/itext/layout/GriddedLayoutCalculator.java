package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.configuration.ConfigurationInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.ScaleUtil;
import com.ralnoro.report.render.view.pdf.itext.VisualElementInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

/**
 * Works out which columns and rows of a gridded layout fit on a page and their widths; rows and
 * columns are 1-based.
 */
public class GriddedLayoutCalculator
{

  private ElementGridSorterInterface _gridSorter;
  private int _endRowInPageLayout = 0;
  private int _endColumnInPageLayout = 0;
  private float[] _columnWidths;
  private Rectangle[] _columnSpace;
  private VisualElementInterface[][] _fittedLayoutElements;
  private boolean _lastColumnWiderThanAllowed = false;
  private boolean _isLastElementChanged = false;
  private boolean _initialized = false;
  private Rectangle _writablePageSize;

  private float _scaleFactor = 1.0f;
  private float _calculatedScaleFactor = 1.0f;

/**
 * Loads a class by name, turning a missing class into NoClassDefFoundError.
 */
static Class class$(String className) {
     try {
          return Class.forName(className);
     } catch (ClassNotFoundException ex) {
          throw new NoClassDefFoundError(ex.getMessage());
     }
}
    
  public GriddedLayoutCalculator(ElementGridSorterInterface gridSorter,
      ConfigurationInterface configuration, float scaleFactor)
  {
    _gridSorter = gridSorter;
    _scaleFactor = scaleFactor;
  }

  public int getEndRowInPageLayout()
  {
    return _endRowInPageLayout;
  }

  public VisualElementInterface[][] getFittedLayoutElements()
  {
    return _fittedLayoutElements;
  }

  public int getEndColumnInPageLayout()
  {
    return _endColumnInPageLayout;
  }


  /**
   * Analyzes the layout and determines the columns that can be displayed on the
   * page, and the columns that have to be moved to the next page.
   * 
   * @param writablePageSize the writable page size
   * @param availableSpace the available space
   * @param startRow the starting row position
   * @param startColumn the starting column position
   */
  public void initialize (Rectangle writablePageSize,Rectangle availableSpace, int startRow, int startColumn) throws ReportRenderException {
    // Resets the per-call flags so a result from an earlier page cannot carry over.
    _writablePageSize = writablePageSize;
    _lastColumnWiderThanAllowed = false;
    _isLastElementChanged = false;
    _endRowInPageLayout = startRow; // endRowInPageLayout is the last row to be
    // included in the page layout
    float colExtra = availableSpace.getWidth() - _gridSorter.getTotalColumnGutterWidth(_scaleFactor);// we need to
    // subtract the gutter width in order to
    // get the space for the columns
    int totalColumns = _gridSorter.getTotalNumberOfColumns()
        - (startColumn - 1);
    _columnWidths = new float[totalColumns]; // array of all the fixed column
    // widths
    
    // When continuing columns from a previous page, only the start row
    // is laid out; otherwise all rows are checked.
    
    int lastRowToCheck = (startColumn > 1) ? startRow : _gridSorter.getTotalNumberOfRows();
    
    float usedLayoutEffectiveTotalHeight = 0.0f;
    int row = startRow;
    
    boolean done = false;
    // Stops once the rows gathered so far fill the height, or when a row overflows the width or
    // holds a long-page element.
    while (row <= lastRowToCheck && availableSpace.getHeight() > usedLayoutEffectiveTotalHeight && !done) {
      // layoutElementArry is the scaled-down widths of a row of layout elements
      float[] layoutElementArry = new float[totalColumns];
      float effectiveHeight = 0f;
      float widthCheck = 0.0f;
      int col = startColumn;
      while (col <= _gridSorter.getTotalNumberOfColumns() && !done ) {
          // columnArray helps us with determining the max width for component in entire column
          VisualElementInterface veLocal = _gridSorter.getElement(row, col);
          effectiveHeight = Math.max(getElementHeight(veLocal), effectiveHeight);
          // Copy a region of _columnWidths into a new array, so that
          // _columnWidths[] and columnArray[] do not point to the same place
          float[] columnArray = new float[_gridSorter.getTotalNumberOfColumns()
                                          - (col-1)];
          // Each copy starts at this column's offset, so a spanning element sees the widths
          // already fixed for the columns it covers.
          assert _columnWidths.length >  (col-startColumn);
          System.arraycopy(_columnWidths,col-startColumn,columnArray,0,columnArray.length);
        
          float[] spanWidths = calculateSpanWidths(_gridSorter, row, col, columnArray, colExtra);
          
          // A spanning element returns one width per covered column, so col moves forward over
          // them here.
          for (int i = 0; i < spanWidths.length && !done ; i++) {
            if (i > 0) {
              col++;
            }
            layoutElementArry[col-startColumn] = spanWidths[i];
            // The width that overflows is still added, so widthCheck - available gives the exact
            // overflow to cut later.
            if(widthCheck + layoutElementArry[col-startColumn] > availableSpace.getWidth()){
                    widthCheck += layoutElementArry[col-startColumn];
                    done = true;
              } else {
            widthCheck += layoutElementArry[col-startColumn];
          }
        }

        if (veLocal.isPartOfLongPage()) {
          done = true;
        }
        col++;
      } 

      // If element and column widths don't fit the available width, then the current layout
      // element should not be included in page layout.  Basically, we cut the last column and
      // set the flag, lastColumnWiderThanAllowed to true, to let the calling object know that
      // we have altered the layout as we know it.
      if (widthCheck > availableSpace.getWidth()) {
        // Only the first row may trim columns; a later row that does not fit just ends the page at
        // the row before.
        if (startRow == row) {
            fitColumnsToWidth(startColumn, layoutElementArry, col); 
            float subtractNumber = widthCheck - availableSpace.getWidth();
            // Shrinks the last kept column by the overflow. For example, with 500 available and
            // widthCheck 540, that column loses 40.
            _columnWidths[(col-1)-startColumn] = _columnWidths[(col-1)-startColumn]-subtractNumber;  // Need to cut with of this column.  As already marked as wider than allowed above
        }
        done = true; 
      } else if ((col - 1) == _gridSorter.getTotalNumberOfColumns()) {
        // the whole row fits, so add it to the page layout
        usedLayoutEffectiveTotalHeight = addRowToPageLayout(
            usedLayoutEffectiveTotalHeight, row, layoutElementArry,
            effectiveHeight);
      } else if ((col - 1) < _gridSorter.getTotalNumberOfColumns()) {
        // The row stopped early, on a long-page element, so the first row keeps only the columns
        // reached so far.
        if (startRow == row) {
            fitColumnsToWidth(startColumn, layoutElementArry, col);   
        }
        done = true;
      }

      row++;
    }

    // The last column is relative to startColumn, e.g. start 3 with 4 widths ends at column 6.
    _endColumnInPageLayout = (startColumn-1)+_columnWidths.length;
    
    initializeColumnSpace(availableSpace);

    initializeFittedElements(startColumn, startRow);

    setInitialized(true);
  }
  
  public float calculateScaleFactor(Rectangle availableSpace)throws ReportRenderException{
      getDimensions( availableSpace);
      return _calculatedScaleFactor;
  }
  
  /**
   * Measures the whole grid from row 1, column 1 with no page breaks; the height is returned as -1
   * because only the width is worked out.
   */
  public Rectangle getDimensions(Rectangle availableSpace) throws ReportRenderException  {
    _writablePageSize = availableSpace;
    _lastColumnWiderThanAllowed = false;
    _isLastElementChanged = false;
    int startRow = 1;
    int startColumn = 1;
    _endRowInPageLayout = startRow; // endRowInPageLayout is the last row to be
    // included in the page layout
    float colExtra = availableSpace.getWidth() - _gridSorter.getTotalColumnGutterWidth(_scaleFactor);// we need to
    // subtract the gutter width in order to
    // get the space for the columns
    int totalColumns = _gridSorter.getTotalNumberOfColumns()
        - (startColumn - 1);
    _columnWidths = new float[totalColumns]; // array of all the fixed column
    // widths
    
    int lastRowToCheck = (startColumn > 1) ? startRow : _gridSorter.getTotalNumberOfRows();
    
    int row = startRow;
    boolean done = false;
    // No height or width check here, so every row is visited; the widths of the last full row are
    // kept.
    while (row <= lastRowToCheck) {
      // layoutElementArry is the scaled-down widths of a row of layout elements
      float[] layoutElementArry = new float[totalColumns];
      float widthCheck = 0.0f;
      int col = startColumn;
      while (col <= _gridSorter.getTotalNumberOfColumns() && !done ) {
        
          // columnArray helps us with determining the max width for component in entire column
          // Copy a region of _columnWidths into a new array, so that
          // _columnWidths[] and columnArray[] do not point to the same place
          float[] columnArray = new float[_gridSorter.getTotalNumberOfColumns()
                                          - (col-1)];
          assert _columnWidths.length >  (col-startColumn);
          System.arraycopy(_columnWidths,col-startColumn,columnArray,0,columnArray.length);
        
          float[] spanWidths = calculateSpanWidths(_gridSorter, row, col, columnArray, colExtra);
          
          for (int i = 0; i < spanWidths.length; i++) {
            if (i > 0) {
              col++;
            }
            layoutElementArry[col-startColumn] = spanWidths[i];
              widthCheck += layoutElementArry[col-startColumn];

            
        }
        col++;
      } 

      // Keeps a row's widths only if it reached the final column.
      if ((col - 1) == _gridSorter.getTotalNumberOfColumns()) {
        // the whole row was processed, so keep its column widths
        _columnWidths = layoutElementArry;
      }

      row++;
    }

    _endColumnInPageLayout = (startColumn-1)+_columnWidths.length;
    
    initializeColumnSpace(availableSpace);

    initializeFittedElements(startColumn, startRow);

    setInitialized(true);
    return new Rectangle( TableUtil.sum(getColumnWidths()),-1);
  }

  /**
   * Keeps the widths of columns startColumn up to col - 1 and marks the last one as wider than
   * allowed.
   */
  private void fitColumnsToWidth(int startColumn, float[] layoutElementArry, int col) {
      int newWidthSize = col-startColumn;
      float[] newWidths = new float[newWidthSize];
      System.arraycopy(layoutElementArry,0,newWidths,0,newWidths.length);
      _columnWidths = newWidths;
      _lastColumnWiderThanAllowed = true;
  }

  private float addRowToPageLayout(float usedLayoutEffectiveTotalHeight, int row,
      float[] layoutElementArry, float effectiveHeight) {
      // Uses the tallest element of the row, including its minimum size, so no content is clipped.
      usedLayoutEffectiveTotalHeight += effectiveHeight; // using effectiveHeight rather that getHeight about to determine how many rows will
      // fit on page.
      _columnWidths = layoutElementArry;
      _endRowInPageLayout = row;
      return usedLayoutEffectiveTotalHeight;
  } 
  
  private void initializeFittedElements(int startColumn, int startRow)
  {
    // Holds one entry per row and column in the page range, with indexes starting at zero.
    _fittedLayoutElements = new VisualElementInterface[_endRowInPageLayout
        - startRow + 1][_endColumnInPageLayout - startColumn + 1];
    for (int row = startRow; row <= _endRowInPageLayout; row++)
    {
      for (int col = startColumn; col <= _endColumnInPageLayout; col++)
      {
        VisualElementInterface veLocal = _gridSorter.getElement(row, col);
        _fittedLayoutElements[row - startRow][col - startColumn] = veLocal;
      }
    }
  }

  /**
   * Lays the columns side by side from the area's x, each with the full available height.
   */
  public void initializeColumnSpace(Rectangle availableSpace)
  {
    int totalColumns = _columnWidths.length;
    _columnSpace = new Rectangle[totalColumns];
    float xShift = availableSpace.getX();
    for (int i = 0; i < totalColumns; i++)
    {
      _columnSpace[i] = new Rectangle(xShift, availableSpace.getY(),
          _columnWidths[i], availableSpace.getHeight());
      xShift += _columnWidths[i];
    }
  }

  /**
   * Returns one width per spanned column: each is the larger of its own width and the width
   * already fixed for it. If their sum is still below the element's minimum width, the shortfall
   * is shared out.
   */
  private float[] calculateSpanWidths(ElementGridSorterInterface gridSorter,
      int row, int column,
      float[] columnArr, float availableWidth) throws ReportRenderException
  {
    VisualElementInterface ve = gridSorter.getElement(row, column);
    int numSpannedColumns = ve.getLayoutDecorator().getColumnSpan();
    float[] spannedColumnArr = new float[numSpannedColumns];
    float veMinWidth = ve.getDimensions(_writablePageSize).getWidth();
    if (numSpannedColumns > 1)
    {
      float sumOfSpannedColumns = 0f;
      float unscaledSumOfSpannedColumns = 0f;
      // Clamped at the grid edge; spanned slots past the last column stay 0.
      for (int i=0; (i < numSpannedColumns) && (i + column <= gridSorter.getTotalNumberOfColumns()) ; i++)
      {
        
        float width = getWidth(gridSorter.getElement(row, i + column).getLayoutDecorator().getWidth(),availableWidth);
        unscaledSumOfSpannedColumns +=  width;
        spannedColumnArr[i] = Math.max(width, columnArr[i]);
        
        sumOfSpannedColumns += spannedColumnArr[i];
      }

      if (sumOfSpannedColumns < veMinWidth)
      {
        int numGutterColumns = gridSorter.getNumberOfGutterColumns();
        float extra = veMinWidth - sumOfSpannedColumns;
        // Only divide by two if there is a gutter column.
        int div = (numGutterColumns > 0)
            ? ((numSpannedColumns + 1) / 2) 
            : numSpannedColumns;
        
        extra /= div;
        for (int i = 0; i < spannedColumnArr.length; i++)
        {
          spannedColumnArr[i] += extra;
          if (numGutterColumns > 0)
          {
            i++;
          }
        }
      }
      float elWidth = 0f;
      for (int i = 0; i < spannedColumnArr.length; i++)
      {
        elWidth +=  spannedColumnArr[i];
      }
      // Keeps the smallest ratio seen across all elements, so the layout can later be scaled to
      // the tightest fit.
      _calculatedScaleFactor = Math.min(_calculatedScaleFactor, ScaleUtil.calculateScaleFactor(elWidth, unscaledSumOfSpannedColumns));
    }
    else
    {
      float width = getWidth(gridSorter.getElement(row, column).getLayoutDecorator().getWidth(),availableWidth);
      float columnWidth = Math.max(Math.max(width, columnArr[0]),veMinWidth);
      
      
      _calculatedScaleFactor = Math.min(_calculatedScaleFactor, ScaleUtil.calculateScaleFactor(columnWidth, width));
      spannedColumnArr[0] = columnWidth;
    }

    return spannedColumnArr;
  }

  private float getElementHeight(VisualElementInterface ve)
      throws ReportRenderException
  {
    // -1 means no declared height, so the element's minimum height wins.
    float elementHeight = -1f;
    GriddedLayoutDecoratorInterface elementDQ = ve.getLayoutDecorator();
    if (elementDQ.getHeight() != null)
    {
      elementHeight = (float)elementDQ.getHeight().getMagnitude(
          "pt");
    }

    float veMinHeight = ve.getDimensions(_writablePageSize).getHeight();

    return Math.max(elementHeight, veMinHeight);
  }

  /**
   * Percent widths are taken of the available width, anything else is read in points; the result
   * is floored, and -1 means unset. For example, 25% of 400 gives 100.
   */
  private float getWidth(Length length, float availableWidth)
  {
    float elementWidth = -1f;
    if (length != null)
    {
      Object units = length.getUnit();
      String percent = "%";
      if (percent.equals(units))
      {
        elementWidth = ((float) length.getMagnitude(percent) / 100f) * availableWidth;
      }
      else
      {
        elementWidth = (float) length.getMagnitude("pt");
      }
    }
    // Floor keeps the widths from adding up past the page through fractions.
    return (float)Math.floor(elementWidth);
  }

  public float[] getColumnWidths()
  {
    return _columnWidths;
  }

  public Rectangle[] getColumnSpace()
  {
    return _columnSpace;
  }

  public boolean isLastColumnWiderThanAllowed()
  {
    return _lastColumnWiderThanAllowed;
  }

  public void updateLastColumnElement()     
  {
      // Throws if no row was fitted; a grid with no columns gives index -1 and throws too.
      updateLastColumnElement(_fittedLayoutElements[0].length - 1);
  }
  
  
  /**
   * If the last column is wider than the allowed, then the fitted layout
   * element on the last column is replaced with an empty cell (with 0 size).
   */
  public void updateLastColumnElement(int lastIndex)
  {
    if (_lastColumnWiderThanAllowed)
    {
      // when lastColumnWiderThanAllowed is true, then we know that there is
      // one row in fittedLayoutElements and one of the columns is wider
      // than the allowable width
      assert _fittedLayoutElements.length == 1 : "More than 1 layout element.";
      VisualElementInterface[] layoutRowArray = _fittedLayoutElements[0];
      // A single-column row is kept so the page is never left empty; a cell that is already empty
      // is not replaced again.
      if (layoutRowArray.length > 1 && !(layoutRowArray[lastIndex] instanceof EmptyGridCell))
      {
        layoutRowArray[lastIndex] = new EmptyGridCell();
        _isLastElementChanged = true;
      }
    }
  }
  
  public boolean isLastElementChanged()
  {
    return _isLastElementChanged;
  }

  /**
   * Updates the columns space by using a left y shift value for the y
   * coordinate and the remaining height of el.
   * 
   * @param leftYShift The amount of left over space of the el after rendering
   *            the el until endPosition
   */
  public void updateColumnSpace(float leftYShift)
  {
    for (int i = 0; i < _columnSpace.length; i++)
    {
      Rectangle newColumnSpace = _columnSpace[i];
      newColumnSpace.setRect(newColumnSpace.getX(), newColumnSpace.getY()
          + leftYShift, newColumnSpace.getWidth(), newColumnSpace.getHeight()
          - leftYShift);
    }
  }

  public boolean isInitialized()
  {
    return _initialized;
  }

  public void setInitialized(boolean flag)
  {
    _initialized = flag;
  }
}
