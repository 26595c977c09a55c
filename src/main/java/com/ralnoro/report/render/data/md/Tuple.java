/*
 * An ordered list of tree tuple elements that belongs to one axis at a fixed tuple index; its
 * depth is the number of elements. addElement inserts an element at a position, or appends it when
 * the position is -1, and then stamps the element with that position and with a back-reference to
 * this tuple.
 */
package com.ralnoro.report.render.data.md;

import com.ralnoro.iquery.execution.util.StringUtils;
import com.ralnoro.report.render.data.TreeTupleElement;
import com.ralnoro.report.render.data.Util;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class Tuple implements TupleInterface {

    private List _elements = new ArrayList();

    private final AxisInterface _axis;
    private final int _tupleIndex;

    public Tuple(AxisInterface axis, int tupleIndex) {
        _axis = axis;
        _tupleIndex = tupleIndex;
    }

    @Override
    public AxisInterface getAxis() throws OLAPException {
        return _axis;
    }

    @Override
    public int getTupleIndex() throws OLAPException {
        return _tupleIndex;
    }

    @Override
    public int getTupleDepth() throws OLAPException {
        // Depth equals the element count, so it grows by one with each successful addElement call.
        return _elements.size();
    }

    @Override
    public TupleElementInterface[] getElements(int beginIdx, int count) throws OLAPException {
        List requestedTupleElements = Util.subList(_elements, beginIdx, count);
        return (TupleElementInterface[])requestedTupleElements.toArray(new TupleElementInterface[requestedTupleElements.size()]);
    }

    @Override
    public TupleElementInterface getElement(int elementIndex) throws OLAPException {
        return getElements(elementIndex, 1)[0];
    }

    @Override
    public String toString() {
        String elementsString;
        try {
            // Any OLAPException while reading the elements is shown as "N/A" instead of
            // propagating, so toString never throws it.
            elementsString = StringUtils.toString(getElements(0, -1));
        }
        catch(OLAPException e) {
            elementsString = "N/A";
        }
        return "(Tuple " + elementsString + ")";
    }
    
    public void addElement(TreeTupleElement element) throws OLAPException {
        addElement(-1, element);
    }

    /**
     * Valid positions run from 0 to the current depth inclusive; with depth 2, index 2 appends and
     * index 3 throws. An index of -1 becomes the depth, so it also appends.
     */
    public void addElement(int index, TreeTupleElement element) throws OLAPException {
        if(index == -1) {
            index = getTupleDepth();
        }
        if(index > getTupleDepth() || index < 0) {
            throw new OLAPException(
                MessageFormat.format(
                    RB.getStringResource("Tuple.addElement.fmt.txt"),
                    Integer.valueOf(index)));
        }
        // The element is stored before its index and owning tuple are set on it.
        _elements.add(index, element);
        element.setTupleElementIndex(index);
        element.setTuple(this);
    }

}
