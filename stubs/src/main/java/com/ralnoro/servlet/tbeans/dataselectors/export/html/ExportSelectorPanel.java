// Stand-in for the platform's servlet.tbeans.dataselectors.export.html (web component library): the panel that picks what to export and how.
package com.ralnoro.servlet.tbeans.dataselectors.export.html;

import com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelectorPanel;

public class ExportSelectorPanel extends BaseDataSelectorPanel {
	private boolean _exportCSS;

	/** Whether the styles are exported with the data. */
	public boolean isExportCSS() { return _exportCSS; }
	public void setExportCSS(boolean export) { _exportCSS = export; }
}
