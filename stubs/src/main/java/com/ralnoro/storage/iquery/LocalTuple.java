// Stand-in for the platform's storage.iquery (query engine adapters): a tuple of a local OLAP data set: one element per level (the member value), then the measure.
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import java.util.Arrays;
import java.util.List;

class LocalTuple implements com.ralnoro.storage.olap.TupleInterface {
	private final AxisInterface _axis;
	private final int _index;
	private final TupleElementInterface[] _elements;

	// The members from depth on are of the total type (a total or subtotal tuple), those before it are members.
	LocalTuple(AxisInterface axis, int index, String[] levels, List<DataItem> items, List<String> members, String measure, TupleElementType total, int depth) {
		_axis = axis;
		_index = index;
		_elements = new TupleElementInterface[members.size() + (measure == null ? 0 : 1)];
		for (int i = 0; i < members.size(); i++) {
			_elements[i] = new LocalTupleElement(this, i, members.get(i), levels[i], items.get(i), i >= depth ? total : TupleElementType.UNSPECIFIED);
		}
		if (measure != null) {
			_elements[members.size()] = new LocalTupleElement(this, members.size(), measure, levels[members.size()], null,
					TupleElementType.MEASURE);
		}
	}

	public AxisInterface getAxis() {
		return _axis;
	}

	public int getTupleIndex() {
		return _index;
	}

	public int getTupleDepth() {
		return _elements.length;
	}

	public TupleElementInterface getElement(int index) throws OLAPException {
		if (index < 0 || index >= _elements.length) {
			throw new OLAPException("No element " + index + " in tuple " + _index);
		}
		return _elements[index];
	}

	public TupleElementInterface[] getElements(int start, int count) {
		int end = count < 0 ? _elements.length : Math.min(_elements.length, start + count);
		return Arrays.copyOfRange(_elements, start, end);
	}
}
