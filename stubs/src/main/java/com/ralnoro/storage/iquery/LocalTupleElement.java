// Stand-in for the platform's storage.iquery (query engine adapters): a member (or measure) in a tuple of a local OLAP data set.
package com.ralnoro.storage.iquery;

import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;
import java.util.Collections;
import java.util.Map;

class LocalTupleElement implements TupleElementInterface {
	private final LocalTuple _tuple;
	private final int _index;
	private final String _name;
	private final String _level;
	private final TupleElementType _type;

	LocalTupleElement(LocalTuple tuple, int index, String name, String level, TupleElementType type) {
		_tuple = tuple;
		_index = index;
		_name = name;
		_level = level;
		_type = type;
	}

	public String getName() {
		return _name;
	}

	public String getLabel() {
		return _name;
	}

	public String getUniqueLevelName() {
		return _level;
	}

	public TupleElementType getType() {
		return _type;
	}

	public TupleInterface getTuple() {
		return _tuple;
	}

	public int getTupleElementIndex() {
		return _index;
	}

	// Members of a local table have one level and no children.
	public int getLevelDepth() {
		return 0;
	}

	public int getChildCount() {
		return 0;
	}

	public int getSpan() {
		return 1;
	}

	public int getSpanDepth() {
		return 1;
	}

	public int getMinimumCoordinate() {
		return _tuple.getTupleIndex();
	}

	public int getMaximumCoordinate() {
		return _tuple.getTupleIndex();
	}

	public boolean isContextual() {
		return false;
	}

	public Map getProperties() {
		return Collections.EMPTY_MAP;
	}
}
