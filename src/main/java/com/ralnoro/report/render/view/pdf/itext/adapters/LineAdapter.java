/*
 * Draws a horizontal line as a nested iText table: an outer cell carrying the line style wraps a
 * one column table whose single empty cell is filled with the style color at the style height.
 * prepareAdapter builds it once, and writeAdapter always adds it and marks the adapter done,
 * whatever space is left.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.Line;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;

/**
 * This class constructs and renders a line to iText
 */

public class LineAdapter extends AbstractAdapter {
  private PdfPCell _styleCell;
  private float _height = 0;
  private float _scalefactor = 1;

  public void prepareAdapter(ViewElement ve, ReportSession rs) throws ReportRenderException {
    super.prepareAdapter(ve, rs);
    
    createLine();
  }
  
  /**
   * The outer cell takes borders and padding from the style, with the background forced to
   * transparent so only the inner cell shows the line color.
   */
  private void createLine(){  
  	Line line = (Line)(Object)(getViewElement());     //bypass compiler cast

		Style lineStyle = line.getEffectiveStyle();
		lineStyle.putProperty("backgroundColor", "transparent");
		PdfPTable interfacingTable = new PdfPTable(1);
		_styleCell = new PdfPCell(interfacingTable);
		StyleUtil.applyStyles(_styleCell, lineStyle, _scalefactor);
		PdfPCell lineCell = new PdfPCell(new Phrase(""));
		_height = StyleUtil.getHeight(lineStyle, _scalefactor);
		lineCell.setFixedHeight(_height);
		lineCell.setBackgroundColor(StyleUtil.getColor(lineStyle));
		lineCell.setPadding(0);
		lineCell.setBorderWidth(0);
		// Total height is the line height plus both paddings and twice the border width. For
		// example, height 2, padding 1 top and bottom and border 1 give 6.
		_height+=getCellHeightContribution(_styleCell);
		interfacingTable.addCell(lineCell);
  }
  
  private float getCellHeightContribution(PdfPCell cell) {
    float height = cell.getPaddingBottom() + cell.getPaddingTop();
    height += (2 * cell.getBorderWidth());
    return height;
  }

  public void prepareData() throws DataException {
    try {
      resetAdapter();
    } catch (ReportRenderException e) {
      throw new DataException(e, e.getLocalizedMessage());
    }
  }

  /**
   * Reports the precomputed height with a width of -1; bounds are ignored.
   */
  public Rectangle getDimensions(Rectangle bounds) {
    return new Rectangle(-1, _height).ceil();
  }

  public Rectangle writeAdapter(RenderingContextInterface bandContext, Rectangle usedSize) {
    PdfPTable container = bandContext.getLayoutContainer();
    container.addCell(_styleCell);
    setDone(true);
    return new Rectangle(usedSize.getX(), usedSize.getY(), usedSize.getWidth(), _height);
  }

  /**
   * Only the first scale other than 1.0 rebuilds the line at that scale; later calls only store
   * the factor.
   */
  public void applyScaling(float newScale) {
    _scalefactor = newScale;
    if (newScale != 1.0f && !_isScaled) {
      createLine();
      _isScaled = true;
    }
  }

  public float calculateScaleFactor(Rectangle pageSize) throws ReportRenderException {
    throw new UnsupportedOperationException();
  }
}
