// Stand-in for the platform's iquery.builder (query engine): the totals disabled for items of a query, kept for each query.
package com.ralnoro.iquery.builder;

import com.ralnoro.iquery.metadata.business.impl.Ids;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.TotalingType;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class DisabledTotalsBuilder {
	private static final Map<DataSelection, Set<String>> DISABLED = new WeakHashMap<DataSelection, Set<String>>();

	public static synchronized void disableTotaling(DataSelection selection, TotalingType type, DataItem[] items) {
		Set<String> set = DISABLED.computeIfAbsent(selection, k -> new HashSet<String>());
		for (DataItem item : items) {
			set.add(type + "/" + Ids.of(item));
		}
	}

	public static synchronized boolean isDisabledTotaling(DataSelection selection, DataItem item, TotalingType type) {
		Set<String> set = DISABLED.get(selection);
		return set != null && set.contains(type + "/" + Ids.of(item));
	}
}
