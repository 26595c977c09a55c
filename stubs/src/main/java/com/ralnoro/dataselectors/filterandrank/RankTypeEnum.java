// Stand-in for the platform's dataselectors part: the kinds of a rank filter.
package com.ralnoro.dataselectors.filterandrank;

public enum RankTypeEnum {
	COUNT, PERCENT, SUM
}
