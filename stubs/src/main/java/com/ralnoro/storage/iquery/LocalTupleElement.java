// Stand-in for the platform's storage.iquery (query engine adapters): a member (or measure) in a tuple of a local OLAP data set, with the
// member properties its level's item shows.
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.metadata.business.DataItem;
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
	private final DataItem _item;
	private final TupleElementType _type;

	LocalTupleElement(LocalTuple tuple, int index, String name, String level, DataItem item, TupleElementType type) {
		_tuple = tuple;
		_index = index;
		_name = name;
		_level = level;
		_item = item;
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

	// The member properties that the query's item of the member's level shows, by name, with their values for the member.
	public Map getProperties() {
		return _item == null ? Collections.EMPTY_MAP : LocalMetadata.memberProperties(_level, _name, _item.getMemberProperties());
	}
}
