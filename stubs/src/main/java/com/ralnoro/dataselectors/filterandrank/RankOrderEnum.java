// Stand-in for the platform's dataselectors part: the orders of a rank filter.
package com.ralnoro.dataselectors.filterandrank;

public enum RankOrderEnum {
	TOP, BOTTOM
}
