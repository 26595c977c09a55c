// Stand-in for the platform's dataselectors.filters part: a test node of filter logic.
package com.ralnoro.dataselectors.filters;

public interface FilterLogicTestNodeInterface {
}
