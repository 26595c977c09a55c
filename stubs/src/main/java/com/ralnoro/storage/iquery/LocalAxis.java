// Stand-in for the platform's storage.iquery (query engine adapters): an axis of a local OLAP data set: its tuples of member values (and measures).
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LocalAxis implements AxisInterface {
	private final int _number;
	private final String[] _levels;
	private final List<LocalTuple> _tuples = new ArrayList<LocalTuple>();

	// One tuple per key, times each measure when there are measures; the total key (when given) makes total tuples, the
	// subtotal keys (with their depths, the members they total) subtotal tuples.
	LocalAxis(int number, List<DataItem> items, List<List<String>> keys, List<DataItem> measures, List<String> total,
			Map<List<String>, Integer> subtotals) {
		_number = number;
		List<String> levels = new ArrayList<String>();
		for (DataItem item : items) {
			levels.add(item.getLabel());
		}
		if (measures != null && !measures.isEmpty()) {
			levels.add("Measures");
		}
		_levels = levels.toArray(new String[0]);
		for (List<String> key : keys) {
			TupleElementType type = key == total ? TupleElementType.TOTAL : subtotals.containsKey(key) ? TupleElementType.SUBTOTAL : null;
			int depth = key == total ? 0 : subtotals.containsKey(key) ? subtotals.get(key) : key.size();
			if (measures == null || measures.isEmpty()) {
				_tuples.add(new LocalTuple(this, _tuples.size(), _levels, items, key, null, type, depth));
			} else {
				for (DataItem m : measures) {
					_tuples.add(new LocalTuple(this, _tuples.size(), _levels, items, key, m.getLabel(), type, depth));
				}
			}
		}
	}

	public int getAxisNumber() {
		return _number;
	}

	public String[] getDimensionNames() {
		return _levels.clone();
	}

	public String[] getHierarchyNames() {
		return _levels.clone();
	}

	public String[] getUniqueLevelNames() {
		return _levels.clone();
	}

	public String[] getAxisHeaders() {
		return _levels.clone();
	}

	public int getMaximumTupleDepth() {
		return _levels.length;
	}

	public int getTupleCount() {
		return _tuples.size();
	}

	public TupleInterface getTuple(int index) throws OLAPException {
		if (index < 0 || index >= _tuples.size()) {
			throw new OLAPException("No tuple " + index + " on axis " + _number);
		}
		return _tuples.get(index);
	}

	public TupleInterface[] getTuples(int start, int count) {
		int end = count < 0 ? _tuples.size() : Math.min(_tuples.size(), start + count);
		return _tuples.subList(start, end).toArray(new TupleInterface[0]);
	}
}
