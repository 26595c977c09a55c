package com.ralnoro.report.render.view.pdf.itext.layout;

import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;

public class Gutter extends EmptyGridCell{

	
	/**
	 * <p>Creates a <code>Gutter</code> for the given row and column.
	 * @param row the cell row
	 * @param column the cell column
	 */
	public Gutter(int row, int column) {
      super(row, column);
    }

    /**
     * <p>Creates a <code>PdfPCell</code> with the height of the gutter (limited to the
     * free space) and adds it to the element context. */
    public Rectangle write(RenderingContextInterface elementContext, Rectangle freespace) throws ReportRenderException {
      // Flooring the free space first keeps the gutter from claiming a fractional point more than
      // is actually available.
      freespace = freespace.floor();
      
      // With no usable height the gutter reports an empty used space of the same origin, though
      // the cell is still added.
      Rectangle usedSpace = Rectangle.newEmptyRectangleBasedOn(freespace);
      PdfPCell cell = new PdfPCell(new Phrase(""));
      StyleUtil.copyStyles(cell, elementContext.getLayoutContainer().getDefaultCell());
      // A height of -1 marks "no gutter height", so the fixed-height branch below is skipped when
      // getHeight() is null.
      float height = -1;
      if ( getHeight() != null ) {
        height = (float) getHeight().getMagnitude("pt");
      }
      if ( height >= 0 ) {
        // The gutter is clipped to the free height; a 12pt gutter in 8.5pt of space becomes 8pt
        // after flooring.
        height = Math.min(freespace.getHeight(), height);
        cell.setFixedHeight(height);
        usedSpace = Rectangle.newRectangleBasedOn(freespace, freespace.getWidth(), height);
      }
      elementContext.add(cell);

      // Ceiling the result keeps callers' used-space arithmetic on whole points.
      return usedSpace.ceil();
    }

	public String toString() {
	  return "Gutter";
	}
}
