/*
 * A grid cell with no content, used to fill a row and column position in a gridded layout. Writing
 * it only registers an empty cell with the rendering context and reports a zero-size area. It
 * serves as its own layout decorator, with a fixed span of one and width and height lengths that
 * default to zero points. getDimensions converts these lengths to points, and applyScaling resizes
 * them once.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.VisualElementInterface;

/**
 * Represents an empty cell within a grid.
 */
public class EmptyGridCell implements VisualElementInterface, GriddedLayoutDecoratorInterface
{

  private int _row = 0;
  private int _column = 0;
  /**
   * A zero-point length shared as the default size and as the replacement whenever width or height
   * has been set to null.
   */
  private static final Length EMPTY_LENGTH = new Length(0, Distance.UNIT_POINT_NAME.toString());
  private Length _height = EMPTY_LENGTH;
  private Length _width = EMPTY_LENGTH;
  /**
   * Set by the first applyScaling call whose factor is not 1, so later calls leave the sizes
   * alone.
   */
  private boolean _isScaled;

  public EmptyGridCell()
  {
  }

  public EmptyGridCell(int row, int column)
  {
    setRow(row);
    setColumn(column);
  }

  public Length getHeight()
  {
    return _height;
  }

  public void setHeight(Length length)
  {
    _height = length;
  }

  public Length getWidth()
  {
    return _width;
  }

  public void setWidth(Length length)
  {
    _width = length;
  }

  public int getRow()
  {
    return _row;
  }

  public void setRow(int row)
  {
    _row = row;
  }

  public int getColumn()
  {
    return _column;
  }

  public void setColumn(int column)
  {
    _column = column;
  }

  public boolean isDone()
  {    
    return true;
  }

  /**
   * The returned rectangle sits at the area's x and y with zero width and height, so the cell
   * takes up no space in the layout.
   */
  public Rectangle write(RenderingContextInterface renderingContext, Rectangle renderingArea)
      throws ReportRenderException
  {    
    renderingContext.addEmptyCell();
    Rectangle complete = new Rectangle(renderingArea.getX(), renderingArea.getY(), 0f, 0f);
    return complete;
  }
  
  public GriddedLayoutDecoratorInterface getLayoutDecorator()
  {
       return this;
  }    

  public Rectangle getDimensions(Rectangle availableSpace)
      throws ReportRenderException
  {
    // check to make sure we have some 0 size lengths if either width or height is null
    checkSize();

    float width = (float) _width.getMagnitude(Distance.UNIT_POINT_NAME);
    float height = (float) _height.getMagnitude(Distance.UNIT_POINT_NAME);

    return new Rectangle(width, height).ceil();
  }
  
  private void checkSize()
  {
    
    if (_width == null)
    {
      _width = EMPTY_LENGTH;
    }
    if (_height == null)
    {
      _height = EMPTY_LENGTH;
    }
  }

  /**
   * The span is fixed at one, and both span setters throw UnsupportedOperationException.
   */
  public int getColumnSpan()
  {
    return 1;
  }

  public void setColumnSpan(int columnSpan)
  {
    throw new UnsupportedOperationException("The method is not supported!");
  }

  public void setRowSpan(int rowSpan)
  {
    throw new UnsupportedOperationException("The method is not supported!");
  }

  public int getRowSpan()
  {
    return 1;
  }

  public boolean isPartOfLongPage()
  {
    return false;
  }

  public boolean isPartOfWidePage()
  {
    return false;
  }
 
  /**
   * For example, a factor of 0.5 turns a width of 20 pt into 10 pt, keeping the unit, and a second
   * call is ignored. A factor of 1 leaves the flag unset, so a later factor still applies.
   */
  public void applyScaling(float factor)
  {
    if (factor != 1 && !_isScaled)
    {
      checkSize();
      _width = new Length( _width.getMagnitude() * factor, _width.getUnitName());
      _height = new Length( _height.getMagnitude() * factor, _height.getUnitName());
      _isScaled = true;
    }
  }  
  
  
  /**
   * A null length counts as zero here, because checkSize is not called.
   */
  public boolean hasMagnitude()
  {
    return ((_height != null && _height.getMagnitude() > 0) || (_width != null && _width.getMagnitude() > 0));
  } 
   

  public float calculateScaleFactor(Rectangle availableSpace)
      throws ReportRenderException
  {
      // Always throws, whatever the available space.
      throw new UnsupportedOperationException();  
  }

}
