// Stand-in for the platform's dataselectors part: the logic tree of the filters of a query: test nodes joined by AND.
package com.ralnoro.dataselectors.filters;

import java.util.ArrayList;
import java.util.List;

public class SelectionTree {
	private final List<FilterLogicTestNodeInterface> nodes = new ArrayList<>();

	public void addTestNode(FilterLogicTestNodeInterface node) {
		nodes.add(node);
	}

	/** The test nodes whose filters the model understands (here: every node), in order. */
	public List getUnderstoodTestNodeList() {
		return new ArrayList(nodes);
	}
}
