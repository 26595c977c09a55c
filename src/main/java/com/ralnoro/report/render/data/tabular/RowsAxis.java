package com.ralnoro.report.render.data.tabular;

import com.ralnoro.report.render.data.DisplayableAxisInterface;
import com.ralnoro.report.render.data.Util;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Axis implementation for the rows in a TabularDataSet object.
 *
 * @see TabularDataSet
 */
public class RowsAxis implements AxisInterface, DisplayableAxisInterface {
    
    /**
     * Only a count is stored; no tuple objects are held by this axis.
     */
    private final int _tupleCount;
    
    /**
     * Instantiates a new RowsAxis.
     *
     * @param rowCount Number of rows the new axis is to contain.
     */
    public RowsAxis(int rowCount) {
        _tupleCount = rowCount;
    }
    
    /**
     * Gets the OLAP result set metadata owned by this axis.
     *
     * @return The OLAP metadata for the parent result set.
     * @throws OLAPException 
     */
    public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException {
        return null;
    }

    /**
     * Get the dimension names for this axis.
     *
     * @return Names of the dimensions for this axis.
     * @throws OLAPException 
     */
    public String[] getDimensionNames() throws OLAPException {
        return EMPTY_STRING_ARRAY;
    }

    /**
     * Get the RowTuples on this axis.
     *
     * @param startIdx Tuple index of the first tuple to be retrieved.
     * @param count Number of tuples to be retrieved.  Pass -1 to retrieve from startIdx
     * to the end.
     * @return Array of RowTuples on this axis.
     * @throws OLAPException 
     * @see RowTuple
     */
    public TupleInterface[] getTuples(int startIdx, int count) throws OLAPException {
        // A negative start throws OLAPException here, unlike ColumnsAxis, which throws
        // IllegalArgumentException.
        if (startIdx < 0) {
            throw new OLAPException(RB.getStringResource("RowsAxis.getTuples.txt"));
        }

        // Builds a new RowTuple for every row on each call, even to fetch one, so the cost grows
        // with the row count and no two calls share instances.
        List allTuples = new ArrayList();

        for (int tupleIdx = 0; tupleIdx < getTupleCount(); tupleIdx++) {
            allTuples.add(new RowTuple(tupleIdx, this));
        }

        List requestedTuples = Util.subList(allTuples, startIdx, count);
        return (TupleInterface[]) requestedTuples.toArray(new TupleInterface[requestedTuples.size()]);
    }

    /**
     * Get the RowTuple at index <i>tupleIndex</i> of the TupleInterface array.
     *
     * @param tupleIndex Index of the tuple to be retrieved.
     * @return RowTuple at index <i>tupleIndex</i> of the TupleInterface array.
     * @throws OLAPException 
     * @see TupleInterface
     * @see RowTuple
     */
    public TupleInterface getTuple(int tupleIndex) throws OLAPException {
        // An index at or past the row count gives an empty array, so taking element 0 of it
        // throws.
        return getTuples(tupleIndex, 1)[0];
    }

    /**
     * Get the number of RowTuples on this axis.
     *
     * @return Number of RowTuples on this axis.
     * @throws OLAPException 
     */
    public int getTupleCount() throws OLAPException {
        return _tupleCount;
    }

    /**
     * Get the depth of this axis (always 1)
     *
     * @return the depth of this axis (always 1)
     * @throws OLAPException 
     */
    public int getMaximumTupleDepth() throws OLAPException {
        return 1;
    }

    /**
     * Get the headers array for this axis.
     *
     * @return Header array for this axis.
     * @throws OLAPException 
     */
    public String[] getAxisHeaders() throws OLAPException {
        // One empty header, matching the fixed depth of 1.
        return new String[]{""};
    }

    /**
     * Get the unique level names array for this axis.
     *
     * @return Unique level names array for this axis.
     * @throws OLAPException 
     */
    public String[] getUniqueLevelNames() throws OLAPException {
        return EMPTY_STRING_ARRAY;
    }

    /**
     * Get the hierarchy names array for this axis.
     *
     * @return Hierarchy names array for this axis.
     * @throws OLAPException 
     */
    public String[] getHierarchyNames() throws OLAPException {
        return EMPTY_STRING_ARRAY;
    }

    /**
     * Get the number of this axis (always 1).
     *
     * @return Number of this axis (always 1).
     * @throws OLAPException 
     */
    public int getAxisNumber() throws OLAPException {
        return 1;
    }
    
    /**
     * Tuples on a row axis are never shown
     * @return false
     * @throws OLAPException
     */
    public boolean showTuples() throws OLAPException{
    	return false;
    }
    
    /**
     * This shared zero-length array is returned for dimension, level and hierarchy names.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];
}
