/*
 * Lays out a list of visual adapters in a grid and writes them into iText table containers, one
 * piece of page space per call. The constructor sorts the elements, gives each one a
 * GriddedLayoutDecorator sized from the row and column maps, turns weights into percentages and
 * hands everything to the grid sorter. writeLayout is then called repeatedly with the space that
 * is left. It passes the work to writeLayoutPart, which fits elements with a
 * GriddedLayoutCalculator created on first use and writes them row by row into a cloned rendering
 * context. The cursor (_currentRow, _currentColumn), _fittedStartRow and the long/wide page flags
 * carry over between calls, so calls must run in order until isDone. The sorter's grid is 1-based,
 * with content cells at odd indexes and gutters between them.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

import com.lowagie.text.DocumentException;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.layout.LayoutUtil;
import com.ralnoro.report.render.view.pdf.configuration.ConfigurationInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.VisualElementInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GriddedLayoutDecoratorProvider extends AbstractLayoutDecoratorProvider
{
	/**
	 * Stays null when applyRowHeight gets a non-positive magnitude.
	 */
	private Length _rowHeight = null;
	/**
	 * Set while a row holding a long-page element is unfinished; it stops writeLayout from
	 * skipping gutter rows and from looping for more parts.
	 */
	private boolean _inLongPageLayout = false;
	/**
	 * Set while a wide-page element is only partly written; writeLayout then inserts 4-point
	 * spacer cells between parts.
	 */
	private boolean _inWidePageLayout = false;

	private boolean _borderOn = false;
	private GriddedColumnMap _griddedColumnMap = null;
	private GriddedRowMap _griddedRowMap = null;
	private ElementGridSorterInterface _gridSorter;
	/**
	 * Changed only through setDone, which also rewinds the cursor to row 1, column 1.
	 */
	private boolean _done = false;
	/**
	 * Cursor into the sorter's full grid, counting gutter rows and columns, 1-based.
	 */
	private int _currentRow = 1;
	private int _currentColumn = 1;
	/**
	 * Index of the calculator's fitted row where the next writeLayoutPart resumes; it goes back to
	 * 0 whenever the calculator is initialized again.
	 */
	private int _fittedStartRow = 0;
	/**
	 * Kept across writeLayoutPart calls; its initialized flag decides whether a call starts a new
	 * fit or only refreshes the column space.
	 */
	private GriddedLayoutCalculator _griddedLayoutCalculator = null;
	private ConfigurationInterface _configuration;
	
	private float _scaleFactor = 1;

	/**
	 * Sorting runs before _configuration is assigned; sortElementsInSequence does not read it.
	 */
	public GriddedLayoutDecoratorProvider(List elements, LayoutElement layoutElement, 
		ConfigurationInterface configuration)
	{
		super(elements, layoutElement);
		sortElementsInSequence();
		_configuration = configuration;
	}

	public Length getRowHeight()
	{
		return _rowHeight;
	}

	public void setRowHeight(final Length rowHeight)
	{
		_rowHeight = rowHeight;
	}

	/**
	 * A magnitude of zero or less clears the height, so "0 pt" becomes null; a null argument is
	 * stored as null.
	 */
	public void applyRowHeight(Length rowHeight)
	{
		if (rowHeight != null && rowHeight.getMagnitude() <= 0)
			setRowHeight(null);
		else
			setRowHeight(rowHeight);
	}

	/**
	 * Expects _layoutElement to be a GriddedLayout and each element to be a VisualAdapterInterface
	 * whose view element carries a GriddedConstraint or null. The steps run in order: build the
	 * maps, regroup _elements, decorate and register each element, then correctWeights,
	 * sortElements and removeTrailingGutterColumn.
	 */
	private void sortElementsInSequence()
	{
		GriddedLayout layout = (GriddedLayout)_layoutElement;
		
		List columnList = layout.getGriddedColumnList();
		_griddedColumnMap = new GriddedColumnMap(columnList);
		List rowList = layout.getGriddedRowList();
		_griddedRowMap = new GriddedRowMap(rowList);		
		
		_gridSorter = new ElementGridSorter(layout);	
		
//		sort the elements so that constraints get processed first
		List constrainedElements = new LinkedList();
		List unConstrainedElements = new LinkedList();
		List badlyConstrainedElements = new LinkedList();
		Iterator iterator = _elements.iterator();
		while (iterator.hasNext())
		{
			VisualAdapterInterface element = (VisualAdapterInterface)iterator.next();
			VisualElement component = (VisualElement)element.getViewElement();
			GriddedConstraint constraint = (GriddedConstraint)component.getConstraint();
			// One placed coordinate is enough, so row 2 with column -1 still counts as
			// constrained.
			if (constraint != null && 
				(constraint.getRow() != -1 || constraint.getColumn() != -1))
			{
				// isValidConstraint checks only upper bounds against the layout size.
				if (isValidConstraint(constraint))
      		constrainedElements.add(element);
      	else
      		badlyConstrainedElements.add(element);
			}      		
			else
				unConstrainedElements.add(element);
		}
		
		//put badly constrained elements at the end of the constrainedElements list
	iterator = badlyConstrainedElements.iterator();
  while (iterator.hasNext())	
  	constrainedElements.add(iterator.next());
  //re-order now sorted elements to be:
  //first: elements with valid constraints
  //second: elements with constraints outside the grid
  //third: elements without constraints
  iterator = unConstrainedElements.iterator();
  while (iterator.hasNext())	
  	constrainedElements.add(iterator.next());
		_elements = constrainedElements;
		
		iterator = _elements.iterator();
		while (iterator.hasNext())
		{
			VisualAdapterInterface element = (VisualAdapterInterface)iterator.next();
			VisualElement component = (VisualElement)element.getViewElement();
			GriddedConstraint constraint = (GriddedConstraint)component.getConstraint();
			if (Logger.isDebugEnabled())
			{
				Logger.debug(
					"\nViewElement : \"" + component + "\"" +
					", LayoutConstraint : \"" + constraint + "\"", getClass().getName());
			}

			GriddedLayoutDecorator decorator = new GriddedLayoutDecorator(constraint);
			element.setLayoutDecorator(decorator);

			// A null constraint from the unconstrained group gets column and row -1, the same as an
			// unplaced constraint.
			int column = constraint != null ? constraint.getColumn() : -1;
			if (_griddedColumnMap.hasConstraint(column))
			{
				//if size is 0 or less and the fill is horizontal, give the column a weight of 1
				Length size = _griddedColumnMap.getSize(column);
				String fill = constraint.getFill();
				// Example: a column override of "0 pt" with fill "horizontal" becomes "1 wt". A
				// null size passes through, so setWidth receives null.
				if (size != null && 
					size.getMagnitude() <= 0 && 
					(fill.equals("horizontal")))
					size = new Length("1 wt");
				
				decorator.setWidth(size);
			}
			else
			{
				// Without a column override, a width already on the decorator is kept; otherwise
				// the element gets one weight unit.
				if (decorator.getWidth() == null)
				decorator.setWidth(new Length("1 wt"));
			} 

			int row = constraint != null ? constraint.getRow() : -1;
			if (_griddedRowMap.hasConstraint(row))
				decorator.setHeight(_griddedRowMap.getSize(row));
			// Registered with its raw constraint coordinates, which are -1 when unplaced.
			_gridSorter.setElement(row, column, element);
		}
		
		//correct weights
		correctWeights(_gridSorter);
		//sort
		_gridSorter.sortElements();		
		//remove trailing gutter column
		_gridSorter.removeTrailingGutterColumn();
	}
	
	/**
	 * Sums "wt" widths along each content row and "wt" heights down each content column, then
	 * converts each weighted size to a percentage of that total with
	 * LayoutUtil.convertWeightToPercent. The loops visit odd indexes 1, 3, …, 2n-1, and (i-1)/2
	 * maps them to array slots 0…n-1. Example: widths 1 wt and 3 wt in one row sum to 4, and each
	 * width is converted against 4. Sizes in other units are left as they are, and a row or column
	 * whose total is 0 is not converted.
	 */
	private void correctWeights(final ElementGridSorterInterface gridSorter)
	{
		Logger.info("Entering correctWeights(ElementGridSorter gridSorter)", getClass().getName());
    int numRows = gridSorter.getNumberOfRows();
		int numCols = gridSorter.getNumberOfColumns();
		double[] rowWeights = new double[numRows];
		double[] colWeights = new double[numCols];
		for (int i=1; i <= numRows*2; i+=2)
		{
		  for (int j=1; j <= numCols*2; j+=2)
		  {
		  	VisualElementInterface elem = gridSorter.getElement(i, j);
		  	if (elem != null)
		  	{
		  		GriddedLayoutDecoratorInterface dec = elem.getLayoutDecorator();
			    Distance w = dec.getWidth();
			    Distance h = dec.getHeight();
			    if (w != null && w.getUnit() == "wt")
			    {
			      double wtW = w.getMagnitude();
			      rowWeights[((i-1)/2)] += wtW;
			    }
			    if (h != null && h.getUnit() == "wt") 
			    {
			      double wtH = h.getMagnitude();
			      colWeights[((j-1)/2)] += wtH;
			    }
		  	}
		  }
		}
    
    for (int i=1; i <= numRows*2; i+=2)
    {
      for (int j=1; j <= numCols*2; j+=2)
      {
      	VisualElementInterface elem = gridSorter.getElement(i, j);
        if (elem != null)
        {
          GriddedLayoutDecoratorInterface dec = elem.getLayoutDecorator();
          if (rowWeights[((i-1)/2)] > 0)
          {
            dec.setWidth(LayoutUtil.convertWeightToPercent(dec.getWidth(), rowWeights[((i-1)/2)]));
          }
          if (colWeights[((j-1)/2)] > 0)
          {
            dec.setHeight(LayoutUtil.convertWeightToPercent(dec.getHeight(), colWeights[((j-1)/2)]));
          }
        }
      }
    }
	}
	
	/**
	 * Only the upper bounds are checked: row 5 in a 4-row layout is invalid, while -1 or 0 passes.
	 */
	private boolean isValidConstraint(GriddedConstraint constraint)
	{
		boolean valid = true;
		GriddedLayout layout = (GriddedLayout)_layoutElement;
		int rows = layout.getRows();
		int columns = layout.getColumns();
		if (constraint.getRow() > rows || constraint.getColumn() > columns)
			valid = false;

		return valid;
	}

	public void setBorder(boolean borderOn)
	{
		Logger.info("Accessing setBorder(boolean borderOn)", getClass().getName());
		_borderOn = borderOn;
	}
	public boolean isBorderOn()
	{
		return _borderOn;
	}
	
	/**
	 * Skips one gutter row at the cursor unless a long-page row is active. It then writes parts
	 * into a shrinking working copy until a part writes nothing, the grid is done, the space runs
	 * out, or long-page mode limits it to one part. The returned rectangle starts at the origin of
	 * layoutSpace and is as tall as the height used. Example: 500 available and 120 left gives a
	 * height of 380.
	 */
	public Rectangle writeLayout(RenderingContextInterface renderingContext, Rectangle layoutSpace)
		throws ReportRenderException
	{
		if (!_inLongPageLayout && _gridSorter.isGutterRow(_currentRow))
		{
			_currentRow++;
			if (_currentRow > _gridSorter.getTotalNumberOfRows())
				setDone(true);
		}
		
		Rectangle workingLayoutSpace = new Rectangle(layoutSpace);
		Rectangle workingLayoutRectangle = new Rectangle(0F, 0F);
		
		if (!layoutSpace.isEmpty() && !isDone())
		{
		do	
		{
			// This branch is taken once the working space has shrunk so that it no longer contains
			// the original space, which separates a new part from the one above it.
			if (_inWidePageLayout && !workingLayoutSpace.canContain(layoutSpace)) 
			{
				int space =  4;
				// Capped at the remaining height so the working height never goes negative.
				float height = Math.min(workingLayoutSpace.getHeight(), space);
				renderingContext.add(StyleUtil.createSpacerCell(height, _scaleFactor));
				workingLayoutSpace.setRect(workingLayoutSpace.getX(), workingLayoutSpace.getY(), workingLayoutSpace.getWidth(), workingLayoutSpace.getHeight() - height); 
			}
			else if (_currentColumn != 1 && !workingLayoutSpace.canContain(layoutSpace))
			{
				GriddedLayout layout = (GriddedLayout)_layoutElement;
				Length gutter = layout.getColumnGutter();
				// The column gutter is converted to points to size the spacer placed before
				// resuming mid-row.
				float gutterSize = new Float(gutter.getMagnitude("pt"));		
				float height = Math.min(workingLayoutSpace.getHeight(), gutterSize);
				renderingContext.add(StyleUtil.createSpacerCell(height, _scaleFactor));
				workingLayoutSpace.setRect(workingLayoutSpace.getX(), workingLayoutSpace.getY(), workingLayoutSpace.getWidth(), workingLayoutSpace.getHeight() - height);
			}
			
			if (!workingLayoutSpace.isEmpty())
			{
				workingLayoutRectangle = writeLayoutPart(renderingContext, workingLayoutSpace);
				// workingLayoutSpace is passed as the destination, so it becomes the space left
				// after the written part.
				Rectangle.except(workingLayoutSpace, workingLayoutRectangle, workingLayoutSpace);
				renderingContext.setFirsRowElementAdded(!workingLayoutRectangle.isEmpty());
			}
		} while (!workingLayoutRectangle.isEmpty() && !isDone() && !workingLayoutSpace.isEmpty() && !_inLongPageLayout);
		}
		
		return new Rectangle(layoutSpace.getX(), layoutSpace.getY(), layoutSpace.getWidth(), layoutSpace.getHeight() - workingLayoutSpace.getHeight());
	}

	/**
	 * Starts a new fit on the first call or after the previous part finished; otherwise it only
	 * refreshes the column space and carries on from _fittedStartRow. Each fitted row is written
	 * cell by cell into a child context. Writing stops at the first cell that neither fits nor
	 * finishes, or at an unfinished wide-page or long-page element. It then moves the cursor and
	 * adds the child context to renderingContext.
	 */
	private Rectangle writeLayoutPart(final RenderingContextInterface renderingContext, Rectangle layoutSpace)
		throws ReportRenderException
	{
		Rectangle rectangle = new Rectangle(layoutSpace.getX(), layoutSpace.getY(), 0, 0);
		if (_griddedLayoutCalculator == null)
			_griddedLayoutCalculator = new GriddedLayoutCalculator(_gridSorter, _configuration, _scaleFactor);

		removeLeadingColumnGutter();
		removeRowOfEmptyGridCellsWithNoHeight();
		// Skipping gutters and empty rows can move the cursor past the last row; the part then
		// ends with an empty rectangle, and setDone rewinds the cursor.
		if (_currentRow > _gridSorter.getTotalNumberOfRows())
		{
			setDone(true);
			return rectangle;
		}

		if (!_griddedLayoutCalculator.isInitialized())
		{
			_griddedLayoutCalculator.initialize(renderingContext.getWritablePageSize(),
				layoutSpace,
				getCurrentRow(), getCurrentColumn());
			_fittedStartRow = 0;
		} else
		{
			_griddedLayoutCalculator.initializeColumnSpace(layoutSpace);
		}

		float[] columnsOnPageInchesTwips = _griddedLayoutCalculator.getColumnWidths();
		Rectangle[] columns = _griddedLayoutCalculator.getColumnSpace();
		int columnsOnPage = columns.length;
		float columnsOnPageSizeInchesTwips = 0;
		for (int i = 0; i < columnsOnPage; i++)
			columnsOnPageSizeInchesTwips += columnsOnPageInchesTwips[i];

		// The child has one table column per fitted column plus one filler column.
		RenderingContextInterface newRenderingContext = renderingContext.clone(columnsOnPage + 1);
		newRenderingContext.setWidePageAllowed(!_inLongPageLayout);
		
		// Create 1 extra column space for the itext table components layout
		float[] layoutWidths = new float[columnsOnPage + 1];
		System.arraycopy(columnsOnPageInchesTwips, 0, layoutWidths, 0, columnsOnPage);
		// Example: width 540 and columns of 200 and 250 give a filler of 90.
		layoutWidths[layoutWidths.length - 1] = layoutSpace.getWidth() - columnsOnPageSizeInchesTwips;
		try
		{
			newRenderingContext.getLayoutContainer().setWidths(layoutWidths);
		} catch (DocumentException e)
		{
			// DocumentException is checked, so it is rethrown as an unchecked exception.
			throw new RuntimeException("Widths calculated incorrectly", e);
		}

		boolean signalEnd = false;
		int j = _fittedStartRow;
		int i = 0;
		int columnSpan = 0;
		VisualElementInterface fittedLayoutElements[][] = _griddedLayoutCalculator.getFittedLayoutElements();
		for (j = _fittedStartRow; j < fittedLayoutElements.length && !signalEnd; j++)
		{
			float rectangleHeight = 0;

			// Every fitted row after the first is preceded by an empty cell, which fills the extra
			// column of the row before it.
			if (j > _fittedStartRow)
				newRenderingContext.addEmptyCell();

			VisualElementInterface celsList[] = fittedLayoutElements[j];
			for (i = 0; i < celsList.length && !signalEnd; i++)
			{
				VisualElementInterface elemSize = celsList[i];
				Rectangle columnSpace = columns[i];

				GriddedLayoutDecoratorInterface dec = elemSize.getLayoutDecorator();
				columnSpan = dec.getColumnSpan();

				// A spanning cell gets the combined width of the columns it covers.
				if (columnSpan > 1)
					columnSpace = calculateColumnSpanSpace(columns, i, columnSpan);

				newRenderingContext.setFirsRowElementAdded(j > _fittedStartRow);
				
				Rectangle writtenCellSize = dec.write(newRenderingContext, columnSpace);
				// An empty written size for an unfinished element means it did not fit in the
				// space left.
				if (writtenCellSize.isEmpty() && !elemSize.isDone())
				{
					//if cell was NOT rendered and was NOT finished, since we are rendering row by row ...
					newRenderingContext.setFirsRowElementAdded(true);
					// For a cell in the middle of the row, the partly built table row is deleted
					// and the earlier cells are reset so they are written again on resume. For a
					// cell at the end, the calculator is told to end the fit at index i. At index
					// 0 with cells still to its right, neither branch runs and only the stop
					// applies.
					if (i > 0 && i + columnSpan < celsList.length)
					{
						newRenderingContext.getLayoutContainer().deleteLastRow();
						for (int index = 0; index < i; index++)
						{
							VisualElementInterface ei = celsList[index];
							if (ei instanceof VisualAdapterInterface)
								((VisualAdapterInterface) ei).resetRenderingState();
						}
					} else if ( (i + columnSpan)>= celsList.length)
					{		
						_griddedLayoutCalculator.updateLastColumnElement(i);
					}
					_fittedStartRow = j;
					signalEnd = true;
				}

				// Skips the indexes covered by the span; the loop's i++ then moves on to the next
				// real cell.
				if (columnSpan > 1)
					i = i + columnSpan - 1;
				
				if (elemSize.isPartOfWidePage())
				{
//					if it is partially written wide page element (long table)
					_inWidePageLayout = !elemSize.isDone();
					if (_inWidePageLayout)
					{
						_fittedStartRow = j;
						signalEnd = true;		
					}
				}
				
				//check if the row is on long page
				if (elemSize.isPartOfLongPage())
				{
					// Long-page rows are handled one row at a time. When cells remain to the
					// right, wide pages are turned off and the calculator's last column is
					// adjusted.
					_inLongPageLayout = true; 
					_fittedStartRow = j;
					
//					Need to process LongPageLayout by row, in order to not to assign rest of the row
//					to the long page layout in case it is child on the grid
					if ((i+columnSpan) < celsList.length)
					{
						newRenderingContext.setWidePageAllowed(false);
						_griddedLayoutCalculator.updateLastColumnElement();
					}
				}
				
				// At the last cell of a long-page row, the mode ends only if every cell is done;
				// otherwise writing stops so the next call continues this row.
				if (_inLongPageLayout && i >= celsList.length-1)
				{
					if (isRowDone(celsList))
					{
						_inLongPageLayout = false; 
						newRenderingContext.setWidePageAllowed(true);
					}
					else
						signalEnd = true;							
				}				

				rectangleHeight = Math.max(rectangleHeight, writtenCellSize.getHeight());				
			}

			// The row is as tall as its tallest written cell.
			_griddedLayoutCalculator.updateColumnSpace(rectangleHeight);
		}

		 // After the loop, j is one past the last row visited, so at least one fitted row must
		 // have been visited. The long-page flag is recomputed from that row alone.
		 _inLongPageLayout = isRowLongPage(fittedLayoutElements[j - 1]);
		 
		 // The calculator is kept only for a continuing long-page row that is not wide, so the
		 // next call resumes at _fittedStartRow.
		 if (!_inLongPageLayout || _inWidePageLayout)
			 _griddedLayoutCalculator.setInitialized(false);

		 newRenderingContext.addEmptyCell();
		
		// set the current row/column
		if (isRowDone(fittedLayoutElements[j - 1]))
		{
			if (_griddedLayoutCalculator.isLastElementChanged()) 
				i = i - columnSpan;
			
			if (_currentColumn + i > _gridSorter.getTotalNumberOfColumns())
			{	
				_currentRow += j;
				_currentColumn = 1;
			} else 
			{
				_currentColumn += i;
			}
		} else
		{
			if (_inWidePageLayout) 
				_currentColumn += i - columnSpan;
			else if (!_inLongPageLayout)
				_currentRow = _currentRow + j - 1;
		}

		if (getCurrentRow() > _gridSorter.getTotalNumberOfRows())
			setDone(true);

		renderingContext.add(newRenderingContext);
		// The space left in columns[0] after the row updates is subtracted from layoutSpace's
		// height: 600 available with 450 left reports 150.
		float newHeight = layoutSpace.getHeight() - columns[0].getHeight();
		Rectangle returnedLayoutSpace = new Rectangle(layoutSpace.getX(), layoutSpace.getY(), layoutSpace.getWidth(), newHeight);

		// Passes the child's first-row flag up to the parent context.
		renderingContext.setFirsRowElementAdded(newRenderingContext.isFirstRowElementAdded());
		
		return returnedLayoutSpace;
	}
	
	/**
	 * True if any cell in the row is part of a long page.
	 */
	private boolean isRowLongPage(VisualElementInterface[] row)
	{
		boolean isRowLongPage = false;
		
		for (int i = 0 ; i < row.length; i++) 
		{
			if  (row[i].isPartOfLongPage())
				isRowLongPage = true;
		}
		
		return isRowLongPage;
	}
	
	/**
	 * True only if every cell is done, so an empty row counts as done.
	 */
	private boolean isRowDone(VisualElementInterface[] row)
	{
		boolean isRowDone = true;
		
		for (int i = 0 ; i < row.length; i++) 
		{
			if  (!row[i].isDone())
				isRowDone = false;
		}
		
		return isRowDone;
	}

	/**
	 * Skips at most one gutter, and never in column 1.
	 */
	private void removeLeadingColumnGutter()
	{
		if (_currentRow > _gridSorter.getTotalNumberOfRows())
			return;
		VisualElementInterface currentElement = _gridSorter.getElement(getCurrentRow(), getCurrentColumn());
		if (currentElement instanceof Gutter && getCurrentColumn() > 1)
			setCurrentColumn(getCurrentColumn() + 1);
	}

	/**
	 * Scans from the cursor column to the end of the row. If every cell is an EmptyGridCell
	 * (Gutter included) with a null or non-positive height, the cursor moves to column 1 of the
	 * next row and the scan runs again there. It stops at the first occupied cell or the first
	 * positive height.
	 */
	private void removeRowOfEmptyGridCellsWithNoHeight()
	{
		boolean allEmpty = true;
		for (int i = _currentColumn; i <= _gridSorter.getTotalNumberOfColumns(); i++)
		{
			VisualElementInterface element = _gridSorter.getElement(_currentRow, i);
			if (!(element instanceof EmptyGridCell))
			{
				allEmpty = false;
				break;
			}
			
			Distance height = element.getLayoutDecorator().getHeight();
			if (height != null && !(height.getMagnitude() <= 0))
			{
				allEmpty = false;
				break;
			}
		}
		if (allEmpty)
		{
			_currentColumn = 1;
			_currentRow = _currentRow + 1;
			if (_currentRow <= _gridSorter.getTotalNumberOfRows())
				removeRowOfEmptyGridCellsWithNoHeight();
		}
	}

	/**
	 * Adds up the widths of the spanned columns, stopping at the end of the array, and keeps the
	 * first column's x, y and height. Example: span 3 from index 1 over 4 columns adds the widths
	 * at indexes 1–3.
	 */
	private Rectangle calculateColumnSpanSpace(final Rectangle[] columns, int startingIndex,
		int columnSpan)
	{
		Rectangle initialColumnSpace = columns[startingIndex];

		float width = 0;
		for (int index = startingIndex; index < columns.length && index < startingIndex + columnSpan; index++)
			width += columns[index].getWidth();

		return new Rectangle(initialColumnSpace.getX(), initialColumnSpace.getY(), width, initialColumnSpace.getHeight());
	}

	/**
	 * @see com.ralnoro.report.render.view.pdf.itext.layout.LayoutDecoratorProviderInterface#isDone()
	 */
	public boolean isDone()
	{
		return _done;
	}

	private void setDone(boolean done)
	{
		_done = done;
		_currentRow = 1;
		_currentColumn = 1;
	}

	private int getCurrentColumn()
	{
		return _currentColumn;
	}

	private void setCurrentColumn(int col)
	{
		_currentColumn = col;
	}

	private int getCurrentRow()
	{
		return _currentRow;
	}

	/**
	 * Only the done flag and the cursor are reset; the calculator, _fittedStartRow and the
	 * page-mode flags keep their values.
	 */
	public void resetLayout()
	{
		setDone(false);
		_currentRow = 1;
		_currentColumn = 1;
	}
	
	/**
	 * Uses a new calculator, so the state of the one used for writing is untouched.
	 */
	public Rectangle getDimensions(final Rectangle page) 
		throws ReportRenderException 
	{
		GriddedLayoutCalculator glc = new GriddedLayoutCalculator(_gridSorter, _configuration, _scaleFactor);
		return glc.getDimensions(page);
	} 
	
	public float calculateScaleFactor(final Rectangle page) 
		throws ReportRenderException 
	{
		GriddedLayoutCalculator glc = new GriddedLayoutCalculator(_gridSorter, _configuration, _scaleFactor);
		return glc.calculateScaleFactor(page);
	}
	
	/**
	 * Applies the factor to every cell of the full grid, gutters and empty cells included, using
	 * 1-based rows and columns.
	 */
	public void applyScaling(float scaleFactor) 
		throws ReportRenderException 
	{
		_scaleFactor = scaleFactor;
		int rows = _gridSorter.getTotalNumberOfRows();
		int cols = _gridSorter.getTotalNumberOfColumns();
		for (int i=1; i <= rows; i++)
			for (int j=1; j <= cols; j++)
			{
				VisualElementInterface vi = _gridSorter.getElement(i, j);
				vi.applyScaling(scaleFactor);
			}			

	}
	public boolean isInLongPageLayout()
	{
		return _inLongPageLayout;
	}
	public boolean isInWidePageLayout()
	{
		return _inWidePageLayout;
	}

}
