package com.ralnoro.report.render.data.tabular;

import com.ralnoro.report.render.data.BuildableAxisInterface;
import com.ralnoro.report.render.data.DisplayableAxisInterface;
import com.ralnoro.report.render.data.Util;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Axis implementation for the columns in a TabularDataSet object.
 *
 * @see TabularDataSet
 */
public class ColumnsAxis implements AxisInterface, BuildableAxisInterface, DisplayableAxisInterface {
    /**
     * Tuples are kept in insertion order; a tuple's position here is not checked against its own
     * tuple index.
     */
    private List/*<ColumnTuple>*/ _tuples = new ArrayList();
    /**
     * Running maximum taken when each tuple is added. It misses elements added to a tuple
     * afterwards, and getMaximumTupleDepth recomputes rather than reading it.
     */
    private int _maximumTupleDepth;
    
    /**
     * Get the metadata for the OLAP result set owned by this axis.
     *
     * @return Metadata for the parent OLAP result set.
     * @throws OLAPException 
     */
    public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException {
        // This axis has no result set metadata, dimension names, level names or hierarchy names;
        // callers receive null for each.
        return null;
    }

    /**
     * Get the dimension names for this axis.
     *
     * @return Names of the dimensions that fall along this axis.
     * @throws OLAPException 
     */
    public String[] getDimensionNames() throws OLAPException {
        return null;
    }

    /**
     * Get the ColumnTuple objects that this axis contains.
     *
     * @param startIdx Tuple index of first tuple to be retrieved.
     * @param count Number of tuples to be retrieved.  Pass -1 to retrieve from startIdx
     * to the end.
     * @return TupleInterface array containing all ColumnTuples on this axis.
     * @throws OLAPException 
     */
    public TupleInterface[] getTuples(int startIdx, int count) throws OLAPException {
        // A negative start throws an unchecked IllegalArgumentException here, while RowsAxis
        // throws OLAPException for the same case.
        if (startIdx < 0) {
            throw new IllegalArgumentException(MessageFormat.format(RB.getStringResource("ColumnsAxis.getTuples.negativeIndex.fmt.txt"), startIdx));
        }

        List requestedTuples = Util.subList(_tuples, startIdx, count);
        return (TupleInterface[]) requestedTuples.toArray(new TupleInterface[requestedTuples.size()]);
    }

    /**
     * Get the ColumnTuple at index <i>tupleIndex</i> of the tuples array.
     *
     * @param tupleIndex Index of tuple to be retrieved.
     * @return ColumnTuple at index <i>tupleIndex</i> of the tuples array.
     * @throws OLAPException 
     */
    public TupleInterface getTuple(int tupleIndex) throws OLAPException {
        // An index at or past the tuple count gives an empty array, and taking element 0 of it
        // throws.
        return getTuples(tupleIndex, 1)[0];
    }

    /**
     * Add a tuple to the tuple list.
     *
     * @param tuple Tuple to be added
     * @throws OLAPException 
     */
    public void addTuple(TupleInterface tuple) throws OLAPException {
        // The depth is read before the tuple is stored, so the running maximum reflects each
        // tuple's depth at the time it was added.
        updateMaximumTupleDepth(tuple);
        
        _tuples.add(tuple);
    }

    private void updateMaximumTupleDepth(TupleInterface tuple) throws OLAPException {
        int currentTupleDepth = tuple.getTupleDepth();
        if (currentTupleDepth > _maximumTupleDepth) {
            _maximumTupleDepth = currentTupleDepth;
        }
    }

    /**
     * Get the number of tuples on this axis.
     *
     * @return Number of tuples on this axis.
     * @throws OLAPException 
     */
    public int getTupleCount() throws OLAPException {
        return _tuples.size();
    }

    /**
     * Scans every tuple on each call, so depth changes after addTuple are included. An axis with
     * no tuples gives 0.
     */
    public int getMaximumTupleDepth() throws OLAPException {
        TupleInterface[] tuples = getTuples(0, -1);
        int maxDepth = 0;
        for (int i = 0; i < tuples.length; i++) {
            maxDepth =  Math.max(maxDepth, tuples[i].getTupleDepth());
        }
        return maxDepth;
    }

    /**
     * Get the headers for this axis.
     *
     * @return Headers for this axis.
     * @throws OLAPException 
     */
    public String[] getAxisHeaders() throws OLAPException {
        // There is one empty header per depth level, e.g. tuples of depth 1 and 3 give three ""
        // entries; with no tuples the array is empty.
        String[] axisHeaders = new String[getMaximumTupleDepth()];
        Arrays.fill(axisHeaders, "");

        return axisHeaders;
    }

    /**
     * Get the level names for this axis.
     *
     * @return Level names for this axis.
     * @throws OLAPException 
     */
    public String[] getUniqueLevelNames() throws OLAPException {
        return null;
    }

    /**
     * Get the hierarchy names for this axis.
     *
     * @return Hierarchy names for this axis.
     * @throws OLAPException 
     */
    public String[] getHierarchyNames() throws OLAPException {
        return null;
    }

    /**
     * Get the number of this axis.
     *
     * @return Number of this axis.
     * @throws OLAPException 
     */
    public int getAxisNumber() throws OLAPException {
        // The columns axis is axis 0, matching getAxis(0) in TabularDataSet.
        return 0;
    }

    /**
     * 
     * @return True if any element of the {@link ColumnTuple}s of this axis has a non-empty label; false if all of the labels are empty
     * @throws OLAPException
     */
    public boolean showTuples() throws OLAPException{
        // Returns at the first non-empty label. A null label counts as non-empty, because
        // "".equals(null) is false.
        TupleInterface[] tuples = getTuples(0, -1);
        for(int tupleIndex = 0; tupleIndex < tuples.length; tupleIndex++){
            TupleInterface tuple = tuples[tupleIndex];
            TupleElementInterface[] tupleElements = tuple.getElements(0,-1);
            for(int elementIndex = 0; elementIndex < tupleElements.length; elementIndex++){
                if( !"".equals(tupleElements[elementIndex].getLabel()) ){
                    return true;
                }
            }
        }
        return false;
    }
}
