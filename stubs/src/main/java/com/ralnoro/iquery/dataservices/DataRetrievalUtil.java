// Stand-in for the platform's iquery.dataservices (query data services): questions about the items and totals of queries.
package com.ralnoro.iquery.dataservices;

import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.TotalingType;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import java.util.EnumSet;

public class DataRetrievalUtil {
	private static final EnumSet<FunctionNameID> ADDITIVE = EnumSet.of(FunctionNameID.SUM, FunctionNameID.COUNT, FunctionNameID.N,
			FunctionNameID.MIN, FunctionNameID.MAX, FunctionNameID.FREQ, FunctionNameID.INTERNAL_AGGREGATION_ADDITIVE);

	// The item's format, when it has one.
	public static String generateFormat(DataItem item) {
		return item.getFormat();
	}

	public static boolean isItemToSummarize(DataItem item) {
		return item.getUsage() == DataItemActionType.USAGE_AGGREGATE;
	}

	public static boolean hasSummarizeableItems(BusinessQuery query) {
		for (Object o : query.getResultItems()) {
			if (isItemToSummarize((DataItem) o)) {
				return true;
			}
		}
		return false;
	}

	// An aggregation that summary tables can roll up.
	public static boolean isValidROLAPAggregation(DataItem item, Function function) {
		return function != null && ADDITIVE.contains(function.getFunctionNameID());
	}

	public static boolean hasValidROLAPAggregation(DataItem item) {
		return isValidROLAPAggregation(item, item.getAggregationType());
	}

	// Whether the total type of an axis asks for the totals of the type (ALLTOTAL: grand totals and subtotals).
	public static boolean isTotal(String totalType, String type) {
		return type.equals(totalType) || TotalingType.ALLTOTAL.name().equals(totalType);
	}

	public static boolean isModelGrandTotal(DataSelection selection) throws GenerationException {
		return isTotal(selection.getTotalType(Role.ROW), BusinessQuery.GRANDTOTAL) || isTotal(selection.getTotalType(Role.COLUMN), BusinessQuery.GRANDTOTAL);
	}

	// Local tables are relational: no model is ROLAP.
	public static boolean isModelROLAP(DataSelection selection) throws GenerationException {
		return false;
	}
}
