package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.Line;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;

/**
 * LineAdapter is an Adapter for Line view elements. It draws the line as a
 * cell of the style's height filled with the style's color, wrapped in a
 * cell that carries the rest of the style.
 * 
 */
public class LineAdapter extends AbstractAdapter {

  private PdfPCell _styleCell;
  private float _height = 0f;
  private float _scalefactor = 1f;

  public void prepareAdapter(ViewElement line, ReportSession session) throws ReportRenderException 
  {
    super.prepareAdapter(line, session);
    createLine();
  }
  
  private void createLine() 
  {
    Line lineElement = (Line)this.getViewElement();
    Style baseStyle = lineElement.getEffectiveStyle();
    // The background is forced transparent so only the line color fills the inner cell; this
    // mutates the element's effective style.
    baseStyle.putProperty("backgroundColor", "transparent"); // line needs to be a solid color
    
    PdfPTable table = new PdfPTable(1);
    // The outer cell carries the style such as borders and padding; the inner one-column table
    // holds the colored cell that forms the line.
    _styleCell = new PdfPCell(table);
    StyleUtil.applyStyles( _styleCell, baseStyle, _scalefactor );

    PdfPCell cell = new PdfPCell(new Phrase("")); 
    _height = StyleUtil.getHeight(baseStyle, _scalefactor);
    cell.setFixedHeight(_height);
    cell.setBackgroundColor( StyleUtil.getColor(baseStyle) );
    cell.setPadding(0);
    cell.setBorderWidth(0);
    // The reported height adds the outer cell's padding and both borders to the line's own height.
    _height = _height + getCellHeightContribution(_styleCell);
    table.addCell(cell);
  } 

  private float getCellHeightContribution( PdfPCell cell )
  {
    return cell.getPaddingBottom() + 
           cell.getPaddingTop() +
           (2 * cell.borderWidth());
  }

  public void prepareData(ReportDataModelInterface dataModel)
	throws DataException {
    _reportDataModel = (ReportDataModelInterface)dataModel;  
    try {
      this.resetAdapter();
    }
    catch(ReportRenderException exc) {
      throw new DataException(exc, exc.getLocalizedMessage());
    }
  }

  public Rectangle getDimensions(Rectangle container) {
    // A width of -1 lets the line take the full available width.
    return new Rectangle(-1f, _height).ceil(); // maxwidth, height.
  }

  /**
   * 
   * @param dim The dimesions of the container.
   * @return The dimensions of the actually written element.
   */
  public Rectangle writeAdapter(RenderingContextInterface context, Rectangle dim) 
	{
    context.getLayoutContainer().addCell(_styleCell);
    setDone( true );
    // The line always spans the whole given width and is finished in one write.
    return new Rectangle(dim.getX(), dim.getY(), dim.getWidth(), _height);
  }

  public void applyScaling(float factor) 
  {
    this._scalefactor = factor;
    if (factor != 1) 
  	{
      if (!_isScaled) 
  	  {
    	// The line is rebuilt at most once, and only for a factor other than 1, so the height and
    	// padding are scaled from the style.
    	createLine();  // rebuild the line with the new scale factor
		_isScaled = true;
  	  }
  	}
  }

  /**
   * Calculates the scale factor used for scaling the dimensions assigned to a view element.
   * <p/>
   * @param componentRect The dimensions assigned to a view element.
   * @return The non-zero valued scaling factor.
   * @throws ReportRenderException
   */
  public float calculateScaleFactor(Rectangle componentRect) throws ReportRenderException
  {
	  // Not supported for the line adapter.
	  throw new UnsupportedOperationException();
  }

  
}
