// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): a chart with its menu bar, title and footnote labels and applied filters ("GRAPH_CHART", "GRAPH_MENUBAR",
// "GRAPH_TITLE", "GRAPH_FOOTER", "GRAPH_APPLIEDFILTERS"); the labels stay hidden until the chart's adapter gives them a text.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.servlet.tbeans.html.Label;

public class GraphComposite extends BaseCompositeTransformation {
	private final String _chartKey;

	public GraphComposite(BaseGraph chart) {
		this(chart, "GRAPH_CHART", "GRAPH_MENUBAR");
		setComponent("GRAPH_APPLIEDFILTERS", new AppliedFilters());
	}

	protected GraphComposite(BaseGraph chart, String chartKey, String menuBarKey) {
		_chartKey = chartKey;
		ActionProviderMenuBar menuBar = new ActionProviderMenuBar();
		menuBar.setVisible(false);
		setComponent(menuBarKey, menuBar);
		String prefix = chartKey.substring(0, chartKey.length() - "CHART".length()); // "GRAPH_" or "OLAPGRAPH_"
		setComponent(prefix + "TITLE", hiddenLabel());
		setComponent(chartKey, chart);
		setComponent(prefix + "FOOTER", hiddenLabel());
	}

	private static Label hiddenLabel() {
		Label label = new Label();
		label.setVisible(false);
		return label;
	}

	protected BaseGraph getChart() { return (BaseGraph) getComponent(_chartKey); }

	/** Hands the query of the chart's data to the applied filters (as the table composites do), then writes the chart. */
	public void write(java.io.PrintWriter out) throws java.io.IOException {
		Object data = getChart().getDataModel() == null ? null : getChart().getDataModel().getModel();
		for (Object c : getComponents().values()) {
			if (c instanceof AppliedFilters && data instanceof BusinessQueryProviderInterface) ((AppliedFilters) c).setModel(((BusinessQueryProviderInterface) data).getBusinessQuery());
		}
		super.write(out);
	}

	public void setActionProvider(HttpActionProvider actionProvider) {
		super.setActionProvider(actionProvider);
		for (Object c : getComponents().values()) {
			if (c instanceof BaseActionTransformation) ((BaseActionTransformation) c).setActionProvider(actionProvider);
		}
	}
}
