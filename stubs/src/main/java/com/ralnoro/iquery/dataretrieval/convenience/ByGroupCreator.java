// Stand-in for the platform's iquery.dataretrieval.convenience (query data retrieval): by groups of a query: its by-group items
// are its BACKGROUND result items; the current by-group values are hidden filters (item = value) described as "ByGroup".
package com.ralnoro.iquery.dataretrieval.convenience;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ByGroupCreator {
	private static final String PREFIX = "ByGroup";

	public static boolean isByGroupFilter(BusinessQuery query, FilterItem filter) {
		return filter != null && PREFIX.equals(filter.getDescription()) && query.getFilters().contains(filter);
	}

	// The data item a reference is based on, through every level of references (null for null).
	public static DataItem returnBaseDataItem(DataItem item) {
		while (item instanceof DataItemReference && ((DataItemReference) item).getBaseDataItem() != null) {
			item = ((DataItemReference) item).getBaseDataItem();
		}
		return item;
	}

	// Replaces the query's by-group filters by one (item = value) for each entry of the map (data item, or the ID of
	// the query's data item, to value).
	public static void setByGroupValues(BusinessQuery query, Map values) throws MetadataException {
		List filters = new ArrayList(query.getFilters());
		for (Iterator it = filters.iterator(); it.hasNext();) {
			if (isByGroupFilter(query, (FilterItem) it.next())) {
				it.remove();
			}
		}
		for (Object o : values.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			SimpleConditionalExpression_Comparison c = new SimpleConditionalExpression_Comparison();
			Object item = e.getKey() instanceof String ? ((DataSelection) query).getBusinessItemByID((String) e.getKey()) : e.getKey();
			if (!(item instanceof DataItem)) {
				throw new MetadataException("The query " + query.getID() + " has no by-group data item " + e.getKey());
			}
			c.setLeftExpression((DataItem) item);
			ConstantExpression v = new ConstantExpression();
			v.setValue(e.getValue() == null ? null : e.getValue().toString());
			c.setRightExpression(v);
			FilterItem f = ((DataSelection) query).newFilterItem();
			f.setExpression(c);
			f.setIsHidden(true);
			f.setDescription(PREFIX);
			filters.add(f);
		}
		query.setFilters(filters);
	}

	public static void addByGroupToBusinessQuery(DataSelection selection, List items) throws MetadataException {
		selection.addResultItems(items, Role.BACKGROUND);
	}
}
