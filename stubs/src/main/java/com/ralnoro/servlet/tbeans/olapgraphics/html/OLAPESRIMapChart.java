// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): the HTML map chart bean for OLAP data;
// it starts with its data model (an ESRIMapOLAPDataModel), which its composite hands the data set. The map image is blank (no
// map server); each region of the data (the row axis' members) is an area of the map, whose actions ("MAP_AREA": identify,
// drill, zoom...) are written as a hidden menu after the map.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.graphics.components.esrimap.ESRIMapDataModel;
import com.ralnoro.graphics.components.esrimap.ESRIMapOLAPDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseESRIMapChart;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;

public class OLAPESRIMapChart extends BaseESRIMapChart {
	public OLAPESRIMapChart() { setDataModel(new com.ralnoro.graphics.components.esrimap.ESRIMapOLAPDataModel()); }

	public ESRIMapDataModel getDataModel() { return (ESRIMapDataModel) super.getDataModel(); }

	/** Writes the map, then the menu of each region's area: its links' labels name the region (areaValue), their URLs carry this map's request parameters (its actions are shared with the maps drawn before it). */
	public void write(PrintWriter out) throws IOException {
		super.write(out);
		ESRIMapOLAPDataModel data = (ESRIMapOLAPDataModel) getDataModel();
		if (!isVisible() || getActionProvider() == null || data.getModel() == null) return;
		List actions = getActionProvider().getActions(new ActionSupportFilter(null, "MAP_AREA", this, false)).getActions();
		if (actions.isEmpty()) return;
		try {
			AxisInterface regions = data.getModel().getResultSetMetadata().getAxis(1);
			for (int r = 0; regions != null && r < regions.getTupleCount(); r++) {
				String region = regions.getTuple(r).getElement(0).getLabel();
				out.print("<div class=\"popupmenu\" style=\"display:none\" data-for=\"" + escape(getId()) + "\" data-area=\"" + escape(region) + "\"><ul>");
				for (Iterator it = actions.iterator(); it.hasNext();) {
					HttpAction a = (HttpAction) it.next();
					String url = a.isEnabled() ? Util.generateURL(a, getActionProvider().getExternalRequestParameters(this)) : null;
					if (url != null) out.print("<li><a href=\"" + escape(url) + "\">" + escape(Util.getActionLabel(a, Collections.singletonMap("areaValue", region))) + "</a></li>");
				}
				out.print("</ul></div>");
			}
		} catch (OLAPException e) {
			throw new IOException(e);
		}
	}
}
