package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.Length;

/**
 * <p>A <code>GridCell</code> that is used to override the original empty cell 
 * (created in <code>GridLayoutDecorator</code>) when a spanned column is encountered.
 *
 */
public class SpannedGridCell extends EmptyGridCell {

	/**
	 * <p>Creates a <code>SpannedGridCell</code> for the supplied row and column.
	 * @param row the cell row
	 * @param column the cell column
	 */
	public SpannedGridCell(int row, int column) {
		super(row, column);
		// A one-unit "wt" width gives the spanned placeholder a share of the spanned width.
		this.setWidth(new Length(1.0, "wt"));
	}
	
	/**
	 * <p>Always returns <code>false</code> as the <code>SpannedGridCell</code> has no size.
	 */
	public boolean hasMagnitude() {
		// Callers use this to leave the cell out of size calculations.
		return false;
	}
}
