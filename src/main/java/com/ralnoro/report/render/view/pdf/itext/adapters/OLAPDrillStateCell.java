/*
 * Builds the optional crumbtrail cell that shows a crosstab's OLAP drill state. initialize reads
 * the crumbtrail style with its borders cleared, along with its visibility. prepareData then asks
 * the data utility for the drill state text and builds a cell only when the style is visible and
 * the text is non-empty. getDimensions sizes that cell, and getCell hands it out, or null when
 * nothing was built.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.data.DataUtil;
import com.ralnoro.report.render.data.DefaultDataUtil;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.pdf.itext.CellSizes;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.Iterator;
import java.util.List;

public class OLAPDrillStateCell  {

  private String _drillState = "";
  private PdfPCell _drillStateCell = null;
  private Rectangle _dimensions = null;
  private Style _drillStateStyle;
  private boolean _isVisible;
  private float _scaleFactor = 1f;
  private DataUtil _dataUtil = new DefaultDataUtil();

  public void initialize(ViewElement crosstab) {
    _drillStateStyle = StyleUtility.getCrumbtrailStyle(crosstab);
    _drillStateStyle = StyleUtility.clearBorderStyle(_drillStateStyle);
    _isVisible = StyleUtility.isVisible(_drillStateStyle);
  }

  public void prepareData(OLAPDataSetInterface olapDataSet) {
    if (_isVisible){
      _drillState = _dataUtil.createDrillState(olapDataSet);
      initializeDrillCell();
    }
  }

  private void initializeDrillCell() {
    if (_drillState.length() > 0) {
      _drillStateCell = TableUtil
          .createCell(_drillState, _drillStateStyle, _scaleFactor);
      // The cell keeps room for descenders and gets one extra point of bottom padding, times the
      // scale.
      _drillStateCell.setUseDescender(true);
      _drillStateCell
          .setPaddingBottom(_drillStateCell.getPaddingBottom() + (1f * _scaleFactor));

      _dimensions = null;
    }
  }

  /**
   * Width is the cell's natural width plus the style width contribution, capped at maxWidth;
   * height is the row height at that width plus 4 points times the scale. For example, 120 plus 10
   * against a maxWidth of 100 gives width 100.
   */
  public Rectangle getDimensions(float maxWidth) {
    // set dimensions to empty rectangle as a default.
    _dimensions = Rectangle.EMPTY;
    if (_drillStateCell != null) {
      CellSizes drillCellSizes = new CellSizes(_drillStateCell, false);

      float width = drillCellSizes.getWidth()+StyleUtil.getStyleWidthContribution(_drillStateStyle, _scaleFactor);

      width = Math.min(width, maxWidth);
      float height = TableUtil.getRowHeight(_drillStateCell, width) + (4f * _scaleFactor);
      _dimensions = new Rectangle(width, height);
    }
    return _dimensions;
  }

  /**
   * Measures each newline separated piece of every chunk with its font at its size, then adds the
   * cell's width contribution to the widest piece.
   */
  public static float calculateWidthOfCellWithPhrase(PdfPCell cell) {
    List chunks = cell.getPhrase().getChunks();
    float longestLineWidth = 0;
    for (Iterator iter = chunks.iterator(); iter.hasNext();) {
      Chunk chunk = (Chunk) iter.next();
      Font font = chunk.getFont();
      String[] words = chunk.getContent().split("\\n");
      for (int i = 0; i < words.length; i++) {
        float width = font.getBaseFont().getWidthPoint(words[i], font.getSize());
        longestLineWidth = Math.max(width, longestLineWidth);
      }
    }
    return longestLineWidth + TableUtil.getCellWidthContribution(cell);

  }

  /**
   * A scale of exactly 1 only stores the factor; any other scale rebuilds the cell so its fonts
   * and padding use the new factor.
   */
  public void applyScaling(float scale) {
    _scaleFactor = scale;
    if (scale != 1f) {

      initializeDrillCell();

      _dimensions = null;
    }
  }

  public PdfPCell getCell() {
    return _drillStateCell;
  }

}
