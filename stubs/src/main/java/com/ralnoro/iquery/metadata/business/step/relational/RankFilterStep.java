// Stand-in for the platform's iquery.metadata.business.step.relational (query business model): the rank step of a data item: keep the rows of its top (order 0) or bottom (order 1) values, by count (type 0) or percent (type 1), ties included or not.
package com.ralnoro.iquery.metadata.business.step.relational;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RankFilterStep implements DataItemRankFilter {
	private final int _rankType;
	private final int _value;
	private final int _rankOrder;
	private final boolean _includeTies;

	public RankFilterStep(int rankType, int value, int rankOrder, boolean includeTies) {
		_rankType = rankType;
		_value = value;
		_rankOrder = rankOrder;
		_includeTies = includeTies;
	}

	public int getRankOrder() {
		return _rankOrder;
	}

	public int getRankType() {
		return _rankType;
	}

	public int getValue() {
		return _value;
	}

	public boolean isIncludeTies() {
		return _includeTies;
	}

	// A relational rank is over all rows: it has no qualifying members or by-rank names.
	public List getRankQualifiers() {
		return Collections.EMPTY_LIST;
	}

	public String[] getbyRankNames() {
		return new String[0];
	}

	public List getResources(Class type, int depth) {
		return new ArrayList();
	}
}
