package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.ehl;

import com.lowagie.text.DocumentException;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.DataSetInfoInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.MDTableCellCreator;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.SimpleRowCreator;
import com.ralnoro.rpf.data.CharacterValue;
import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.data.Level;
import com.ralnoro.rpf.data.MissingValue;
import com.ralnoro.rpf.data.NumericValue;
import com.ralnoro.rpf.data.ValueInterface;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Abstract row creator implementation that can handle conditions.
 * This assumes rules are only going to be applied to measures
 * at this point in time. So a condition from a dimension will
 * not be applied.
 */
public abstract class AbstractEhlRowCreator extends SimpleRowCreator
{
    //
    //
    // FIELDS
    //
    //
    protected final MDConditionHelper _conditionHelper;

    //
    //
    // CONSTRUCTORS
    //
    //

    /**
     * Constructor for extended sub row creator classes.
     */
    public AbstractEhlRowCreator( MDTableCellCreator cellCreator,
                                  DataSetInfoInterface dataSetInfo,
                                  MDConditionHelper conditionHelper,
                                  float[][] subColWidths,
                                  boolean calculateWidths,
                                  boolean isMeasureOnColumns)
    {
        super( cellCreator, dataSetInfo, subColWidths, calculateWidths, isMeasureOnColumns );
        _conditionHelper = conditionHelper;
    }

    //
    //
    // PROTECTED
    //
    //
    /**
     * Retrieves a list of MeasureCellInfo objects that holds information about
     * which measure and what cell index it maps to for the OLAPDataSet
     * @return A list of MeasureCellInfo objects.
     * @throws com.ralnoro.storage.olap.OLAPException something terrible happened
     */
    protected abstract List getMeasureCellInfo(int columnIdx, int subColIdx)
                throws OLAPException;

    /**
     * Evaluates the rules based on the measure values for this row and column.
     * @param columnIdx column index of the cell in the table you are working with.
     * @param rowIndex row index of the cell in the table you are working with.
     * @param data RPF DataVector needed for evaluating rules.
     *             A do not care vector, that will be transformed to one with values
     *             once this method is called.
     * @return total number of measures used here
     * @throws com.ralnoro.storage.olap.OLAPException something terrible happened
     */
    protected int evaluateRulesForMeasures( int columnIdx,
                                            int rowIndex,
                                            DataVector data )
            throws OLAPException
    {
        // update the drill levels
        updateDrillLevels( columnIdx, rowIndex, data );

        // The index pair passed here is (columnIdx, rowIndex), so getMeasureCellInfo receives the
        // row index as its subColIdx argument.
        List measureCellInfo = getMeasureCellInfo( columnIdx, rowIndex );
        int numMeasures = measureCellInfo.size();
        // getVariables returns a fresh copy, so removing matched variables below does not shrink
        // the helper's own set across rows.
        Set variablesAffectingRules = _conditionHelper.getVariables();
        for( Iterator measuresIt = measureCellInfo.iterator(); measuresIt.hasNext(); )
        {
            MeasureCellInfo measureInfo = (MeasureCellInfo) measuresIt.next();
            // Measures with no rule variable of that name are skipped and get no value in the
            // vector.
            Variable variable = _conditionHelper.getVariable(measureInfo.getVariableName());
            if (variable != null)
            {
                String variableName = variable.getName();
                // Removing the variable marks it as supplied, so the MISSING pass below leaves it
                // alone.
                variablesAffectingRules.remove( variable );

                int measureCellIndex = measureInfo.getCellIndex();
                if( variable.isFormatted() )
                {
                    // using the formatted cell in the most efficient way
                    String[] fcells = _olapDataSet.getFormattedCells( measureCellIndex, measureCellIndex );
                    // Only one cell is fetched (start and end index equal), so the array holds a
                    // single entry.
                    String value = fcells[0].trim();
                    // RPF formatted variables cannot be ".", so set it at MISSING
                    if( value.equals( "." ) )
                    {
                        data.setFormattedValue( variableName, new MissingValue() );
                    }
                    else
                    {
                        data.setFormattedValue( variableName, new CharacterValue( value ) );
                    }
                }
                else
                {
                    // use the raw cell value; anything that is not a number is MISSING
                    Object[] cells = _olapDataSet.getCells( measureCellIndex, measureCellIndex );
                    // A non-Number cell, including null, becomes MISSING rather than failing the
                    // numeric rule comparison.
                    Object measureObject = cells[0];
                    final ValueInterface value;
                    if (measureObject instanceof Number)
                    {
                       value = new NumericValue( ( (Number) measureObject ).doubleValue() );
                    }
                    else
                    {
                       value = new MissingValue();
                    }
                    data.setValue(variableName, value );
                }
            }
        }

        // variables unaccounted for in this iteration will be set to MISSING
        for( Iterator it = variablesAffectingRules.iterator(); it.hasNext(); )
        {
            // Every rule variable not supplied by a measure in this cell is set to MISSING, so a
            // value from an earlier cell cannot leak into this evaluation.
            Variable variable = (Variable) it.next();
            if( variable.isFormatted() )
            {
                data.setFormattedValue( variable.getName(), new MissingValue() );
            }
            else
            {
                data.setValue( variable.getName(), new MissingValue() );
            }
        }

        // evaluate rules
        _conditionHelper.evaluateRules( data );

        // The count covers all measures listed for the cell, including those with no rule
        // variable.
        return numMeasures;
    }

    /**
     * Registers the unique level name of every non-measure tuple element on both axes as a drill
     * level in the vector; measure elements carry no level and are skipped.
     */
    private void updateDrillLevels( int colIndex, int rowIndex, DataVector data )
            throws OLAPException
    {
        // colIndex and rowIndex must be within the tuple element arrays or an
        // ArrayIndexOutOfBoundsException is thrown.
        TupleElementInterface[] columnTupleElements = _dataSetInfo.getColumnTupleElements()[colIndex];
        TupleElementInterface[] rowTupleElements = _dataSetInfo.getRowTupleElements()[rowIndex];

        for( int level = 0, columnTupleLength = columnTupleElements.length; level < columnTupleLength; level++ )
        {
            // add drill levels for attributes and hierarchies
            if( columnTupleElements[level].getType() != TupleElementType.MEASURE )
            {
                Level drillLevel = new Level( columnTupleElements[level].getUniqueLevelName() );
                data.setDrillLevel( drillLevel );
            }
        }

        for( int level = 0, rowTupleLength = rowTupleElements.length; level < rowTupleLength; level++ )
        {
            // make sure it is not a measure
            if( rowTupleElements[level].getType() != TupleElementType.MEASURE )
            {
                Level drillLevel = new Level( rowTupleElements[level].getUniqueLevelName() );
                data.setDrillLevel( drillLevel );
            }
        }
    }

    //builds a list of the variables that are also measures based on the Headers and their level.
    protected List getListOfMeasureVariables(TupleElementInterface[][] tupleElements)
            throws ReportRenderException
    {
        // Names come back in header order, grid row by grid row; a null name from the helper is
        // added as is, and duplicates are kept.
        List variables = new ArrayList();
        for( int i = 0; i < tupleElements.length; i++ )
        {
            for( int j = 0; j < tupleElements[i].length; j++ )
            {
                try
                {
                    if( tupleElements[i][j].getType() == TupleElementType.MEASURE )
                    {
                        String varName = _conditionHelper.getVariableNameForTuple( tupleElements[i][j] );
                        variables.add( varName );
                    }
                }
                catch( OLAPException e )
                {
                    // The OLAPException is rewrapped so callers only deal with
                    // ReportRenderException; its cause and message are passed along.
                    throw new ReportRenderException( e.getCause(), e.getMessage() );
                }
            }
        }
        return variables;
    }

    /**
     * When widths are calculated, the column keeps the largest width seen per sub column across
     * rows; otherwise the stored widths are imposed on the cell.
     */
    protected void updateColumnWidths( int columnIdx, TableCell containerCell )
        throws DocumentException
    {
        if (_calculateWidths)
        {
            // The column width is the summed sub column widths plus the cell's own extra width
            // contribution.
            float totalWidth = updateMaxSubColWidths( columnIdx, containerCell.getWidths() );
            float curColWidth = totalWidth + containerCell.getWidthContribution();
            updateMaxColumnWidth( columnIdx, curColWidth );
        }
        else
        {
            // the user has set the widths so set the widths for this one.
            containerCell.setWidths( _subColumnWidths[columnIdx] );
        }
    }

    /**
     * The first cell for a column stores its widths array itself, not a copy, so later max updates
     * write into that array.
     */
    private float updateMaxSubColWidths( int columnIdx, float[] widths )
    {
        float totalWidth;
        if( _subColumnWidths[columnIdx] == null )
        {
            _subColumnWidths[columnIdx] = widths;
            totalWidth = TableUtil.sum( widths );
        }
        else
        {
            float[] subColWidths = _subColumnWidths[columnIdx];
            totalWidth = updateWidthsForMaxValue( widths, subColWidths );
        }
        return totalWidth;
    }

    /**
     * Updates the values in <code>widthsToUpdate</code> for
     * the array of values in <code>widths</code>, where
     *
     *   widthsToUpdate[i] = max( widths[i], widthsToUpdate[i] ) for all i
     *
     * @return the sum of values in the updated <code>widthsToUpdate</code> array
     */
    private static float updateWidthsForMaxValue( float[] widths, float[] widthsToUpdate )
    {
        float totalWidth = 0;
        // The assert only runs with assertions enabled; otherwise a shorter widths array throws
        // ArrayIndexOutOfBoundsException.
        assert widthsToUpdate.length == widths.length : "Lengths of width arrays do not correspond.";
        for( int i = 0; i < widthsToUpdate.length; i++ )
        {
            // Example: stored {10, 30} with new {20, 25} becomes {20, 30} and returns 50.
            widthsToUpdate[i] = Math.max( widthsToUpdate[i], widths[i] );
            totalWidth += widthsToUpdate[i];
        }
        return totalWidth;
    }

    /**
     * Gets the index of the measure cell based on the row and column.
     * We will use the remaining not used dimension as an offset for the second
     * index
     * @param columnIdx column index on the column header grid.
     * @param rowIndex row index on the row header grid.
     * @return the index of the measure cell based on the row and column.
     */
    protected int getMeasureCellIndex( int columnIdx, int rowIndex )
    {
        // algorithm to figure out which cell should index to for just a measure
        // in the OLAPDataSet.
        int measureCellIndex = columnIdx + rowIndex * _columnCount;
        // Row-major layout: with 4 columns, column 2 of row 3 maps to 2 + 3 * 4 = 14.
        return measureCellIndex;
    }

    //
    //
    // INTERNAL CLASSES
    //
    //

    /**
     * Structure to hold information about the measure in the OLAPDataSet.
     * {@link #getMeasureCellInfo(int, int)}
     */
    protected static class MeasureCellInfo
    {
        private String _variableName;
        private int _cellIndex;

        /**
         * Constructor for the measure cell info storage class.
         * @param variableName variable name of the measure item from the RPT file.
         * @param cellIndex index of the cell that is for measure
         */
        protected MeasureCellInfo( String variableName, int cellIndex )
        {
            _variableName = variableName;
            _cellIndex = cellIndex;
        }

        protected String getVariableName()
        {
            return _variableName;
        }

        protected int getCellIndex()
        {
            return _cellIndex;
        }

        public String toString()
        {
            return new StringBuffer().append( "\"" ).append( _variableName ).append( "\" at index:" )
                    .append( _cellIndex ).toString();
        }
    }
}
