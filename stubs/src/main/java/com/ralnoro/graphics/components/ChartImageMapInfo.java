// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class ChartImageMapInfo extends ImageMapInfo {
	private boolean _categoryLabelZoneList;
	private boolean _columnLabelZoneList;
	private com.ralnoro.graphics.components.ChartValueZone _dataElementValueZones;
	private boolean _rowLabelZoneList;
	private boolean _subgroupLabelZoneList;
	public boolean getCategoryLabelZoneList() {
		return _categoryLabelZoneList;
	}
	public boolean getColumnLabelZoneList() {
		return _columnLabelZoneList;
	}
	public com.ralnoro.graphics.components.ChartValueZone getDataElementValueZones() {
		return _dataElementValueZones;
	}
	public boolean getRowLabelZoneList() {
		return _rowLabelZoneList;
	}
	public boolean getSubgroupLabelZoneList() {
		return _subgroupLabelZoneList;
	}
}
