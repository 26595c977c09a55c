/*
 * Holds an in-memory axis whose tuples are appended through addTuple and read back by index range,
 * in the order they were added. Column headers are blank strings, one for each level of the
 * deepest tuple. Dimension, hierarchy and level names are empty arrays, and the result set
 * metadata is null. A list of virtual row indices can be stored and is read back as an int array.
 * showTuples decides visibility from a mode constant; in the default mode it scans the tuples for
 * any element label that is non-empty.
 */
package com.ralnoro.report.render.data.md;

import com.ralnoro.report.render.data.BuildableAxisInterface;
import com.ralnoro.report.render.data.DisplayableAxisInterface;
import com.ralnoro.report.render.data.Util;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ConcatenatedAxis implements AxisInterface,
                                        BuildableAxisInterface,
                                        DisplayableAxisInterface {

    /**
     * Raw list of TupleInterface; a tuple's position here is the index that getTuples and getTuple
     * use.
     */
    private List _tuples = new ArrayList();

    /**
     * Largest depth seen so far, raised by each addTuple call and never lowered.
     */
    private int _maximumTupleDepth;

    /**
     * Integer entries naming virtual row positions; MDDataSet passes them to
     * MDROMUtil.realCellIndex. Defaults to the shared empty list, so getVirtualIndices returns an
     * empty array until setVirtualIndices is called.
     */
    private List _virtualIndices = Collections.EMPTY_LIST;

    private final int _axisNumber;

    private final int _romAxisCount; // number of ROM columns/row axes

    /**
     * One of the three SHOW_TUPLES_* modes below; any other value set through setShowTuples makes
     * showTuples throw.
     */
    private int _showTuplesWhen = SHOW_TUPLES_IF_NON_EMPTY_LABELS;

    public static final int SHOW_TUPLES_ALWAYS         = 1;
    public static final int SHOW_TUPLES_NEVER          = 2;
    public static final int SHOW_TUPLES_IF_NON_EMPTY_LABELS = 3;

    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Both values are fixed for the life of the axis; MDDataSet reads the ROM axis count to know
     * how many value lists make up one group.
     */
    public ConcatenatedAxis(int axisNumber, int romAxisCount) {
        _axisNumber = axisNumber;
        _romAxisCount = romAxisCount;

    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.render.data.BuildableAxisInterface#addTuple(com.ralnoro.storage.olap.TupleInterface)
     */
    @Override
    public void addTuple(TupleInterface tuple) throws OLAPException {
        // The depth is read before the tuple is stored, so if getTupleDepth throws, the tuple is
        // not added.
        updateMaximumTupleDepth(tuple);
        _tuples.add(tuple);
    }

    private void updateMaximumTupleDepth(TupleInterface tuple) throws OLAPException {
        int currentTupleDepth = tuple.getTupleDepth();
        if(currentTupleDepth > _maximumTupleDepth) {
            _maximumTupleDepth = currentTupleDepth;
        }
    }

    // ***********************************************************************
    // Implementation of com.ralnoro.storage.olap.AxisInterface/
    // ***********************************************************************

    public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException {
        return null;
    }

    @Override
    public String[] getDimensionNames() throws OLAPException {
        return EMPTY_STRING_ARRAY;
    }

    /**
     * Rejects a negative start with a localized OLAPException before slicing; the rest of the
     * range handling is left to Util.subList.
     */
    @Override
    public TupleInterface[] getTuples(int startIdx, int count)
        throws OLAPException {
        if(startIdx < 0) {
            throw new OLAPException(
                    MessageFormat.format(RB.getStringResource("ConcatenatedAxis.getTuples.invalidStartIndex.fmt.txt"),
                                         Integer.valueOf(startIdx)));
        }
        List requestedTuples = Util.subList(_tuples, startIdx, count);

        return (TupleInterface[])requestedTuples.toArray(
            new TupleInterface[requestedTuples.size()]);
    }

    @Override
    public TupleInterface getTuple(int tupleIndex) throws OLAPException {
        // Takes element 0 of a one-tuple slice starting at tupleIndex.
        return getTuples(tupleIndex, 1)[0];
    }

    @Override
    public int getTupleCount() throws OLAPException {
        return _tuples.size();
    }

    /**
     * Recomputes the depth by scanning every tuple on each call and returns 0 for an empty axis.
     * For example, tuples of depth 2 and 3 give 3.
     */
    @Override
    public int getMaximumTupleDepth() throws OLAPException {
        // Count -1 is the convention these classes use to request every tuple.
        TupleInterface[] tuples = getTuples(0, -1);
        int maxDepth = 0;
        for(int i=0; i < tuples.length; i++) {
            maxDepth = Math.max(maxDepth, tuples[i].getTupleDepth());
        }
        return maxDepth;
    }

    public String[] getAxisHeaders() throws OLAPException {
        // With no tuples there are no header slots at all, so the method returns an empty array
        // rather than filling a zero-length one.
        if(getTupleCount() < 1) {
            return OLAPUtil.EMPTY_STRING_ARRAY;
        }
        // One blank header for each level of the deepest tuple; for example, a maximum depth of 3
        // gives {"", "", ""}.
        String[] emptyHeaders = new String[getMaximumTupleDepth()];
        Arrays.fill(emptyHeaders, "");
        return emptyHeaders;
    }

    public String[] getUniqueLevelNames() {
        return EMPTY_STRING_ARRAY;
    }

    @Override
    public String[] getHierarchyNames() throws OLAPException {
        return EMPTY_STRING_ARRAY;
    }

    /** 
     * @see com.ralnoro.storage.olap.AxisInterface#getAxisNumber()
     */
    public int getAxisNumber() throws OLAPException {
        return _axisNumber;
    }

    public int getROMAxisCount() {
        return _romAxisCount;
    }

    /**
     * @return Returns the virtualIndices.
     */
    public int[] getVirtualIndices() {
        // Builds a new array from the list on every call, so changing the returned array does not
        // affect the stored list.
        int[] virtualIndices = new int[_virtualIndices.size()];
        int idx = 0;
        for(Iterator iter = _virtualIndices.iterator(); iter.hasNext();) {
            Integer integer = (Integer)iter.next();
            // Each list entry must be an Integer; any other type fails the cast above with
            // ClassCastException.
            virtualIndices[idx++] = integer.intValue();
        }
        return virtualIndices;
    }

    /**
     * Keeps the given list reference itself, so later changes to that list show up in
     * getVirtualIndices. A null list makes getVirtualIndices throw NullPointerException.
     */
    public void setVirtualIndices(List virtualIndices) {
        _virtualIndices = virtualIndices;
    }

    @Override
    public boolean showTuples() throws OLAPException {
        switch(_showTuplesWhen) {
        case SHOW_TUPLES_ALWAYS: return true;
        case SHOW_TUPLES_NEVER: return false;
        case SHOW_TUPLES_IF_NON_EMPTY_LABELS: return areTuplesNonEmpty();
        // Reached only when setShowTuples stored a value outside 1 to 3; the bad mode is reported
        // here, not when it was set.
        default:
            throw new IllegalStateException(
                MessageFormat.format(RB.getStringResource("ConcatenatedAxis.showTuples.invalidValue.fmt.txt"),
                                     Integer.valueOf(_showTuplesWhen)));
        }
    }

    /**
     * Not validated here; an invalid value surfaces only at the next showTuples call.
     */
    public void setShowTuples(int showWhen) {
        _showTuplesWhen = showWhen;
    }

    /**
     * Returns false when there are no tuples, or when every element of every tuple has a null or
     * empty label.
     */
    private boolean areTuplesNonEmpty() throws OLAPException {
        TupleInterface[] tuples = getTuples(0, -1);
        for(int tupleIndex = 0; tupleIndex < tuples.length; tupleIndex++) {
            TupleInterface tuple = tuples[tupleIndex];
            TupleElementInterface[] tupleElements = tuple.getElements(0, -1);
            for(int elementIndex = 0; elementIndex < tupleElements.length; ++elementIndex) {
                String label = tupleElements[elementIndex].getLabel();
                // Stops at the first element whose label is neither null nor empty, so a single
                // labelled element anywhere is enough to return true.
                if(label != null && ! "".equals(label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
