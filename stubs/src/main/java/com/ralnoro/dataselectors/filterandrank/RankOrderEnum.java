// Stand-in for the platform's dataselectors.filterandrank part: rank orders.
package com.ralnoro.dataselectors.filterandrank;

public enum RankOrderEnum {
}
