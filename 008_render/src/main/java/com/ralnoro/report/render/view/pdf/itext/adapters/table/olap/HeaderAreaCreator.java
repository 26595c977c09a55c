package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.view.pdf.itext.CellUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderAreaCreator
{
   private final float _leftTableWidth;
   private final float[] _colWidths;
   private final int _columnCount;

   private final String[] _columnLevelLabels;
   private final TupleElementInterface[][] _columnTupleElements;

   private final float _scaleFactor;

   private Map _columnGroupTables = new HashMap();

   private int _startColumn = 0;
   private int _endColumn = 0;

   private ColumnRange[] _columnRanges;
   private float _maxHeight = -1;

   public HeaderAreaCreator(float leftTableWidth, float[] colWidths, String[] columnLevelLabels, TupleElementInterface[][] columnTupleElements, float scaleFactor)
   {
      _leftTableWidth = leftTableWidth;
      _colWidths = colWidths;

      _columnLevelLabels = columnLevelLabels;
      _columnTupleElements = columnTupleElements;

      _scaleFactor = scaleFactor;

      _columnCount = colWidths.length;
   }

   /**
    * Determines the range of columns, starting after the previous range, that fits in one column group.
    * @return the number of columns in the new range
    * @throws OLAPException 
    */
   private int calculateColumnRange(float maxWidth, PdfPCell[] headerCells, Chunk[] headerChunks) throws OLAPException
   {
      // Each call starts where the previous range ended; once the end has reached the column
      // count, the next call starts over at column 0.
      _startColumn = (_endColumn == _columnCount) ? 0 : _endColumn;
      // Assume the range runs to the last column; only a tuple that does not fit pulls the end
      // back.
      _endColumn = _columnCount;
      boolean isLooping = false;

      TupleElementInterface[] currColTuples;
      float[] levelWidth = new float[_columnLevelLabels.length];  // tentative width

      // loop through all columns, start from _startColumn, do this while not yet to look at all columns and not looping
      for (int i = _startColumn; i < _columnTupleElements.length && !isLooping; i++)
      {
         currColTuples = _columnTupleElements[i];

         // loop through all tupleElements in current column
         for (int j = 0; j < currColTuples.length && !isLooping; j++)
         {
            TupleElementInterface element = currColTuples[j];
            int level = OLAPTableAdapter.getLevel(element, currColTuples);

            // get tuple width, and it is first time, so add to levelWidth
            if (isFirstTupleEncounter(element.getMinimumCoordinate(), _startColumn, i))
            {
               // A tuple is at least as wide as the column it starts in, even when its label is
               // narrower.
               float eltWidth = Math.max(tupleWidth(headerCells, headerChunks, element), _colWidths[i]);
               // Widths add up per level, so each level tracks the running width of its tuples
               // within this range.
               levelWidth[level] += eltWidth;
               
               // if this level can accommodate current tuple, then update levelWidth, and update _colWidths if necessary
               if (willTupleFit(maxWidth, levelWidth, level))
               {
                  updateLevelWidths(levelWidth, level);
                  // The span is clipped at the range start, so a tuple that began in an earlier
                  // range only counts the columns still left.
                  int tupleColSpan = tupleColSpan(element, _startColumn);
                  // The extra width is how much the label exceeds the columns it spans. A 90 wide
                  // label over two columns of 30 each leaves 30, which all goes to the first
                  // column.
                  float maxColSize = eltWidth - TableUtil.sum(_colWidths, i, tupleColSpan);
                  if (maxColSize > 0)
                  {
                     _colWidths[i] += maxColSize;
                  }
               }
               
               // the tuple does not fit: end the range here, widening the previous column for the labels of the upper levels where room remains
               else
               {
                  // At the range start there is no previous column in this range to end on, so an
                  // oversized first tuple leaves the range running to the last column.
                  if (i > _startColumn)
                  {
                     currColTuples = _columnTupleElements[i - 1];
                     // go from this level all the way up to level=0
                     for (TupleElementInterface currLabelTuple; level > 0; level = OLAPTableAdapter.getLevel(currLabelTuple, currColTuples))
                     {
                        currLabelTuple = getPreviousColumnLevelTuple(level, currColTuples);
                        float newWidth = AbstractTableAdapter.calculateTextWidth(headerCells[1], headerChunks[1], TableUtil.generateLabel(currLabelTuple));
                        // The span is cut off at the column before i, because the range ends there
                        // and the label has to fit in what remains.
                        int currColSpan = tupleColSpanConsideringCurrIdx(currLabelTuple, _startColumn, i);
                        
                        float currWidth = TableUtil.sum(_colWidths, i - currColSpan, currColSpan);
                        float diff = newWidth - currWidth;
                        if (diff > 0)
                        {
                           // stop when widening would exceed maxWidth; the range then ends one column earlier
                           if (TableUtil.sum(_colWidths, _startColumn, i - _startColumn) + diff > maxWidth)
                           {
                              // Backing i up by one makes the range end one column earlier,
                              // dropping the column that had no room left for the widened labels.
                              i--;
                              isLooping = true;
                              break;
                           }
                           else
                           {
                              _colWidths[i - 1] += diff;
                           }
                        }
                     }

                     // End is exclusive, so the column that did not fit becomes the first column
                     // of the next range.
                     _endColumn = i;
                     isLooping = true;
                  }
               }
            }
         }
      }

      // This is zero when widening the labels backs the end up to the range start, which makes
      // the caller stop.
      return _endColumn - _startColumn;
   }

   private static boolean willTupleFit(float maxWidth, float[] levelWidth, int level)
   {
      return levelWidth[level] <= maxWidth;
   }

   private static void updateLevelWidths(float[] levelWidth, int atLevel)
   {
      // update elementWidth (tentative width) for all containing elements up to level 0
      for (int k = atLevel - 1; k >= 0; --k)
      {
         levelWidth[k] = Math.max(levelWidth[k], levelWidth[atLevel]);
      }
   }

   private float tupleWidth(PdfPCell[] headerCells, Chunk[] headerChunks, TupleElementInterface element) throws OLAPException
   {
      int cellIndex = (element.getType() == TupleElementType.MEASURE) ? 6 : 1; // measures use the header style at index 6
      return AbstractTableAdapter.calculateTextWidth(headerCells[cellIndex], headerChunks[cellIndex], TableUtil.generateLabel(element));
   }

   private static boolean isFirstTupleEncounter(int tupleMinCoord, int rangeStart, int colIndex)
   {
      // A tuple is handled once per range: at its own first column, or at the range start when it
      // began in an earlier range.
      return Math.max(tupleMinCoord, rangeStart) == colIndex;
   }

   private static int tupleColSpan(TupleElementInterface element, int currentRangeStart) throws OLAPException
   {
      int tupleMinCoord = Math.max(element.getMinimumCoordinate(), currentRangeStart);
      // Counts both ends. A tuple over columns 2 to 4, with the range starting at 3, spans 2
      // columns.
      return element.getMaximumCoordinate() - tupleMinCoord + 1;
   }

   private static int tupleColSpanConsideringCurrIdx(TupleElementInterface element, int currentRangeStart, int currentColIdx) throws OLAPException
   {
      int tupleMinCoord = Math.max(element.getMinimumCoordinate(), currentRangeStart);
      // Like the plain span, but it stops at the column before currentColIdx. Columns 2 to 6, with
      // the range starting at 2 and the current index 5, give 3.
      return Math.min(element.getMaximumCoordinate(), currentColIdx - 1) - tupleMinCoord + 1;
   }
   
   /**
    * Keep calling createColumnHeaders until all column headers are assigned to a column group
    * @param maxWidth the maximum width available for one column group
    * @param headerCells the header cell styles
    * @param headerChunks store fonts that represent the table headers
    * @return the column ranges, one per column group
    * @throws OLAPException
    */
   public ColumnRange[] createAllHeaderRanges(float maxWidth, PdfPCell[] headerCells, Chunk[] headerChunks) throws OLAPException
   {
      List list = new ArrayList();
      int startColumn = 0;
      // Starts as the column count so the loop runs at least once, provided there are columns and
      // maxWidth is positive.
      int rangeCount = _columnCount;

      // A zero count from a range that makes no progress ends the loop instead of spinning forever
      // on the same start column.
      while (maxWidth > 0 && _endColumn != _columnCount && rangeCount > 0) // _endColumn is _columnCount means all columns are assigned to their group
      {
         // project new _startColumn, _endColumn based on previous 
         rangeCount = calculateColumnRange(maxWidth, headerCells, headerChunks);
         // This running start matches the _startColumn that keys the table built for the range,
         // because consecutive ranges cover consecutive columns from 0.
         ColumnRange range = new ColumnRange(startColumn, startColumn + rangeCount);

         startColumn += rangeCount;
         list.add(range);

         // calculating/making PdfPTabel for the column header
         createColumnHeaders(headerCells, headerChunks);
      }

      // A range with no columns means the widths cannot be laid out, so no ranges are returned at
      // all.
      if (rangeCount <= 0)
      {
         list.clear();
      }

      _columnRanges = (ColumnRange[]) list.toArray(new ColumnRange[0]);
      
      return _columnRanges;
   }
   
   public PdfPTable getColumnGroupTable(int startColumn)
   {
      Integer key = new Integer(startColumn);
      return (PdfPTable) _columnGroupTables.get(key);
   }
   
   public float getMaxColumnGroupTableHeight()
   {
      // A negative value means not computed yet. It is computed once and cached, which needs
      // createAllHeaderRanges to have run first.
      if (_maxHeight < 0)
      {
         calculateMaxColumnGroupTableHeight();
      }
      return _maxHeight;
   }
   
   private void calculateMaxColumnGroupTableHeight()
   {
      int startColumn = 0;
      for (int i = 0; i < _columnRanges.length; i++)
      {
         PdfPTable table = getColumnGroupTable(startColumn);
         _maxHeight = Math.max(_maxHeight, table.getTotalHeight());
         startColumn += _columnRanges[i].getColumnCount();
      }
   }
   // builds the header table for the current column range, with the level labels in the first column
   private void createColumnHeaders(PdfPCell[] headerCells, Chunk[] headerChunks) throws OLAPException
   {
      // One extra column holds the level labels at the start of each row.
      int colSpan = _endColumn - _startColumn + 1;

      float[] cw = new float[colSpan];
      cw[0] = _leftTableWidth;
      // The first width is the label column; the rest are this range's column widths.
      System.arraycopy(_colWidths, _startColumn, cw, 1, colSpan - 1);

      // adding 1 more column for the extra cell we put at the beginning of each row to put the column levels
      PdfPTable pdfTable = TableUtil.newTable(colSpan, _scaleFactor);
      pdfTable.getDefaultCell().setPaddingBottom(0);
      
      // iterate down the number of levels
      int columnLevelCount = _columnLevelLabels.length;
      for (int rowIdx = 0; rowIdx < columnLevelCount; rowIdx++)
      {
         PdfPCell firstCell = OLAPTableAdapter.createCell(_columnLevelLabels[rowIdx], headerCells[0], headerChunks[0]);
         pdfTable.addCell(firstCell);
         int currentColIdx = _startColumn;

         // keep looping this sub range of columns from _startColumn to _endColumn to create cells, adding them to the table
         while (currentColIdx < _endColumn)
         {
            TupleElementInterface[] currColTuples = _columnTupleElements[currentColIdx];

            String label = "<none>";
            int tupleColSpan = 1;
            int cellStyleIndex = 1;

            // find String label of existing Tuple of current Level
            TupleElementInterface currLevelTuple = OLAPTableAdapter.findTupleForLevel(currColTuples, rowIdx);
            if (currLevelTuple != null)
            {
               label = TableUtil.generateLabel(currLevelTuple);
               if (label.length() == 0)
               {
                  label = " "; // table does not like a cell with no content at all, use space instead
               }

               // The span is clipped to this range at both ends, so a tuple that crosses a range
               // boundary is split across the group tables.
               tupleColSpan = Math.min(currLevelTuple.getMaximumCoordinate(), _endColumn - 1) - Math.max(currLevelTuple.getMinimumCoordinate(), _startColumn) + 1;
               if (currLevelTuple.getType() == TupleElementType.MEASURE)
               {
                  cellStyleIndex = 6;
               }
            }

            // The check compares references with the literal placeholder, so only a label still
            // holding that literal counts as no tuple.
            PdfPCell valuesCell = OLAPTableAdapter.createCell(label == "<none>" ? "" : label, headerCells[cellStyleIndex], headerChunks[cellStyleIndex]);

            // disable the bottom border if the next level of this column is more than one level down
            int nextColLevel = getNextColumnLevel(rowIdx, currColTuples);
            // Only when a level is skipped below this row. The bottom border is left off so the
            // cell looks merged with the empty rows under it.
            if (nextColLevel - rowIdx > 1)
            {
               CellUtil.disableBorder(valuesCell, 2);
            }

            // use previousColLevelTuple minMaxCoord to determine tupleColSpan only when current tuple label is "<none>" (empty)
            if (label == "<none>")
            {
               TupleElementInterface previousColLevelTuple = getPreviousColumnLevelTuple(rowIdx, currColTuples);
               // When a column has no tuple at this level, the cell takes the span of the level
               // above it, so the whole gap is covered by one blank cell.
               tupleColSpan = Math.min(previousColLevelTuple.getMaximumCoordinate(), _endColumn - 1) - Math.max(previousColLevelTuple.getMinimumCoordinate(), _startColumn) + 1;
            }

            valuesCell.setColspan(tupleColSpan);
            pdfTable.addCell(valuesCell);

            // move past the columns spanned by this cell
            currentColIdx += tupleColSpan - 1;
            currentColIdx++;
         }
      }

      Integer key = new Integer(_startColumn); // the tables are keyed by the start column of their range
      _columnGroupTables.put(key, pdfTable);

      try
      {
         // If the widths are rejected, the error is only logged and the table stays stored without
         // them.
         pdfTable.setTotalWidth(cw);
      }
      catch (DocumentException e)
      {
         Logger.error(RenderTextResourceBundle.getStringResource("OLAPTableAdapter.pdf.createColumnHeaders.document.exception.OLAP.txt"));
      }
   }

   private int getNextColumnLevel(int rowIdx, TupleElementInterface[] currColTuples) throws OLAPException
   {
      return OLAPTableAdapter.getNextLevel(rowIdx, currColTuples);
   }

   private TupleElementInterface getPreviousColumnLevelTuple(int rowIdx, TupleElementInterface[] currColTuples) throws OLAPException
   {
      return OLAPTableAdapter.getPreviousLevelTuple(rowIdx, currColTuples);
   }

}
