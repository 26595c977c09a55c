// Stand-in for the platform's actionprovider.support.graphics (action providers): the value of a column at a data element of a drawn chart (from the image's zones).
package com.ralnoro.actionprovider.support.graphics;

import com.ralnoro.graphics.components.ChartImageMapInfo;
import com.ralnoro.graphics.components.ChartValueZone;
import com.ralnoro.graphics.components.PlotImageMapInfo;
import com.ralnoro.graphics.components.PlotValueZone;
import com.ralnoro.graphics.components.ValueList;

public class DefaultGraphValueResolver {
	/** The formatted value of the named variable at the zone of the row, or null. */
	public Object getValueAt(Object imageMapInfo, Integer row, String name) {
		ValueList v = find(imageMapInfo, row, name);
		return v == null ? null : v.getFormattedValue();
	}

	/** The unformatted value of the named variable at the zone of the row, or null (the expression type is not needed here). */
	public Object getUnformattedValueAt(Object imageMapInfo, Integer row, String name, int expressionType) {
		ValueList v = find(imageMapInfo, row, name);
		return v == null ? null : v.getUnformattedValue();
	}

	static ValueList find(Object info, Integer row, String name) {
		if (row == null) return null;
		int r = row.intValue();
		ValueList[] lists = null;
		if (info instanceof ChartImageMapInfo) {
			ChartValueZone[] z = ((ChartImageMapInfo) info).getDataElementValueZones();
			if (r >= 0 && r < z.length) lists = new ValueList[] { z[r].getCategoryValue(), z[r].getSubgroupValue(), z[r].getColumnValue(), z[r].getRowValue() };
		} else if (info instanceof PlotImageMapInfo) {
			PlotValueZone[] z = ((PlotImageMapInfo) info).getDataElementValueZones();
			if (r >= 0 && r < z.length) lists = new ValueList[] { z[r].getXValue(), z[r].getYValue(), z[r].getY2Value(), z[r].getGroupValue(), z[r].getColumnValue(), z[r].getRowValue() };
		}
		for (int i = 0; lists != null && i < lists.length; i++) {
			for (ValueList v = lists[i]; v != null; v = v.getNext()) if (name != null && name.equals(v.getName())) return v;
		}
		return null;
	}
}
