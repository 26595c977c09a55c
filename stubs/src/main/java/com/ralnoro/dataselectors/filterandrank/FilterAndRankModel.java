// Stand-in for the platform's dataselectors.filterandrank part: model of the filter-and-rank selector.
package com.ralnoro.dataselectors.filterandrank;

public class FilterAndRankModel {
}
