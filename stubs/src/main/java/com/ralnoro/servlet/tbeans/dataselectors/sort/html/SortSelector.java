// Stand-in for the platform's servlet.tbeans.dataselectors.sort.html (web component library): the data selector that sets the sort order of data items.
package com.ralnoro.servlet.tbeans.dataselectors.sort.html;

import com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelector;

public class SortSelector extends BaseDataSelector {
	public SortSelector() { super(new SortSelectorPanel()); }
}
