/*
 * Empty grid cell used for gutters; when written, it adds one blank table cell and reports the
 * height it uses.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;

/**
 * The Gutter class is technically an empty grid cell code.
 */
public class Gutter extends EmptyGridCell
{
	public Gutter(int srcRow, int srcColumn)
	{
		super(srcRow, srcColumn);
	}

	/**
	 * The cell is blank and copies the container's default cell style. With a height set, the
	 * point value is capped at the available height, applied as a fixed height and reported as
	 * used: a 12 pt gutter in 8 pt of space uses 8. Without a height, it reports zero size.
	 */
	public Rectangle write(RenderingContextInterface renderingContext, Rectangle layoutSpace)
		throws ReportRenderException
	{
		float height = -1f;
		Rectangle consumedSpace = new Rectangle(layoutSpace.getX(), layoutSpace.getY(), 0, 0);
		if (getHeight() != null)
			height = (float) getHeight().getMagnitude("pt");
		PdfPCell cell = new PdfPCell(new Phrase(""));
		StyleUtil.copyStyles(cell, renderingContext.getLayoutContainer().getDefaultCell());
		if (height >= 0)
		{
			height = Math.min(layoutSpace.getHeight(), height);
			cell.setFixedHeight(height);
			consumedSpace = new Rectangle(layoutSpace.getX(), layoutSpace.getY(), layoutSpace.getWidth(), height);
		}
		renderingContext.getLayoutContainer().addCell(cell);
		return consumedSpace;
	}
}
