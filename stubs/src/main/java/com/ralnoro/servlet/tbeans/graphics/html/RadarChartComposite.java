// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): a RadarChart with its menu bar.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.graphics.components.radarchart.RadarChartTableDataModel;

public class RadarChartComposite extends GraphComposite {
	public RadarChartComposite() { super(new RadarChart()); }

	public RadarChartTableDataModel getDataModel() { return (RadarChartTableDataModel) getChart().getDataModel(); }

	public void setDataModel(RadarChartTableDataModel dataModel) { getChart().setDataModel(dataModel); }
}
