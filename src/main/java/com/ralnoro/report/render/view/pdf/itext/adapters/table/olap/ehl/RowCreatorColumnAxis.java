/*
 * Builds the PDF data cells for one row of an OLAP result when measures sit on the column axis,
 * applying exception-highlighting rules to ordinary cells. The constructor reads one measure
 * variable per column from the column tuple elements. createRowDataCells fetches the row's
 * formatted strings and walks the columns in groups: the inherited evaluateRulesForMeasures
 * reports each group's size, every column in it is rendered, and the shared DataVector is reset
 * before the next group. getMeasureCellInfo defines a group as the starting column plus the
 * following columns whose non-measure members include the starting column's.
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

public class RowCreatorColumnAxis extends AbstractEhlRowCreator
{
  /**
   * Holds one measure variable name per column index and is indexed by column in both
   * createRowDataCells and getMeasureCellInfo.
   */
  private List _columnVariables = new ArrayList();

  public RowCreatorColumnAxis(MDTableCellCreator cellCreator, DataSetInfoInterface dataSetInfo, MDConditionHelper conditionHelper, float[][] subColWidths, boolean calculateWidths)
    throws ReportRenderException
  {
    // The final argument is true here and false in RowCreatorRowAxis, which is the only difference
    // in how the two call the base constructor.
    super(cellCreator, dataSetInfo, conditionHelper, subColWidths, calculateWidths, true);

    _columnVariables = getListOfMeasureVariables(dataSetInfo.getColumnTupleElements());
  }

  public PdfPCell[] createRowDataCells(int rowIdx, int endColumn)
    throws ReportRenderException, OLAPException, DocumentException
  {
    DataVector data = new DataVector();

    // Cells are stored row-major, so a row is one contiguous inclusive range; with 4 columns, row
    // 2 reads cells 8 through 11.
    int startCell = rowIdx * _columnCount;
    int endCell = rowIdx * _columnCount + (_columnCount - 1);
    String[] cells = _olapDataSet.getFormattedCells(startCell, endCell);

    PdfPCell[] dataCells = new PdfPCell[cells.length];

    // Measures that belong together are evaluated as one group of columns
    for (int columnIdx = 0; columnIdx < _columnCount; ) {
      // Returns how many adjacent columns form the measure group starting at columnIdx. A count of
      // zero would never advance columnIdx and the loop could not end, which is why it is
      // rejected.
      int numMeasures = evaluateRulesForMeasures(columnIdx, rowIdx, data);
      if (numMeasures <= 0)
      {
        throw new ReportRenderException(RB.getStringResource("RowCreatorColumnAxis.pdf.createRowDataCells.NoMeasures.txt"));
      }

      for (int columnMeasureIdx = columnIdx; columnMeasureIdx < columnIdx + numMeasures; columnMeasureIdx++) {
        TupleElementType tupleType = _dataSetInfo.findTupleType(rowIdx, columnMeasureIdx);

        PdfPCell dataCell = null;
        String cellVal = cells[columnMeasureIdx].trim();
        if (tupleType == TupleElementType.TOTAL)
        {
          // Totals and subtotals go through createCellAndUpdateWidths with their own style codes
          // instead of the condition helper, so highlighting rules apply only to ordinary cells.
          dataCell = createCellAndUpdateWidths(columnMeasureIdx, cellVal, 8);
        }
        else if (tupleType == TupleElementType.SUBTOTAL)
        {
          dataCell = createCellAndUpdateWidths(columnMeasureIdx, cellVal, 9);
        }
        else
        {
          // The column's measure variable is passed, with the trimmed value and the scale factor,
          // to the condition helper, which returns the styled cell and the container used for
          // width tracking.
          String variableName = (String)_columnVariables.get(columnMeasureIdx);
          TableCell containerCell = _conditionHelper.createEHLDataCell(cellVal, variableName, _cellCreator.getScaleFactor());

          dataCell = containerCell.getCell();
          updateColumnWidths(columnMeasureIdx, containerCell);
        }

        dataCells[columnMeasureIdx] = dataCell;
      }

      columnIdx += numMeasures;
      // Clears what was collected for this group so that its values do not carry into the next
      // group.
      _conditionHelper.resetDataVectorAndTargets(data);
    }

    return dataCells;
  }

  protected List getMeasureCellInfo(int colIndex, int rowIndex)
    throws OLAPException
  {
    List measureCellInfoList = new ArrayList();

    int index = colIndex;
    // The starting column's measure becomes the first entry, and its other member names become the
    // set that later columns must contain.
    TupleElementInterface[] tupleElements = _dataSetInfo.getColumnTupleElements()[index];

    List tupleNames = new ArrayList(tupleElements.length);
    for (int i = 0; i < tupleElements.length; i++) {
      if (tupleElements[i].getType() == TupleElementType.MEASURE) {
        int measureCellIndex = getMeasureCellIndex(colIndex, rowIndex);
        measureCellInfoList.add(new AbstractEhlRowCreator.MeasureCellInfo((String)_columnVariables.get(colIndex), measureCellIndex));
      } else {
        tupleNames.add(tupleElements[i].getName());
      }
    }

    // Collect following columns while they share the same non-measure members
    boolean sameLevel = true;
    // index is incremented before the comparison, so the loop visits the columns after colIndex up
    // to the last one; with colIndex 2 and 5 columns it looks at 3 and 4.
    while ((sameLevel) && (index++ < _dataSetInfo.getColumnCount() - 1)) {
      tupleElements = _dataSetInfo.getColumnTupleElements()[index];
      List nextTupleNames = new ArrayList();
      AbstractEhlRowCreator.MeasureCellInfo measureCellInfo = null; int i = 0;
      while (i < tupleElements.length) {
        if (tupleElements[i].getType() == TupleElementType.MEASURE) {
          int measureCellIndex = getMeasureCellIndex(index, rowIndex);
          measureCellInfo = new AbstractEhlRowCreator.MeasureCellInfo((String)_columnVariables.get(index), measureCellIndex);
        }
        else {
          nextTupleNames.add(tupleElements[i].getName());
        }

        i++;
      }

      // Stops at the first column that lacks any starting name or has no measure. containsAll lets
      // a later column carry extra members.
      if ((!nextTupleNames.containsAll(tupleNames)) || (measureCellInfo == null)) {
        sameLevel = false;
      } else {
        measureCellInfoList.add(measureCellInfo);
      }
    }

    return measureCellInfoList;
  }
}
