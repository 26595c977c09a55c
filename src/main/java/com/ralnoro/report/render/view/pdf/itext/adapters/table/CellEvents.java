package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;

/**
 * Draws a box border of the given width around a cell, in the cell's border color (black when
 * it has none).
 */
public class CellEvents implements PdfPCellEvent {

    private final float _borderFill;

    public CellEvents(float borderFill) {
        _borderFill = borderFill;
    }

    public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
        // The line canvas lies above the cell background and below its text.
        PdfContentByte canvas = canvases[PdfPTable.LINECANVAS];
        Color color = cell.getBorderColor();
        // Saved and restored so that the line width and stroke color do not carry over to later
        // drawing on this canvas.
        canvas.saveState();
        canvas.setLineWidth(_borderFill);
        canvas.setColorStroke(color == null ? Color.BLACK : color);
        // The stroke is centered on the cell edge, so half of the border width falls outside the
        // cell.
        canvas.rectangle(position.getLeft(), position.getBottom(), position.getWidth(), position.getHeight());
        canvas.stroke();
        canvas.restoreState();
    }
}
