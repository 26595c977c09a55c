// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): the HTML map chart bean for OLAP data;
// it starts with its data model (an ESRIMapOLAPDataModel), which its composite hands the data set.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.graphics.components.esrimap.ESRIMapDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseESRIMapChart;

public class OLAPESRIMapChart extends BaseESRIMapChart {
	public OLAPESRIMapChart() { setDataModel(new com.ralnoro.graphics.components.esrimap.ESRIMapOLAPDataModel()); }

	public ESRIMapDataModel getDataModel() { return (ESRIMapDataModel) super.getDataModel(); }
}
