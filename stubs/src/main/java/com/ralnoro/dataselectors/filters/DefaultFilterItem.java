// Stand-in for the platform's dataselectors part: a filter item of the advanced filter model: a query filter and the
// format its values are shown with.
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.FilterItem;
import java.text.Format;

public class DefaultFilterItem {
	private final FilterItem filter;
	private Format userValueFormatter;

	public DefaultFilterItem(FilterItem filter) {
		this.filter = filter;
	}

	public FilterItem getFilter() {
		return filter;
	}

	public Format getUserValueFormatter() {
		return userValueFormatter;
	}

	public void setUserValueFormatter(Format userValueFormatter) {
		this.userValueFormatter = userValueFormatter;
	}

	/** The filter's text: its label, else its description. */
	public String getText() {
		String t = filter.getLabel();
		return t != null && !t.isEmpty() ? t : filter.getDescription();
	}
}
