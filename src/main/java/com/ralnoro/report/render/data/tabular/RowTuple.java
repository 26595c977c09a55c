/*
 * Represents one row of a rows axis as a tuple of depth one. It stores only its row index and
 * axis, and builds a new RowTupleElement each time an element is requested.
 */
package com.ralnoro.report.render.data.tabular;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

public class RowTuple implements TupleInterface {
    private final int _tupleIdx;
    private AxisInterface _axis;
    
    public RowTuple(int tupleIdx, RowsAxis axis) {
        _tupleIdx = tupleIdx;
        _axis = axis;
    }
    
    public AxisInterface getAxis() throws OLAPException {
        return _axis;
    }

    public int getTupleIndex() throws OLAPException {
        return _tupleIdx;
    }

    public int getTupleDepth() throws OLAPException {
        return 1;
    }

    public TupleElementInterface[] getElements(int startIdx, int count) throws OLAPException {
        // Both arguments are ignored. Every call returns a one-element array holding a new
        // element, so two calls never return the same element object.
        return new TupleElementInterface[] {new RowTupleElement(this)};
    }

    public TupleElementInterface getElement(int index) throws OLAPException {
        return getElements(index, index)[0];
    }
}
