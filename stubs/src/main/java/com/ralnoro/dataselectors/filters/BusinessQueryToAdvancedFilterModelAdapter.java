// Stand-in for the platform's dataselectors part: the advanced filter model of a query: a selection tree with a test
// node for each of the query's filters (joined by AND), and the factory of the filter conditions.
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.FilterItem;
import java.util.Locale;

public class BusinessQueryToAdvancedFilterModelAdapter {
	private final SelectionTree tree = new SelectionTree();
	private final BaseAdvancedFilterObjectFactory factory;
	private final Locale dataLocale;

	/** The model of the query's filters; a null factory gives the default conditions. */
	public BusinessQueryToAdvancedFilterModelAdapter(BusinessQuery query, BaseAdvancedFilterObjectFactory factory, Locale dataLocale) {
		this.factory = factory != null ? factory : new BaseAdvancedFilterObjectFactory();
		this.dataLocale = dataLocale;
		if (query != null && query.getFilters() != null)
			for (Object f : query.getFilters()) {
				if (!(f instanceof FilterItem)) continue;
				final DefaultFilterItem item = new DefaultFilterItem((FilterItem) f, this.factory);
				tree.addTestNode(new FilterLogicTestNodeInterface() {
					public Object getFilterItem() { return item; }
				});
			}
	}

	public SelectionTree getSelectionTree() {
		return tree;
	}

	public Object getFilterObjectFactory() {
		return factory;
	}

	public Locale getDataLocale() {
		return dataLocale;
	}
}
