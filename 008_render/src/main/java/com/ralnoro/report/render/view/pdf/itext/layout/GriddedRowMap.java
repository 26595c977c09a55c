/*
 * Holds GriddedRow overrides keyed by their row number and returns each row's height and gutter,
 * which the gridded provider uses to size its decorators.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.GriddedRow;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.layout.Length;

import java.util.List;

public class GriddedRowMap extends AbstractGriddedConstraintOverrideMap
{
	public GriddedRowMap(List elements)
	{
		super(elements);
	}

	/**
	 * The key for each entry is the row number read from the GriddedRow.
	 */
	public int getIndex(LayoutElement element)
	{
		return ((GriddedRow)element).getRow();
	}

	public Length getGutter(int index)
	{
		return ((GriddedRow)getConstraint(index)).getRowGutter();
	}

	public Length getSize(int index)
	{
		return ((GriddedRow)getConstraint(index)).getHeight();
	}
}
