package com.ralnoro.report.render.data.tabular;

import com.ralnoro.report.render.data.TreeTupleElement;
import com.ralnoro.report.render.data.Util;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * OLAP tuple implementation for use in TabularDataSet classes.
 *
 * @see TabularDataSet
 */
public class ColumnTuple implements TupleInterface {
    private final AxisInterface _axis;
    private final int _tupleIndex;
    
    private ArrayList/*TreeTupleElement*/ _elements = new ArrayList();
    
    /**
     * Instantiates a new ColumnTuple.
     *
     * @param axis Axis to which the new ColumnTuple is to belong.
     * @param tupleIndex Tuple index of the new ColumnTuple.
     */
    public ColumnTuple(AxisInterface axis, int tupleIndex) {
        _axis = axis;
        _tupleIndex = tupleIndex;
    }

    /**
     * Get the OLAP axis to which this ColumnTuple belongs.
     *
     * @return OLAP axis to which this ColumnTuple belongs.
     * @throws OLAPException 
     */
    public AxisInterface getAxis() throws OLAPException {
        return _axis;
    }

    /**
     * Get the tuple index of this ColumnTuple.
     *
     * @return Tuple index of this ColumnTuple.
     * @throws OLAPException 
     */
    public int getTupleIndex() throws OLAPException {
        return _tupleIndex;
    }

    /**
     * Get the depth of this ColumnTuple (the number of elements it contains).
     *
     * @return Depth of this ColumnTuple (the number of elements it contains).
     * @throws OLAPException 
     */
    public int getTupleDepth() throws OLAPException {
        return _elements.size();
    }

    /**
     * Get the TreeTupleElements that this ColumnTuple contains.
     *
     * @param beginIdx Tuple index of the first element to be retrieved.
     * @param count Number of elements to be retrieved.  Pass -1 to retrieve from beginIdx
     * to the end.
     * @return TupleElementInterface array containing OLAP tuple elements of this ColumnTuple.
     * @throws OLAPException 
     */
    public TupleElementInterface[] getElements(int beginIdx, int count) throws OLAPException {
        // Util.subList takes a count of -1 to mean "to the end"; an empty result gives a
        // zero-length array.
        List requestedTupleElements = Util.subList(_elements, beginIdx, count);
        return (TupleElementInterface[]) requestedTupleElements.toArray(new TupleElementInterface[requestedTupleElements.size()]);
    }

    /**
     * Get the TreeTupleElements at depth <i>index</i> of the TupleElementInterface[] array.
     *
     * @param index Depth of tuple element to retrieve.
     * @return TupleElementInterface at depth <i>index</i> of the TupleElementInterface[] array.
     * @throws OLAPException 
     */
    public TupleElementInterface getElement(int index) throws OLAPException {
        // Asks for one element and takes the first; an index past the depth leaves the array empty
        // and indexing it throws.
        return getElements(index, 1)[0];
    }

    public void addElement(TreeTupleElement element) throws OLAPException {
        addElement(-1, element);
    }

    /**
     * Inserts at index, shifting later elements right; -1 appends. Only the inserted element has
     * its index set, so elements after an insertion point keep their old stored index.
     */
    public void addElement(int index, TreeTupleElement element) throws OLAPException {
        if (index == -1) {
            index = getTupleDepth();
        }
        // Checked after -1 is resolved, so valid positions are 0 to the current depth inclusive,
        // where the depth means append.
        if (index > getTupleDepth() || index < 0) {
            throw new OLAPException(RB.getStringResource("ColumnTuple.addElement.invalidIndex.txt"));
        }
        _elements.add(index, element);
        // The element is linked back to this tuple, so one element added to two tuples ends up
        // pointing at the last one.
        element.setTupleElementIndex(index);
        element.setTuple(this);
    }

    public String toString() {
        return "("+String.valueOf(_elements)+")";
    }
}
