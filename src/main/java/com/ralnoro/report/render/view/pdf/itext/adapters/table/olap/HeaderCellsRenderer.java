/*
 * Wraps a list of header cells so that their measured height includes fixed padding for each cell,
 * and later joins them with a layout cell into one styled padding cell.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;

import java.util.Iterator;
import java.util.List;

public class HeaderCellsRenderer extends MultiLabelRenderer {

	private float _paddingHeight;	
	/**
	 * Field initializers run after the superclass constructor has stored the cell list, so the
	 * size is known here; the extra last slot waits for the layout cell.
	 */
	private PdfPCell[] paddedCells = new PdfPCell[_pdfPCells.size() + 1];

	public HeaderCellsRenderer(List pdfPCells, float containerWidth, float maximumWidth) {
		super(pdfPCells, containerWidth, maximumWidth);
		int i = 0;
		for (Iterator iter = _pdfPCells.iterator(); iter.hasNext();) {
			final PdfPCell cell = (PdfPCell) iter.next();
			if (i < _pdfPCells.size()) {
				// Each cell adds 4 units, so three header cells give 12 units of padding.
				_paddingHeight += 4.0F; 
			}
			paddedCells[i++] = cell;
		}
	}

	public float getHeightBasedOn(float width) {
		return super.getHeightBasedOn(width) + _paddingHeight;
	}
	
	public PdfPCell createPaddingStyleCells(Style style, PdfPCell layoutCell, float scaleFactor) {
		// The layout cell goes last, after the header cells.
		paddedCells[paddedCells.length - 1 ] = layoutCell;
		return StyleUtil.createPaddingStyleCell(style, paddedCells, scaleFactor);
	}
}
