// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): an OLAP chart with its menu bar, title and footnote labels, drill state and applied filters ("OLAPGRAPH_TITLE", "OLAPGRAPH_FOOTER", "OLAPGRAPH_APPLIEDFILTERS").
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.GraphComposite;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState;

public class OLAPGraphComposite extends GraphComposite {
	public OLAPGraphComposite(BaseGraph chart) {
		super(chart, "OLAPGRAPH_CHART", "OLAPGRAPH_MENUBAR");
		setComponent("OLAPGRAPH_DRILLSTATE", new OLAPDrillState());
		setComponent("OLAPGRAPH_APPLIEDFILTERS", new com.ralnoro.servlet.tbeans.html.AppliedFilters());
	}
}
