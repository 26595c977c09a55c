/*
 * Computes PDF table column widths and how the columns are split across pages. It keeps two
 * arrays: no-wrap widths hold the widest natural width seen per column without a cap, while wrap
 * widths are capped at _maxAllowedColWidth. The constructors seed both arrays from header cells or
 * from fixed widths. intelligentColWidth grows them for each cell value and switches to wrap mode
 * once the no-wrap total exceeds the page width, and forceMinimumWidths raises them to given
 * minimums. calculateAdjustedColumnWidths then returns the no-wrap widths, spreads spare space, or
 * packs columns into pages, recording the counts that getColsPerPage returns.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.relational;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.CellItemTarget;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.CellStyleTarget;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

import java.util.ArrayList;

public class ColumnWidthCalculator
{
  private final int _colCount;
  private final float _pageWidth;
  private final float _maxAllowedColWidth;
  private final float[] _fixedColumnWidths;
  /**
   * Sets how many columns a page must at least hold: 2 when there are more than 3 columns,
   * otherwise all of them. It becomes 1 once a no-wrap value reaches the cap, which affects only
   * the paging loop because the cap is final.
   */
  private int _minFitCols;
  /**
   * Becomes true when the summed no-wrap widths exceed the page width. It selects which array
   * calculateAdjustedColumnWidths, forceMinimumWidths and getColsPerPage use.
   */
  private boolean _wrapMode = false;
  private float[] _colWidthsWrapMode;
  private int[] _colsPerPage;
  private float[] _colWidthsNoWrapMode;
  private final float _scaleFactor;

  public ColumnWidthCalculator(PdfPCell[] headerCells, float pageWidth, float[] fixedColumnWidth, float scaleFactor)
  {
    this(headerCells.length, pageWidth, fixedColumnWidth, scaleFactor);

    for (int i = 0; i < headerCells.length; i++)
    {
      // Only the first chunk of each header phrase is measured.
      Chunk chunk = (Chunk)headerCells[i].getPhrase().getChunks().get(0);
      boolean allowWrap = !headerCells[i].isNoWrap();
      float cellWidth = TableUtil.calculateCellWidth(headerCells[i], chunk, allowWrap);
      _colWidthsNoWrapMode[i] = Math.max(cellWidth, _fixedColumnWidths[i]);
      setColWidthWrapMode(Math.max(cellWidth, _fixedColumnWidths[i]), i);
      // A no-wrap header wider than the cap is switched to wrapping so that it fits the capped
      // wrap width.
      if ((!allowWrap) && (_colWidthsNoWrapMode[i] > _maxAllowedColWidth))
        headerCells[i].setNoWrap(false);
    }
  }

  public ColumnWidthCalculator(int colCount, float pageWidth, float[] fixedColumnWidth, float scaleFactor)
  {
    this._scaleFactor = scaleFactor;
    this._fixedColumnWidths = fixedColumnWidth;
    this._colCount = colCount;
    this._pageWidth = pageWidth;

    // For a 600-wide page, 5 columns give a minimum of 2 and a cap of 300, while 3 columns give a
    // minimum of 3 and a cap of 200.
    this._minFitCols = (this._colCount > 3 ? 2 : this._colCount);
    this._minFitCols = Math.min(this._colCount, this._minFitCols);

    this._maxAllowedColWidth = Math.max(this._pageWidth / this._minFitCols, 0.0F);

    // The fixed widths are capped in place, in the same array the caller passed in.
    for (int i = 0; i < this._fixedColumnWidths.length; i++)
    {
      this._fixedColumnWidths[i] = Math.min(this._maxAllowedColWidth, this._fixedColumnWidths[i]);
    }

    this._colWidthsWrapMode = new float[this._colCount];
    this._colWidthsNoWrapMode = new float[this._colCount];
  }

  private void setWrapMode(boolean wrap)
  {
    this._wrapMode = wrap;
  }

  private void setColWidthWrapMode(float colWidth, int colIdx)
  {
    // A wrap width only grows and never exceeds the cap; with a cap of 300, a current width of 120
    // and a new width of 350, it becomes 300.
    colWidth = Math.min(colWidth, this._maxAllowedColWidth);
    this._colWidthsWrapMode[colIdx] = Math.max(colWidth, this._colWidthsWrapMode[colIdx]);
  }

  public float[] getColumnWidthNoWrap()
  {
    return this._colWidthsNoWrapMode;
  }

  public float[] calculateAdjustedColumnWidths()
  {
    if (!this._wrapMode) {
      return this._colWidthsNoWrapMode;
    }

    // Spare room is spread only at scale factor 1; at any other scale the paging path runs even
    // when every column fits.
    boolean expandWrappedCols = TableUtil.sum(this._colWidthsWrapMode) < this._pageWidth;
    if ((expandWrappedCols) && (this._scaleFactor == 1.0F)) {
      return divideColSpaceEvenly();
    }

    // Split the columns into pages; wide columns on a page share its leftover width
    ArrayList colsPerPage = new ArrayList();
    int numWides = 0;
    int startIdx = 0;
    boolean finish = false;
    float remainingPageWidth = this._pageWidth;

    int fitCols = 0;
    int i = 0;
    // fitCols counts the columns on the current page and numWides counts the capped ones among
    // them. A page closes when a wide column arrives after the minimum is reached, when a column
    // no longer fits, or at the end. Stepping i back by one, before the i++ at the bottom, puts
    // the last column on the next page instead.
    while (i < this._colCount) {
      fitCols++;
      if (isColumnWide(i))
      {
        // Wide columns do not use up remainingPageWidth; they later share whatever width is left
        // on their page.
        numWides++;

        if (fitCols >= this._minFitCols)
        {
          finish = true;
          // With only the last column remaining, it is pulled onto this page when room allows, so
          // that it does not end up alone on a page.
          if (isColumnSecondLast(i))
          {
            if (fitCols == this._minFitCols)
            {
              fitCols++;

              if (isColumnWide(i + 1)) {
                numWides++;
              }
              else {
                remainingPageWidth -= this._colWidthsWrapMode[(i + 1)];
              }

              i++;
            }
            else if (fitCols > this._minFitCols)
            {
              if (isColumnWide(i + 1))
              {
                numWides++;
                if (remainingPageWidth > this._maxAllowedColWidth)
                {
                  i++;
                  fitCols++;
                }
                else
                {
                  fitCols--;
                  numWides--;
                  i--;
                }
              }
              else
              {
                remainingPageWidth -= this._colWidthsWrapMode[(i + 1)];
                if (remainingPageWidth > this._maxAllowedColWidth)
                {
                  i++;
                  fitCols++;
                }
                else
                {
                  remainingPageWidth += this._colWidthsWrapMode[(i + 1)];

                  fitCols--;
                  numWides--;
                  i--;
                }
              }
            }
          }
          else if (remainingPageWidth < this._colWidthsWrapMode[i])
          {
            // The wide column does not fit in the leftover width, so it is moved to the next page.
            fitCols--;
            numWides--;
            i--;
          }

        }

      }
      else if (remainingPageWidth < this._colWidthsWrapMode[i])
      {
        fitCols--;

        i--;
        finish = true;
      }
      else
      {
        remainingPageWidth -= this._colWidthsWrapMode[i];
        // A narrow column closes the page once the page holds a wide column and the minimum count
        // is reached.
        if ((numWides > 0) && (fitCols == this._minFitCols)) {
          finish = true;
        }
        // Before the final column, this decides whether the last column joins this page or is
        // pushed back together with the current one.
        if (isColumnSecondLast(i)) {
          finish = true;

          if (fitCols > this._minFitCols)
          {
            if (remainingPageWidth > this._colWidthsWrapMode[(i + 1)])
            {
              if (isColumnWide(i + 1))
                numWides++;
              else {
                remainingPageWidth -= this._colWidthsWrapMode[(i + 1)];
              }
            }
            else
            {
              fitCols--;
              i--;
            }

          }
          else if (isColumnWide(i + 1))
            numWides++;
          else {
            remainingPageWidth -= this._colWidthsWrapMode[(i + 1)];
          }

          fitCols++;
          i++;
        } else if (isColumnLast(i)) {
          finish = true;
        }
      }

      if (finish) {
        if (numWides > 0) {
          // With 401.7 left and two wide columns, each wide column gets floor(401.7) / 2 = 200.5.
          float wrapWidth = (float)(Math.floor(remainingPageWidth) / numWides);
          for (int j = startIdx; j <= i; j++) {
            if (isColumnWide(j)) {
              this._colWidthsWrapMode[j] = wrapWidth;
            }
          }
        }

        // Records how many columns went on this page, after any step-back, before the counters
        // reset for the next page.
        colsPerPage.add(new Integer(fitCols));

        startIdx = i + 1;
        numWides = 0;
        remainingPageWidth = this._pageWidth;
        finish = false;
        fitCols = 0;
      }
      i++;
    }

    this._colsPerPage = new int[colsPerPage.size()];
    for (i = 0; i < this._colsPerPage.length; i++) {
      this._colsPerPage[i] = ((Integer)colsPerPage.get(i)).intValue();
    }

    return this._colWidthsWrapMode;
  }

  // Hands the free page width to columns in proportion to how much they were narrowed by wrapping
  private float[] divideColSpaceEvenly()
  {
    float[] diffs = new float[this._colCount];

    for (int i = 0; i < this._colCount; i++)
    {
      if (this._colWidthsNoWrapMode[i] > 0.0F)
      {
        // The weight is the width a column lost by wrapping, and columns that lost nothing get no
        // share.
        float weight = this._colWidthsNoWrapMode[i] - this._colWidthsWrapMode[i];
        if (weight > 0.0F)
        {
          diffs[i] = weight;
        }
      }
    }

    // For a 600-wide page and a wrap sum of 450.4, 149 is spread; a column with a difference of 30
    // out of a total of 60 gains 74.5.
    float remainingPageWidth = (float)Math.floor(this._pageWidth - TableUtil.sum(this._colWidthsWrapMode));
    float diffSum = TableUtil.sum(diffs);

    for (int i = 0; i < diffs.length; i++)
    {
      float weight = diffs[i] / diffSum;

      this._colWidthsWrapMode[i] += remainingPageWidth * weight;
    }

    // Every column fits, so there is a single page holding all of them.
    this._colsPerPage = new int[] { this._colCount };

    assert (TableUtil.sum(this._colWidthsWrapMode) <= this._pageWidth) : "Columns too wide";

    return this._colWidthsWrapMode;
  }

  private boolean isColumnWide(int i) {
    // This relies on exact equality with the cap, which the clamping in setColWidthWrapMode and
    // the three-argument forceMinimumWidths produce.
    return this._colWidthsWrapMode[i] == this._maxAllowedColWidth;
  }

  private boolean isColumnSecondLast(int i) {
    return i + 2 == this._colCount;
  }

  private boolean isColumnLast(int i) {
    return i + 1 == this._colCount;
  }

  public int[] getColsPerPage()
  {
    // In no-wrap mode there is always one page with every column, which replaces any earlier
    // paging result.
    if (!this._wrapMode) {
      this._colsPerPage = new int[] { this._colCount };
    }

    return this._colsPerPage;
  }

  public void forceMinimumWidths(float[] minWidths)
  {
    if (this._wrapMode)
    {
      forceMinimumWidths(minWidths, this._colWidthsWrapMode, this._maxAllowedColWidth);
    }
    else {
      forceMinimumWidths(minWidths, this._colWidthsNoWrapMode);
    }

    // The mode is recomputed from the no-wrap widths after the minimums are applied. If it flips,
    // the method runs again so that the array of the new mode also gets the minimums.
    boolean oldMode = this._wrapMode;
    setWrapMode(TableUtil.sum(this._colWidthsNoWrapMode) > this._pageWidth);

    // Apply again to the widths of the new mode if it changed
    if (oldMode != this._wrapMode)
      forceMinimumWidths(minWidths);
  }

  private static void forceMinimumWidths(float[] minWidths, float[] colWidths, float maxAllowedColWidth)
  {
    for (int i = 0; i < colWidths.length; i++) {
      colWidths[i] = Math.max(colWidths[i], minWidths[i]);

      // The minimum is applied before the cap, so the cap wins; a minimum of 350 with a cap of 300
      // gives 300.
      colWidths[i] = Math.min(colWidths[i], maxAllowedColWidth);
    }
  }

  private static void forceMinimumWidths(float[] minWidths, float[] colWidths) {
    for (int i = 0; i < colWidths.length; i++)
      colWidths[i] = Math.max(colWidths[i], minWidths[i]);
  }

  public TableCell intelligentColWidth(CellItemTarget leftTarget, CellStyleTarget target, CellItemTarget rightTarget, String value, int colIdx)
    throws DocumentException
  {
    TableCell containerCell = new TableCell(leftTarget, target, rightTarget, value.trim(), this._scaleFactor);

    // The fixed column width acts as a floor for the measured width.
    float width = Math.max(containerCell.getWidth(), this._fixedColumnWidths[colIdx]);
    this._colWidthsNoWrapMode[colIdx] = Math.max(width, this._colWidthsNoWrapMode[colIdx]);

    // A no-wrap value needs its full width even in wrap mode. When that width reaches the cap, the
    // cell is forced to wrap.
    if (target.isNoWrap()) {
      setColWidthWrapMode(this._colWidthsNoWrapMode[colIdx], colIdx);

      if (this._colWidthsWrapMode[colIdx] >= this._maxAllowedColWidth) {
        target.forceWrap();
        this._minFitCols = 1;
      }
    }

    // The mode is recomputed after every value, so a single wide value can switch the whole table
    // to wrap mode.
    setWrapMode(TableUtil.sum(this._colWidthsNoWrapMode) > this._pageWidth);
    // The value's wrapped width also feeds the wrap width, so a wrapped cell can still widen its
    // column up to the cap.
    setColWidthWrapMode(containerCell.getWrappedWidth(), colIdx);

    return containerCell;
  }
}
