// Stand-in for the platform's dataselectors part: helpers of the filter-and-rank model.
package com.ralnoro.dataselectors.filterandrank;

public class FilterAndRankModel {
	/** The rank order named by the value (its text, case ignored), or null. */
	public static RankOrderEnum getRankOrder(Object order) {
		for (RankOrderEnum e : RankOrderEnum.values()) if (order != null && e.name().equalsIgnoreCase(order.toString().trim())) return e;
		return null;
	}

	/** The rank type named by the value (its text, case ignored), or null. */
	public static RankTypeEnum getRankType(Object type) {
		for (RankTypeEnum e : RankTypeEnum.values()) if (type != null && e.name().equalsIgnoreCase(type.toString().trim())) return e;
		return null;
	}
}
