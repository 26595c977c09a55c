/*
 * Builds the PDF data cells for one OLAP row when measures sit on the row axis. The measure
 * variable is looked up by row index, so every ordinary cell in a row is styled against the same
 * variable. The inherited evaluateRulesForMeasures runs for each column on its own, and the shared
 * DataVector is reset after every cell. getMeasureCellInfo uses getStartRow and getEndRow to find
 * the block of neighbouring rows whose non-measure members include the given row's. It then lists
 * one measure cell per measure element in that block, all at the given column.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.ehl;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.DataSetInfoInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.MDTableCellCreator;
import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;

import java.util.ArrayList;
import java.util.List;

public class RowCreatorRowAxis extends AbstractEhlRowCreator
{
  /**
   * Holds one measure variable name per row index, built in the constructor from the row tuple
   * elements.
   */
  private List _rowVariables = new ArrayList();

  public RowCreatorRowAxis(MDTableCellCreator cellCreator, DataSetInfoInterface dataSetInfo, MDConditionHelper conditionHelper, float[][] subColWidths, boolean calculateWidths)
    throws ReportRenderException
  {
    super(cellCreator, dataSetInfo, conditionHelper, subColWidths, calculateWidths, false);

    _rowVariables = getListOfMeasureVariables(dataSetInfo.getRowTupleElements());
  }

  public PdfPCell[] createRowDataCells(int rowIdx, int endColumn)
    throws ReportRenderException, OLAPException, DocumentException
  {
    DataVector data = new DataVector();
    // Holds one cell per column. The strings come from the row-major inclusive range
    // rowIdx*_columnCount to rowIdx*_columnCount+_columnCount-1; with 3 columns, row 1 reads cells
    // 3 to 5.
    PdfPCell[] pdfCellsBuffer = new PdfPCell[_columnCount];

    int startCell = rowIdx * _columnCount;
    int endCell = rowIdx * _columnCount + (_columnCount - 1);
    String[] cells = _olapDataSet.getFormattedCells(startCell, endCell);

    for (int columnIdx = 0; columnIdx < _columnCount; columnIdx++) {
      // The group size this returns is ignored here, because each column is rendered separately
      // rather than in groups.
      evaluateRulesForMeasures(columnIdx, rowIdx, data);

      PdfPCell dataCell = null;
      TupleElementType tupleType = _dataSetInfo.findTupleType(rowIdx, columnIdx);
      String cellVal = cells[columnIdx].trim();

      if (tupleType == TupleElementType.TOTAL) {
        dataCell = createCellAndUpdateWidths(columnIdx, cellVal, 8);
      }
      else if (tupleType == TupleElementType.SUBTOTAL) {
        dataCell = createCellAndUpdateWidths(columnIdx, cellVal, 9);
      }
      else
      {
        // The variable is chosen by row, not by column, because the measures lie on the row axis.
        String variable = (String)_rowVariables.get(rowIdx);
        TableCell containerCell = _conditionHelper.createEHLDataCell(cellVal, variable, _cellCreator.getScaleFactor());

        dataCell = containerCell.getCell();

        updateColumnWidths(columnIdx, containerCell);
      }

      pdfCellsBuffer[columnIdx] = dataCell;

      // The data is reset after every cell, since each column was evaluated on its own.
      _conditionHelper.resetDataVectorAndTargets(data);
    }

    return pdfCellsBuffer;
  }

  protected List getMeasureCellInfo(int colIndex, int rowIndex)
    throws OLAPException
  {
    List measureCellInfoList = new ArrayList();

    // Both bounds are inclusive and always include rowIndex itself.
    int startRowIndex = getStartRow(rowIndex);
    int endRowIndex = getEndRow(rowIndex);

    for (int i = startRowIndex; i <= endRowIndex; i++) {
      TupleElementInterface[] tupleElements = _dataSetInfo.getRowTupleElements()[i];
      for (int j = 0; j < tupleElements.length; j++) {
        if (tupleElements[j].getType() == TupleElementType.MEASURE) {
          // Every measure element in the block adds an entry for the same column, so a row with
          // two measure elements contributes two entries.
          int measureCellIndex = getMeasureCellIndex(colIndex, i);
          measureCellInfoList.add(new AbstractEhlRowCreator.MeasureCellInfo((String)_rowVariables.get(i), measureCellIndex));
        }
      }
    }

    return measureCellInfoList;
  }

  // First row above rowIndex that still shares its non-measure members
  private int getStartRow(int rowIndex)
    throws OLAPException
  {
    int startRow = rowIndex;
    TupleElementInterface[] tupleElements = _dataSetInfo.getRowTupleElements()[rowIndex];

    List tupleNames = new ArrayList(tupleElements.length);
    for (int i = 0; i < tupleElements.length; i++) {
      if (tupleElements[i].getType() != TupleElementType.MEASURE) {
        tupleNames.add(tupleElements[i].getName());
      }
    }

    boolean sameLevel = true;
    // Pre-decrement walks upward and stops either at -1 or at the first row missing one of the
    // names; containsAll allows extra members in the neighbouring row.
    while ((sameLevel) && (--startRow >= 0)) {
      tupleElements = _dataSetInfo.getRowTupleElements()[startRow];
      List nextTupleNames = new ArrayList();
      for (int i = 0; i < tupleElements.length; i++) {
        if (tupleElements[i].getType() != TupleElementType.MEASURE) {
          nextTupleNames.add(tupleElements[i].getName());
        }
      }
      if (!nextTupleNames.containsAll(tupleNames)) {
        sameLevel = false;
      }
    }
    // In both stopping cases startRow is one above the block; for rowIndex 5 with row 3 not
    // matching, the result is 4.
    return startRow + 1;
  }

  // Last row below rowIndex that still shares its non-measure members
  private int getEndRow(int rowIndex)
    throws OLAPException
  {
    int endRow = rowIndex;
    TupleElementInterface[] tupleElements = _dataSetInfo.getRowTupleElements()[rowIndex];
    List tupleNames = new ArrayList(tupleElements.length);
    for (int i = 0; i < tupleElements.length; i++) {
      if (tupleElements[i].getType() != TupleElementType.MEASURE) {
        tupleNames.add(tupleElements[i].getName());
      }
    }

    boolean sameLevel = true;
    while (sameLevel) {
      endRow++;
      // Past the last row, endRow equals getRowCount, so the final subtraction yields the last
      // row.
      if (endRow >= _dataSetInfo.getRowCount()) {
        break;
      }
      tupleElements = _dataSetInfo.getRowTupleElements()[endRow];
      List nextTupleNames = new ArrayList();
      for (int i = 0; i < tupleElements.length; i++) {
        if (tupleElements[i].getType() != TupleElementType.MEASURE) {
          nextTupleNames.add(tupleElements[i].getName());
        }
      }
      if (!nextTupleNames.containsAll(tupleNames)) {
        sameLevel = false;
      }
    }

    // endRow is always one beyond the block; for rowIndex 2 with row 4 not matching, the result is
    // 3.
    return endRow - 1;
  }
}
