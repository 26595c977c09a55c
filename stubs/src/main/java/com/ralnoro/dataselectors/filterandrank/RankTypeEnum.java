// Stand-in for the platform's dataselectors.filterandrank part: rank types.
package com.ralnoro.dataselectors.filterandrank;

public enum RankTypeEnum {
}
