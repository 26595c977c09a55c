// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class PlotImageMapInfo extends ImageMapInfo {
	private boolean _columnLabelZoneList;
	private com.ralnoro.graphics.components.PlotValueZone _dataElementValueZones;
	private boolean _groupLabelZoneList;
	private boolean _rowLabelZoneList;
	private boolean _xLabelZoneList;
	private boolean _y2LabelZoneList;
	private boolean _yLabelZoneList;
	public boolean getColumnLabelZoneList() {
		return _columnLabelZoneList;
	}
	public com.ralnoro.graphics.components.PlotValueZone getDataElementValueZones() {
		return _dataElementValueZones;
	}
	public boolean getGroupLabelZoneList() {
		return _groupLabelZoneList;
	}
	public boolean getRowLabelZoneList() {
		return _rowLabelZoneList;
	}
	public boolean getXLabelZoneList() {
		return _xLabelZoneList;
	}
	public boolean getY2LabelZoneList() {
		return _y2LabelZoneList;
	}
	public boolean getYLabelZoneList() {
		return _yLabelZoneList;
	}
}
