/*
 * Lays out one report table cell as a three-column nested table: an optional left item, the value
 * built by CellStyleTarget, and an optional right item. The constructor builds the three cells and
 * records each column's natural and minimum width, padding the item columns with a scaled
 * separation. The owning table later calls setWidths with the final column widths. That call sizes
 * the nested table, lets the value target resize its own merge table, and only then adds the
 * cells. calculateSubColWidths squeezes sub-column widths to fit a total while keeping each at or
 * above its minimum.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;

public class TableCell {

  private static final int COLUMN_COUNT = 3;
  private static final int LEFT_CELL_IDX = 0;
  private static final int VALUE_CELL_IDX = 1;
  private static final int RIGHT_CELL_IDX = 2;
  private static final float CELL_SEPARATION_DEFAULT = 2.0f;
  
  /**
   * Gap between an item and the value, scaled with the report; at a scale of 1.5 it is 3.0.
   */
  private final float CELL_SEPARATION;

  private final PdfPCell _containerCell;
  private final PdfPTable _table = new PdfPTable(COLUMN_COUNT);
  private final CellStyleTarget _cellTarget;
  private final String _cellValue;
  private final float[] _minWidths = new float[COLUMN_COUNT];
  private final PdfPCell _leftCell;
  private final PdfPCell _valueCell;
  private final PdfPCell _rightCell;
  private float[] _widths = new float[COLUMN_COUNT];
  private float[] _wrappedWidths = null;

  public TableCell(CellItemTarget leftTarget, CellStyleTarget cellTarget, CellItemTarget rightTarget,
                   String value, float scaleFactor) throws DocumentException {
    // The transformed value is both rendered and kept in _cellValue, so the wrapped re-measure
    // uses the same text.
    value = TableUtil.transformNegativeFormatToMatchHtml(value);
    CELL_SEPARATION = CELL_SEPARATION_DEFAULT * scaleFactor;
    _cellTarget = cellTarget;
    _cellValue = value;

    //Set up items and measured widths.
    if (leftTarget != null) {
      Style defaultStyle = StyleUtil.copyStyle(cellTarget.getDefaultStyle());
      _leftCell = leftTarget.createCell(defaultStyle);
      StyleUtil.setConfiguredRunDirection(_leftCell);
      _leftCell.setPaddingRight(CELL_SEPARATION);
      // Item widths include the separation padding, so the column holds both the item and the gap.
      _widths[LEFT_CELL_IDX] = leftTarget.getWidth() + CELL_SEPARATION;
      _minWidths[LEFT_CELL_IDX] = leftTarget.getMinWidth() + CELL_SEPARATION;
    }
    else {
      // A missing item still fills its column as a borderless, unpadded empty cell, so the table
      // always has three cells.
      _leftCell = createEmptyCell();
    }

    //Set up item and measured widths.
    _valueCell = cellTarget.createCell(value, false);
    StyleUtil.setConfiguredRunDirection(_valueCell);
    _containerCell = new PdfPCell(_table);
    TableUtil.transferBorderStyles(_valueCell, _containerCell);
    // The value column's widths are the target's sums for the value plus any merged item.
    _widths[VALUE_CELL_IDX] = cellTarget.getWidth();
    _minWidths[VALUE_CELL_IDX] = cellTarget.getMinWidth();

    //Set up item and measured widths.
    if (rightTarget != null) {
      Style defaultStyle = StyleUtil.copyStyle(cellTarget.getDefaultStyle());
      _rightCell = rightTarget.createCell(defaultStyle);
      StyleUtil.setConfiguredRunDirection(_rightCell);
      _rightCell.setPaddingLeft(CELL_SEPARATION);
      _widths[RIGHT_CELL_IDX] = rightTarget.getWidth() + CELL_SEPARATION;
      _minWidths[RIGHT_CELL_IDX] = rightTarget.getMinWidth() + CELL_SEPARATION;
    }
    else {
      _rightCell = createEmptyCell();
    }
  }

  private static PdfPCell createEmptyCell() {
    PdfPCell cell = new PdfPCell(new Phrase(""));
    cell.setBorder(Rectangle.NO_BORDER);
    cell.setPadding(0f);
    return cell;
  }

  /**
   * Realign the table after re-measuring the column width
   * @throws DocumentException
   */
  public void setWidths(float[] widths) throws DocumentException {
    // Null widths change nothing and add no cells.
    if (widths != null) {
      _widths = widths;
      _table.setWidths(widths);
      // The middle width is passed to the value target so that any left or right merge table
      // inside it fits.
      _cellTarget.setWidth(widths[VALUE_CELL_IDX]);

      _table.addCell(_leftCell);
      _table.addCell(_valueCell);
      _table.addCell(_rightCell);
    }
  }

  /**
   *
   * <p>
   * <table border=1>
   *   <tr>
   *     <td>userWidths</td><td>[170.5557, 268.6016, 64.7985]</td>
   *   </tr>
   *   <tr>
   *     <td>minWidths</td><td>[59.28, 41.248, 0]</td>
   *   </tr>
   *   <tr>
   *     <td></td><td>.85208225</td><td>.13174433</td><td>.31064016</td>
   *   </tr>
   *   <tr>
   *     <td>proportion</td><td>[145.29804, 54.348564, 0]</td>
   *   </tr>
   *   <tr>
   *     <td>minWidths</td><td>[59.28, 41.248, 0]</td>
   *   </tr>
   *   <tr>
   *     <td>newWidths</td><td>[204.57805, 95.59656, 20.12539]</td>
   *   </tr>
   * </table>
   * @param userWidths
   * @param minWidths
   * @param totalColumnWidth
   * @return adjusted column width
   */
  public static float[] calculateSubColWidths(float[] userWidths, float[] minWidths, float totalColumnWidth) {
    float[] retVal = userWidths;
    // This runs only when the preferred widths overflow the total. The space left after the
    // rounded-up minimums is shared in proportion to how far each preferred width exceeds its
    // minimum. For example, userWidths [60, 40], minWidths [20, 20] and a total of 80 give
    // remaining 40, diffs [40, 20] and the result [46.67, 33.33]. The minWidths array passed in is
    // updated and returned.
    if (userWidths != null && minWidths != null && TableUtil.sum(userWidths) > totalColumnWidth) {
      float minWidthSum = TableUtil.sum(minWidths);
      minWidthSum = (float)Math.ceil(minWidthSum);
      float remainingWidth = totalColumnWidth - minWidthSum; //This is the unallocated space.
      remainingWidth = (float)Math.floor(remainingWidth);
      // If the minimums already fill the total, the minimums are returned as they are.
      if (remainingWidth > 0) {
        int count = userWidths.length;
        float[] diffs = new float[count];
        //Set up the properties.
        for (int i = 0; i < count; i++) {
          // Columns with no preferred width get no share and stay at their minimum.
          if (userWidths[i] > 0) {
            diffs[i] = userWidths[i] - minWidths[i];
          }
        }
        float diffSum = TableUtil.sum(diffs);
        for (int i = 0; i < diffs.length; i++) {
          float weight = diffs[i] / diffSum;
          minWidths[i] += (remainingWidth * weight);
        }
      }
      retVal = minWidths;
    }
    return retVal;
  }

  public PdfPCell getCell() {
    return _containerCell;
  }

  public float[] getWidths() {
    return _widths;
  }

  public float[] getWrappedWidths() throws DocumentException {
    // Computed once. The array is the same one as _minWidths, with the value column replaced.
    if (_wrappedWidths == null) {
      _wrappedWidths = _minWidths;
      @SuppressWarnings("unused")
      PdfPCell wrapped = _cellTarget.createCell(_cellValue, true);
      _wrappedWidths[VALUE_CELL_IDX] = _cellTarget.getMinWidth();
    }

    return _wrappedWidths;
  }

  public float getWidthContribution() {
    return TableUtil.getCellWidthContribution(_containerCell);
  }

  public float getWidth() {
    float width = TableUtil.sum(_widths);
    // Adds what TableUtil reports for the container cell itself on top of the column widths.
    width += getWidthContribution();
    return width;
  }

  public float getWrappedWidth() throws DocumentException {
    float[] widths = getWrappedWidths();
    float width = TableUtil.sum(widths);
    width += getWidthContribution();
    return width;
  }
}
