/*
 * A tuple of header elements that either holds a given array directly or wraps another tuple whose
 * elements are copied on first use. In the wrapping form, the first call to getTupleDepth,
 * getElements or getElement runs initTupleElements. That method rebuilds each source element as a
 * TupleElementImpl owned by this tuple, then drops the source reference so the copy happens only
 * once.
 */
package com.ralnoro.report.render.data.template.olap;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.Arrays;
import java.util.List;

/**
 * This class mimics the com.ralnoro.storage.olap.TupleInterface interface used by the
 * Render classic template framework.
 * <p>
 * For class documentation, see the superclass' method javadocs.
 * @see TupleInterface
 */
public class TupleImpl implements TupleInterface {
	
	private AxisInterface _axis = null;
	private TupleElementInterface[] _tupleElements;
	private int _tupleIndex;
	private TupleInterface _tupleToBaseUpon;
	
	public TupleImpl(TupleElementInterface[] tupleElements)  {
		_tupleElements = tupleElements;
		// Tuples built from an array have no axis, and their tuple index is -1.
		_tupleIndex = -1;
	}
	
	public TupleImpl(AxisInterface axis, TupleInterface tupleToBaseUpon, int tupleIndex) {
		_axis = axis;
		_tupleIndex = tupleIndex;
		_tupleToBaseUpon = tupleToBaseUpon;
	}
	
	private void initTupleElements() {
		if (_tupleToBaseUpon != null) {
			try {
				// A count of -1 asks the source for all elements, starting at index 0.
				TupleElementInterface[] elements = _tupleToBaseUpon.getElements(0, -1);
				for (int i=0; i<elements.length; i++) {				
					elements[i] = new TupleElementImpl(this, elements[i]);
					_tupleElements = elements;
				}
				_tupleToBaseUpon = null;
				
			} catch (OLAPException e) {
				e.printStackTrace();
				throw new IllegalStateException(e.getMessage());
			}
			
		}
	}
	
	public AxisInterface getAxis() {
		return _axis;
	}
	
	public int getTupleIndex() {
		return _tupleIndex;
	}
	
	public int getTupleDepth() {
		int result = 0;
		initTupleElements();
		// Returns 0 when no element array is set.
		if (_tupleElements != null) {
			result = _tupleElements.length;
		}
		
		return result;
	}
	
	public TupleElementInterface[] getElements(int index, int count) {
		initTupleElements();
		// A count of -1 means all elements from index to the end. For example, with 3 elements and
		// index 1, count becomes 2.
		if (count == -1) {
			count = _tupleElements.length - index;
		}
		// subList throws IndexOutOfBoundsException when index plus count exceeds the array length.
		// toArray returns a new array, so callers cannot change the stored elements.
		List subList = Arrays.asList(_tupleElements).subList(index, index + count);
		return (TupleElementInterface[]) subList.toArray(new TupleElementInterface[subList.size()]);
	}
	
	public TupleElementInterface getElement(int index) {
		initTupleElements();
		return _tupleElements[index];
	}



}
