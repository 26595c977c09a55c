/*
 * Maps grid row indexes to a layout's GriddedRow entries and answers each row's height and row
 * gutter. The layout provider asks it for a row's height only after hasConstraint confirms an
 * entry, then sets that height on the element's decorator.
 */
package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.GriddedRow;
import com.ralnoro.report.models.layout.LayoutElement;

import java.util.List;

public class GriddedRowMap extends AbstractGriddedConstraintOverrideMap
{
	private static final long serialVersionUID = 8730106143226573682L;

	public GriddedRowMap(List griddedRowList)
	{
		super(griddedRowList);	
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.layout.AbstractGriddedConstraintOverrideMap#getIndex(com.ralnoro.report.models.layout.LayoutElement)
	 */
	public int getIndex(LayoutElement element) 
	{
		// Each entry is keyed by its own row number, so lookups use the same row numbers as
		// element constraints.
		return ((GriddedRow) element).getRow();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.layout.AbstractGriddedConstraintOverrideMap#getGutter(int)
	 */
	public Distance getGutter(int i) {
		GriddedRow griddedRow = (GriddedRow) getConstraint(i);
		return griddedRow.getRowGutter();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.layout.AbstractGriddedConstraintOverrideMap#getSize(int)
	 */
	public Distance getSize(int i) {
		GriddedRow griddedRow = (GriddedRow) getConstraint(i);
		return griddedRow.getHeight();
	}

}
