// Stand-in for the platform's dataselectors part: a test node of a filter selection tree: it holds one filter item.
package com.ralnoro.dataselectors.filters;

public interface FilterLogicTestNodeInterface {
	Object getFilterItem();
}
