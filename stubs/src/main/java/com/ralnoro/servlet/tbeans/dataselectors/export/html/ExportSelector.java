// Stand-in for the platform's servlet.tbeans.dataselectors.export.html (web component library): the data selector that exports a view's data.
package com.ralnoro.servlet.tbeans.dataselectors.export.html;

import com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelector;

public class ExportSelector extends BaseDataSelector {
	public ExportSelector() { super(new ExportSelectorPanel()); }
}
