package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.measures.BaseDistance;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

/**
 * Settings shared by the batch graph adapters: the chart takes the size the report gives the
 * graph, and the interactive parts (menu bar) are hidden, batch output having no user to use them.
 */
final class BatchGraphAdapterUtil {

	private BatchGraphAdapterUtil() {
	}

	/** Sets the chart's width and height (in pixels) from the graph's style, where they are not "auto". */
	static void applySizingInformationFromRom(ViewElement viewElement, BaseGraph chart) {
		int width = pixels(viewElement.getEffectiveStylePropertyValue("width"));
		int height = pixels(viewElement.getEffectiveStylePropertyValue("height"));
		// Zero and negative lengths, -1 included, leave the chart's own size.
		if (width > 0) {
			chart.setWidth(width);
		}
		if (height > 0) {
			chart.setHeight(height);
		}
	}

	static void disableActions(CompositeComponentInterface composite) {
		hide(composite, "GRAPH_MENUBAR");
	}

	static void disableMDActions(CompositeComponentInterface composite) {
		hide(composite, "OLAPGRAPH_MENUBAR");
	}

	private static void hide(CompositeComponentInterface composite, String key) {
		// A composite without this component is left as it is.
		TransformationInterface component = composite.getComponent(key);
		if (component != null) {
			component.setVisible(false);
		}
	}

	/** The length in pixels, or -1 for none, "auto" or a value that is not a length. */
	private static int pixels(String value) {
		if (value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("auto")) {
			return -1;
		}
		try {
			// The cast drops the fraction, so 99.7 px gives 99; a length under 1 px becomes 0 and
			// is then ignored.
			return (int) new BaseDistance(value.trim()).getMagnitude("px");
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
