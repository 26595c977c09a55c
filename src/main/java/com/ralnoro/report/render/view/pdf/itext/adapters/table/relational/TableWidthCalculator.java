package com.ralnoro.report.render.view.pdf.itext.adapters.table.relational;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

/**
 * Calculates the table width.
 */
final class TableWidthCalculator {

	/** Table width from the style */
	private float _styleTableWidth;
	
	/** Style */
	private Style _style;
	
	/**
	 * Constructor
	 * 
	 * @param style The table style
	 */
	public TableWidthCalculator(final Style style){
		_style = style;
		// The style width is read once here, unscaled; the scale factor is applied in each
		// calculation.
		_styleTableWidth = StyleUtil.getWidth(_style);
	}
	
	/**
	 * Update the table total width and set it to at least 
	 * the sum of the column widths or the table style width.
	 * 
	 * @param table  The table to be updated
	 * @param columnWidths The calculated column width
	 * @param scaleFactor The scale factor
     * @param pageArea Page area
	 * @throws ReportRenderException 
	 */
	void updateTableWidth(
	    final PdfPTable table, 
	    final float[] columnWidths, 
	    final float scaleFactor,
        final Rectangle pageArea) throws ReportRenderException{
        
        try {
            // Setting the column widths first fixes the relative column proportions; the total
            // width set below then scales the columns to it.
            table.setTotalWidth(columnWidths);
        }
        catch (DocumentException ex) {
            final String msg = RenderTextResourceBundle.getStringResource(
                "TableWidthCalculator.pdf.updateTableWidth.DocumentException.txt");
            throw new ReportRenderException(ex, msg);
        }
		final float tableColumnWidths = TableUtil.sum(columnWidths) + StyleUtil.getStyleWidthContribution(_style, scaleFactor);
		// The style width is capped by the page width, but the table is never made narrower than
		// its columns plus the style's border and padding contribution.
		final float newTableWidth = Math.max(Math.min(pageArea.getWidth(), _styleTableWidth * scaleFactor), tableColumnWidths);
		table.setTotalWidth(newTableWidth);
	}
	
	/**
	 * Calculate table width given the corresponding column 
	 * widths width or the table style width.
	 * 
	 * @param columnWidthsWrapped The calculated column width
	 * @param scaleFactor The scale factor
	 */
	float calculateFixedTableWidth(final float columnWidthsWrapped, final float scaleFactor)  
	{
		// Unlike updateTableWidth, the style width here is not capped by the page area.
		final float newTableWidth = Math.max(_styleTableWidth * scaleFactor, columnWidthsWrapped);
		return newTableWidth;
	}

}
