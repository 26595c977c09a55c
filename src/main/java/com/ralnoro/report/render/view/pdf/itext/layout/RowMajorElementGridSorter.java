package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;

import java.util.Vector;

public class RowMajorElementGridSorter extends ElementGridSorter
{
	public RowMajorElementGridSorter(GriddedLayout layoutElement)
	{
		super(layoutElement);
	}

	/**
	 * Adds a content row of alternating empty cells and gutters, then a full gutter row, so each
	 * logical row n sits at 1-based grid row 2n with its gutter row at 2n+1.
	 */
	protected void expandGrid()
	{
		//build out empty rows and gutter rows
		_numberOfRows = _numberOfRows + 1;
		Vector returnVector = new Vector(_numberOfColumns * 2);
		for (int i = 0; i < _numberOfColumns * 2; i = i + 2)
		{
			returnVector.add(new EmptyGridCell(_numberOfRows * 2, i + 1));
			returnVector.add(new Gutter(_numberOfRows * 2, i + 2));
		}
		
		this._gridRows.add(returnVector);
		
		//create gutter row vector
		returnVector = new Vector(_numberOfColumns * 2);
		for (int i = 0; i < _numberOfColumns * 2; i++)
			returnVector.add(new Gutter(_numberOfRows * 2 + 1, i + 1));	
		
		//add gutter row vector to this
		this._gridRows.add(returnVector);
	}
	
	protected void insertOrderBased(int srcRow, int srcColumn, 
		VisualComponentInterface component, GriddedLayoutDecorator decorator)
	{
		boolean cellFilled = false;
		//insert if cell is empty
		if (isColumnCoordinateValid(srcColumn))
		{
			//accessing last row.  this should be verified - that it should be
			//the last row and not the last row that is filled with cells.
			Vector row = (Vector) this._gridRows.get((_numberOfRows * 2) -2);
			if (row.get((srcColumn * 2) - 2) instanceof EmptyGridCell)
			{
				row.setElementAt(component, (srcColumn * 2) - 2);
				decorator.setColumn(srcColumn);
				cellFilled = true;
			}
		}
		if (!cellFilled)
		{
			//insert at first empty cell on last row, starting a new row if none is empty
			Vector row = (Vector) this._gridRows.get((_numberOfRows * 2) -2);
			int index = 0;
			while (index < row.size() && !(row.get(index) instanceof EmptyGridCell))
				index = index + 2;
			if (index >= row.size())
			{
				expandGrid();
				row = (Vector) this._gridRows.get((_numberOfRows * 2) -2);
				index = 0;
			}
			row.setElementAt(component, index);
			decorator.setColumn(index / 2 + 1);
		}
		decorator.setRow(_numberOfRows);		
	}
}
