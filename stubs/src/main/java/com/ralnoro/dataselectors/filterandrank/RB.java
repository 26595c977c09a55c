// Stand-in for the platform's dataselectors.filterandrank part: resource lookup of the filter-and-rank selector.
package com.ralnoro.dataselectors.filterandrank;

public class RB {
}
