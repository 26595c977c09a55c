/*
 * Builds the PDF cells for one data row of an OLAP table from the data set's flat cell list, where
 * cell (row, col) sits at row * column count + col. createRowDataCells chooses one of three paths.
 * Without conditions, each cell is styled only as total, subtotal or plain data. With conditions,
 * a fresh DataVector is filled with drill levels and rule variable values by
 * evaluateRulesForMeasures and run through the rule engine before the adapter makes each data
 * cell. The measures-on-rows path keeps its block of rows in _rowIdxToRowMap between calls, and
 * each path drops an earlier entry once the caller passes a column index equal to the column
 * count.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.RuleEngine;
import com.ralnoro.rpf.data.CharacterValue;
import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.data.IncompatibleTypeException;
import com.ralnoro.rpf.data.Level;
import com.ralnoro.rpf.data.MissingValue;
import com.ralnoro.rpf.data.NumericValue;
import com.ralnoro.rpf.data.ValueInterface;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.rpf.data.VariableNotFoundException;
import com.ralnoro.rpf.expr.EvaluateException;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RowCreator
{
   /**
    * Rows kept between calls, keyed by row index. In the measures-on-rows path the key is the
    * first row of a measure block and the value is a PdfPCell[measure][column] grid; the other
    * paths look up a PdfPCell[] under the plain row index.
    */
   private final Map _rowIdxToRowMap = new HashMap();

   private final OLAPDataSetInterface _olapDataSet;
   /**
    * The number of column tuples, which is also the row stride in the data set's flat cell list,
    * so every offset into that list is built from it.
    */
   private final int _columnCount;
   private final int _measureCount;

   private final boolean _hasConditions;
   private final boolean _isMeasureOnColumns;

   private final TupleElementInterface[][] _rowTupleElements;
   private final AxisInterface _rowAxis;
   private final TupleElementInterface[][] _columnTupleElements;
   private final AxisInterface _columnAxis;
   private final Set _variables;
   /**
    * Maps a rule variable name to the offset of its measure inside a measure block;
    * evaluateRulesForMeasures adds this offset to the cell position to find the variable's value.
    */
   private final Map _variableNameToIndexMap;
   private final Context _context;
   private final OLAPTableAdapter _olapAdapter;

   public RowCreator(OLAPDataSetInterface olapDataSet, 
                     TupleElementInterface[][] rowTupleElements, AxisInterface rowAxis, 
                     TupleElementInterface[][] columnTupleElements, AxisInterface columnAxis,
                     int measureCount, boolean isMeasureOnColumns,
                     Set variables, Map variableNameToIndexMap, boolean hasConditions, Context context, OLAPTableAdapter adapter)
   {
      _olapDataSet = olapDataSet;

      _rowTupleElements = rowTupleElements;
      _rowAxis = rowAxis;
      
      _columnTupleElements = columnTupleElements;
      _columnAxis = columnAxis;
      _columnCount = _columnTupleElements.length;
      
      _measureCount = measureCount;
      _isMeasureOnColumns = isMeasureOnColumns;

      _variables = variables;
      _variableNameToIndexMap = variableNameToIndexMap;

      _hasConditions = hasConditions;
      _context = context;
      _olapAdapter = adapter;
   }

   /**
    * When conditions exist, every cell to be rendered depends on the current row and column index, hence a data vector is needed to evaluate the rules.
    * @param rowIdx
    * @param colIdx
    * @param isOnlyOneHeader
    * @return the data cells of the row
    * @throws ReportRenderException
    * @throws OLAPException
    * @throws DocumentException
    */
   public PdfPCell[] createRowDataCells(int rowIdx, int colIdx, boolean isOnlyOneHeader) throws ReportRenderException, OLAPException,
                                                                                                                 DocumentException
   {
      PdfPCell[] rowDataCells; // OLAP row contains several cells, hence the array
      if (!_hasConditions)
      {
         rowDataCells = createRowNoConditions(rowIdx, colIdx, isOnlyOneHeader);
      }
      else
      {
         // A new vector for each row call, so rule results never carry from one row into the next;
         // within the row it is reset after each column or column group.
         DataVector dataVec = new DataVector();
         if (_isMeasureOnColumns)
         {
            rowDataCells = createRowMeasuresOnColumns(rowIdx, colIdx, dataVec, isOnlyOneHeader);
         }
         else
         {
            rowDataCells = createRowMeasuresOnRows(rowIdx, dataVec, colIdx, isOnlyOneHeader);
         }
      }

      return rowDataCells;
   }

   private PdfPCell[] createRowNoConditions(int rowIdx, int colIdx, boolean isOnlyOneHeader) throws OLAPException
   {
      PdfPCell[] rowDataCells;
      Integer key = new Integer(rowIdx);
      if (!_rowIdxToRowMap.containsKey(key))
      {
         // Example with 4 columns: row 2 reads cells 8 to 11.
         int startCellIdx = rowIdx * _columnCount; // multiply with col count
         int endCellIdx = (_columnCount - 1) + rowIdx * _columnCount;

         String[] data = _olapDataSet.getFormattedCells(startCellIdx, endCellIdx);
         rowDataCells = new PdfPCell[data.length]; // total cells to be rendered for current row

         for (int col = 0; col < data.length; col++)
         {
            PdfPCell dataCell;
            TupleElementType type = findTupleType(rowIdx, col);
            // Style area 8 for totals, 9 for subtotals and 5 for plain data, as decided by
            // findTupleType from the row and column tuples.
            if (type == TupleElementType.TOTAL)
            {
               dataCell = _olapAdapter.createTotalCell(col, data[col].trim(), 8, isOnlyOneHeader);
            }
            else if (type == TupleElementType.SUBTOTAL)
            {
               dataCell = _olapAdapter.createTotalCell(col, data[col].trim(), 9, isOnlyOneHeader);
            }
            else
            {
               dataCell = _olapAdapter.createTotalCell(col, data[col].trim(), 5, isOnlyOneHeader);
            }

            rowDataCells[col] = dataCell;
         }
      }
      else
      {
         rowDataCells = (PdfPCell[]) _rowIdxToRowMap.get(key);
      }

      // once the last column is reached, drop the cached previous row
      if (colIdx == _columnCount && rowIdx > 0)
      {
         key = new Integer(rowIdx - 1);
         _rowIdxToRowMap.remove(key);
      }

      return rowDataCells;
   }

   private PdfPCell[] createRowMeasuresOnRows(int rowIdx, DataVector dataVec, int colIdx, boolean isOnlyOneHeader) throws OLAPException,
                                                                                                                            DataException,
                                                                                                                            DocumentException
   {
      // Holds every measure row of the block, so the data set is read once per block and the
      // block's other rows are served from the map.
      PdfPCell[][] rowCells = new PdfPCell[_measureCount][_columnCount];

      // get start of row/measure levels. The rowIdx passed in may not be at that start, need to update to that start row index
      int startOfRowMeasureIdx = rowIdx - rowIdx % _measureCount;

      // last row of measure, remove cells from map, a new row of data is coming
      if (rowIdx == startOfRowMeasureIdx && colIdx == _columnCount && rowIdx > 0)
      {
         // Example with 3 measures: row 6 at the last column steps back to row 5 and removes the
         // block keyed 5 - 5 % 3 = 3.
         int lastOfRowStartOfRowMeasureIdx = rowIdx - 1;
         int lastOfRowStartOfRowMeasure = lastOfRowStartOfRowMeasureIdx - lastOfRowStartOfRowMeasureIdx % _measureCount;
         _rowIdxToRowMap.remove(new Integer(lastOfRowStartOfRowMeasure));
      }

      // Example with 3 measures: rows 6, 7 and 8 all share key 6, and row 7 is served from grid
      // row 1.
      Integer rowMeasureKey = new Integer(startOfRowMeasureIdx);

      if (!_rowIdxToRowMap.containsKey(rowMeasureKey)) // cells is not in map
      {
         String[][] data = new String[_measureCount][_columnCount]; // row measure: 1st dimension is measure, 2nd dimension is column
         for (int measure = 0; measure < _measureCount; measure++) // loop through each measure
         {
            // Measure rows of a block are consecutive in the data set, so measure m of the block
            // starts at (block start + m) * column count.
            int startCellIdx = (startOfRowMeasureIdx + measure) * _columnCount;
            int endCellIdx = (_columnCount - 1) + (startOfRowMeasureIdx + measure) * _columnCount;

            data[measure] = _olapDataSet.getFormattedCells(startCellIdx, endCellIdx);
         }

         // loop once through every column, in each column, loop through the measures
         for (int col = 0; col <= _columnCount - 1; col++)
         {
            // The type is found from the requested row, not the block start, and it applies to
            // every measure cell of this column.
            TupleElementType type = findTupleType(rowIdx, col);

            for (int measure = 0; measure < _measureCount; measure++)
            {
               PdfPCell dataCell;
               String content = data[measure][col].trim();

               if (type == TupleElementType.TOTAL)
               {
                  dataCell = _olapAdapter.createTotalCell(col, content, 8, isOnlyOneHeader);
               }
               else if (type == TupleElementType.SUBTOTAL)
               {
                  dataCell = _olapAdapter.createTotalCell(col, content, 9, isOnlyOneHeader);
               }
               else
               {
                  if (!_isMeasureOnColumns)
                  {
                     // Rules are evaluated at the block's first row; evaluateRulesForMeasures then
                     // adds each variable's measure offset to that row to find its cell.
                     evaluateRulesForMeasures(col, startOfRowMeasureIdx, dataVec);
                  }
                  Integer measureIndex = new Integer(measure);
                  dataCell = _olapAdapter.createDataCell(content, measureIndex, col, isOnlyOneHeader).getCell();
               }
               rowCells[measure][col] = dataCell;
            }

            // Clears the vector after each column so variable values and targets of one column do
            // not reach the next.
            _olapAdapter.resetDataVectorAndTargets(dataVec);
         }
      }
      else
      {
         rowCells = (PdfPCell[][]) _rowIdxToRowMap.get(rowMeasureKey);
      }

      // Picks the requested row's measure out of the block grid.
      PdfPCell[] returnArr = rowCells[rowIdx - startOfRowMeasureIdx];

      // Stored again even when read from the map, so the block stays cached until a later block
      // start at the last column removes it.
      _rowIdxToRowMap.put(rowMeasureKey, rowCells);

      return returnArr;
   }

   private PdfPCell[] createRowMeasuresOnColumns(int rowIdx, int colIdx, DataVector dataVec, boolean isOnlyOneHeader) throws OLAPException,
                                                                                                                             DocumentException,
                                                                                                                             ReportRenderException
   {
      PdfPCell[] rowCells;
      Integer key = new Integer(rowIdx);

      if (!_rowIdxToRowMap.containsKey(key)) // cells is not in map
      {
         int startCellIdx = rowIdx * _columnCount;
         int endCellIdx = rowIdx * _columnCount + (_columnCount - 1);

         String[] data = _olapDataSet.getFormattedCells(startCellIdx, endCellIdx);
         rowCells = new PdfPCell[data.length];

         // loop through each column group of measures, evaluating the rules once per group
         for (int currCol = 0; currCol < _columnCount; currCol += _measureCount)
         {
            // Rules run once per group of _measureCount adjacent columns, at the group's first
            // column, since evaluateRulesForMeasures finds every measure of the group by its
            // offset from there.
            evaluateRulesForMeasures(currCol, rowIdx, dataVec);
            for (int nestedCol = currCol; nestedCol < currCol + _measureCount; nestedCol++)
            {
               // startCellIdx is a multiple of the column count, so the offset is 0 and the data
               // index equals nestedCol. The bounds keep the last group from running past the
               // final column when the column count is not a multiple of the measure count.
               if (nestedCol >= (startCellIdx % _columnCount) && nestedCol <= (endCellIdx % _columnCount))
               {
                  // Total and subtotal status is taken from the group's first column and holds for
                  // all of its measures.
                  TupleElementType type = findTupleType(rowIdx, currCol);
                  String content = data[nestedCol - (startCellIdx % _columnCount)].trim();
                  PdfPCell dataCell;
                  // Example with 2 measures: column 5 is measure 1.
                  int measureIndex = nestedCol % _measureCount;

                  if (type == TupleElementType.TOTAL)
                  {
                     dataCell = _olapAdapter.createTotalCell(nestedCol, content, 8, isOnlyOneHeader);
                  }
                  else if (type == TupleElementType.SUBTOTAL)
                  {
                     dataCell = _olapAdapter.createTotalCell(nestedCol, content, 9, isOnlyOneHeader);
                  }
                  else
                  {
                     Integer measureKey = new Integer(measureIndex);
                     dataCell = _olapAdapter.createDataCell(content, measureKey, nestedCol, isOnlyOneHeader).getCell();
                  }
                  rowCells[nestedCol - (startCellIdx % _columnCount)] = dataCell;
               }
            }
            _olapAdapter.resetDataVectorAndTargets(dataVec);
         }
      }
      else
      {
         rowCells = (PdfPCell[]) _rowIdxToRowMap.get(key);
      }

      // once the last column is reached, drop the cached previous row
      if (colIdx == _columnCount && rowIdx > 0)
      {
         _rowIdxToRowMap.remove(new Integer(rowIdx - 1));
      }

      return rowCells;
   }

   /**
    * Sets the drill levels and the rule variables of this cell into dataVec, then evaluates the rules on it.
    * @param colIdx
    * @param rowIdx
    * @param dataVec
    * @throws OLAPException
    * @throws DataException
    */
   private void evaluateRulesForMeasures(int colIdx, int rowIdx, DataVector dataVec) throws OLAPException, DataException
   {

      // The tuples that describe this cell on each axis.
      TupleElementInterface[] rowTuples = _rowTupleElements[rowIdx];
      TupleElementInterface[] colTuples = _columnTupleElements[colIdx];

      int rowTupleLen = rowTuples.length;
      int colTupleLen = colTuples.length;

      // leave out the measure element, it is not a dimension level
      if (_isMeasureOnColumns)
      {
         // The measure element is not a dimension level, so the count drops by one and the last
         // position of that axis gets no drill level.
         colTupleLen--;
      }
      else
      {
         rowTupleLen--;
      }

      // set the drill levels of the column and row dimensions of this cell
      for (int i = 0; i < colTupleLen; i++)
      {
         // Tuple position i is paired with the axis's i-th unique level name, so the tuple order
         // must match the axis level order.
         String levelName = _columnAxis.getUniqueLevelNames()[i];
         Level level = new Level(levelName);
         dataVec.setDrillLevel(level);
      }

      for (int i = 0; i < rowTupleLen; i++)
      {
         String levelName = _rowAxis.getUniqueLevelNames()[i];
         Level level = new Level(levelName);
         dataVec.setDrillLevel(level);
      }

      // Loop thru the rule fact vars, get them from associated data cell, put the info into the vector
      for (Iterator i = _variables.iterator(); i.hasNext();)
      {
         Variable rlFactVar = (Variable) i.next();
         String varName = rlFactVar.getName();
         Integer varIdxObj = (Integer) _variableNameToIndexMap.get(varName);

         if (varIdxObj == null)
         {
            // Every rule variable needs a measure offset; one without an entry fails the whole
            // row.
            throw new DataException(
                        RenderTextResourceBundle.getStringResource("OLAPTableAdapter.pdf.evaluateRulesForMeasure.NoDataItem.txt"));
         }

         int cellIndex;
         if (_isMeasureOnColumns)
         {
            // Measures lie side by side in the row: column 4, offset 1 and row 2 with 8 columns
            // gives 4 + 1 + 16 = 21.
            cellIndex = colIdx + varIdxObj.intValue() + rowIdx * _columnCount;
         }
         else
         {
            // Measures lie in consecutive rows: column 3, row 6 and offset 2 with 5 columns gives
            // 3 + (6 + 2) * 5 = 43.
            cellIndex = colIdx + (rowIdx + varIdxObj.intValue()) * _columnCount;
         }

         if (rlFactVar.isFormatted()) // build a formatted value
         {
            String[] data = _olapDataSet.getFormattedCells(cellIndex, cellIndex);
            String formattedValue = data[0].trim();

            // Only a trimmed "." becomes a missing value; any other text, even an empty one, is
            // kept as a character value.
            if (formattedValue.equals("."))
            {
               dataVec.setFormattedValue(varName, new MissingValue());
            }
            else
            {
               dataVec.setFormattedValue(varName, new CharacterValue(formattedValue));
            }
         }
         else // unformatted value, build numeric or missing value
         {
            Object[] data = _olapDataSet.getCells(cellIndex, cellIndex);
            Object content = data[0];
            ValueInterface val;

            // Only Number contents become numeric; null or any other object becomes a missing
            // value.
            if (content instanceof Number)
            {
               val = new NumericValue(((Number) content).doubleValue());
            }
            else
            {
               val = new MissingValue();
            }

            dataVec.setValue(varName, val);
         }
      }

      // call up the rule engine to adjust the content of the dataVec based on the rules
      try
      {
         // Rule results stay in dataVec until the caller resets it after the column or column
         // group.
         RuleEngine.evaluateRules(_context, dataVec);
      }
      catch (VariableNotFoundException variableNotFoundException)
      {
         // Each rule engine failure is rethrown as an OLAPException that keeps the cause and
         // carries its own message.
         throw new OLAPException(
                     variableNotFoundException,
                     RenderTextResourceBundle.getStringResource("OLAPTableAdapter.pdf.evaluateRulesForMeasures.VariableNotFound.txt"));
      }
      catch (IncompatibleTypeException incompatibleTypeException)
      {
         throw new OLAPException(
                     incompatibleTypeException,
                     RenderTextResourceBundle.getStringResource("OLAPTableAdapter.pdf.evaluateRulesForMeasures.IncompatibleType.txt"));
      }
      catch (EvaluateException evaluateException)
      {
         throw new OLAPException(evaluateException,
                                 RenderTextResourceBundle.getStringResource("OLAPTableAdapter.pdf.evaluateRulesForMeasures.Evaluate.txt"));
      }
   }

   private TupleElementType findTupleType(int rowIdx, int colIdx) throws OLAPException
   {
      // Kept when neither axis has a total or subtotal element.
      TupleElementType type = TupleElementType.UNSPECIFIED; // default

      TupleElementInterface[] rowTuples = _rowTupleElements[rowIdx];

      for (int i = 0; i < rowTuples.length; i++)
      {
         TupleElementType tmpType = rowTuples[i].getType();

         // The first total or subtotal element of the row tuple sets the type.
         if (tmpType == TupleElementType.TOTAL || tmpType == TupleElementType.SUBTOTAL)
         {
            type = tmpType;
            break;
         }
      }

      // if not total yet, go through column types, otherwise, out
      if (type != TupleElementType.TOTAL)
      {
         // A row total is final, but a row subtotal or no type at all is replaced by the first
         // total or subtotal in the column tuple; for example, a row subtotal with a column total
         // gives total.
         TupleElementInterface[] colTuples = _columnTupleElements[colIdx];
         for (int j = 0; j < colTuples.length; j++)
         {
            TupleElementType tmpType = colTuples[j].getType();
            if (tmpType == TupleElementType.TOTAL || tmpType == TupleElementType.SUBTOTAL)
            {
               type = tmpType;
               break;
            }
         }
      }

      return type;
   }
}
