// Stand-in for the platform's servlet.tbeans.graphics.html.features (web component library): drag and drop on a chart.
package com.ralnoro.servlet.tbeans.graphics.html.features;

import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.features.DnDFeature;

public class GraphDnDFeature extends DnDFeature {
	public GraphDnDFeature(BaseGraph bean) { super(bean); }
}
