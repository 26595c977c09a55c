// Stand-in for the platform's iquery.builder (query engine): DisabledTotalsBuilder helpers.
package com.ralnoro.iquery.builder;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.TotalingType;

public class DisabledTotalsBuilder {
	public static void disableTotaling(DataSelection dataSelection, TotalingType totalingType, DataItem[] dataItems) {
		throw new UnsupportedOperationException("disableTotaling");
	}
	public static boolean isDisabledTotaling(DataSelection dataSelection, DataItem dataItem, TotalingType totalingType) {
		throw new UnsupportedOperationException("isDisabledTotaling");
	}
}
