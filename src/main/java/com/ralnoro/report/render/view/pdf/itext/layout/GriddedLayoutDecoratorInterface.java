package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;

/**
 * Represents an iText decorator to help assist the layout of a "gridded"
 * element. The "gridded" element represents a grid of items, and their sizes
 * are derived from either the parent layout or inner instructions.
 */
public interface GriddedLayoutDecoratorInterface {

  /**
   * Writes the underlying contents to the gridded renderer.
   *
   * @param renderer
   *             The renderer that will be responsible for the item.
   * @param freespace
   *             The amount of space available for the item.
   * @return A rectangle representing the physical layout consumed by this item.
   */
  public Rectangle write(RenderingContextInterface renderer, Rectangle freespace)
    throws ReportRenderException;

  /**
   * Returns the span (or number of columns) for the "gridded" element. This
   * number represents the number of columns that this element will consume.
   *
   * @return The number of columns consumed by this element.
   */
  public int getColumnSpan();

  /**
   * Returns the column for the "gridded" element. This number represents the
   * column in which this element is located.
   *
   * @return The column in which this element is located.
   */
  public int getColumn();

  /**
   * Returns the row for this "gridded" element. This number represents the row in
   * which this element is located.
   *
   * @return The row in which this element is located.
   */
  public int getRow();

  /**
   * Set the height for this decorator.
   *
   * @param height
   *             The height to set.
   */
  public void setHeight(Length height);

  /**
   * Retrieves the height for this decorator.
   *
   * @return The height, or <code>null</code> if none is set.
   */
  public Length getHeight();

  /**
   * Set the width for this decorator.
   *
   * @param width
   *             The width to set.
   */
  public void setWidth(Length width);

  /**
   * Retrieves the width for this decorator.
   *
   * @return The width, or <code>null</code> if none is set.
   */
  public Length getWidth();

  /**
   * Sets the row for the content this decorator contains. This row value
   * indicates what position the contents of this page represents in the gridded
   * layout.
   *
   * @param row
   *             The row for the grid entry the contents of this decorator
   *             represents.
   */
  public void setRow(int row);

  /**
   * Sets the column for the content this decorator contains. This column value
   * indicates what position the contents of this decorator represents in the
   * gridded layout.
   *
   * @param column
   *             The column for the grid entry the contents of this decorator
   *             represents.
   */
  public void setColumn(int column);

  /**
   * Sets the span for a content this decorator contains. This value indicates
   * the number of columns the contents of this decorator represent.
   *
   * @param columnSpan
   *             The number of columns the contents of this decorator
   *             represent.
   */
  public void setColumnSpan(int columnSpan);

  /**
   * Sets the number of rows the contents of this decorator represent.
   *
   * @param rowSpan
   *             The number of rows the contents of this decorator represent.
   */
  public void setRowSpan(int rowSpan);

  /**
   * Returns the number of rows the contents of this decorator represent.
   *
   * @return The number of rows the contents of this decorator represent.
   */
  public int getRowSpan();
}
