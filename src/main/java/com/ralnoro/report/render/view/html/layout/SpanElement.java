/*
 * Tracks one element's position and spans in the grid so they can be adjusted when a column or row
 * in front of it or under it is removed.
 */
package com.ralnoro.report.render.view.html.layout;

public class SpanElement
{
	private GriddedLayoutDecorator _griddedLayoutDecorator = null;
	private int _column = 0;
	private int _row = 0;

	public  SpanElement(GriddedLayoutDecorator aGriddedLayoutDecorator)
	{
		_griddedLayoutDecorator = aGriddedLayoutDecorator;
		// The row and column are copied once; later shifts change only these copies, not the
		// decorator's own position.
		_column = aGriddedLayoutDecorator.getColumn();
		_row = aGriddedLayoutDecorator.getRow();
	}

	private void decreaseColumn()
	{
		_column--;
	}

	private void decreaseRow()
	{
		_row--;
	}

	/**
	 * An element that starts before the given column and spans across it loses one column of span,
	 * while an element at or after it moves one column left. For example, at column 2 with span 3
	 * (columns 2 to 4), aColumn 3 gives span 2, and aColumn 5 changes nothing because 2 + 3 is not
	 * greater than 5.
	 */
	public void updateColumnSpan(int aColumn)
	{
		if (_column < aColumn)
		{
			if (_column + _griddedLayoutDecorator.getColumnSpan() > aColumn)
			{
				int columnSpan = _griddedLayoutDecorator.getColumnSpan();
				_griddedLayoutDecorator.setColumnSpan(columnSpan - 1);
			}
		}
		else
		{
			decreaseColumn();
		}
	}

	/**
	 * Same rule as updateColumnSpan applied to rows: an element spanning across aRow loses one row
	 * of span, and one starting at or below it moves up one row.
	 */
	public void updateRowSpan(int aRow)
	{
		if (_row < aRow)
		{
			if (_row + _griddedLayoutDecorator.getRowSpan() > aRow)
			{
				int rowSpan = _griddedLayoutDecorator.getRowSpan();
				_griddedLayoutDecorator.setRowSpan(rowSpan - 1);
			}
		}
		else
		{
			decreaseRow();
		}
	}

}
