// Stand-in for the platform's graphics.components (chart library): the zones of a drawn chart (data elements and label zones).
package com.ralnoro.graphics.components;

public class ChartImageMapInfo extends ImageMapInfo {
	private ChartValueZone[] _dataElementValueZones = new ChartValueZone[0];
	private LabelZoneList _categoryLabelZoneList;
	private LabelZoneList _columnLabelZoneList;
	private LabelZoneList _rowLabelZoneList;
	private LabelZoneList _subgroupLabelZoneList;

	public ChartValueZone[] getDataElementValueZones() { return _dataElementValueZones; }
	public void setDataElementValueZones(ChartValueZone[] value) { _dataElementValueZones = value; }
	public LabelZoneList getCategoryLabelZoneList() { return _categoryLabelZoneList; }
	public void setCategoryLabelZoneList(LabelZoneList value) { _categoryLabelZoneList = value; }
	public LabelZoneList getColumnLabelZoneList() { return _columnLabelZoneList; }
	public void setColumnLabelZoneList(LabelZoneList value) { _columnLabelZoneList = value; }
	public LabelZoneList getRowLabelZoneList() { return _rowLabelZoneList; }
	public void setRowLabelZoneList(LabelZoneList value) { _rowLabelZoneList = value; }
	public LabelZoneList getSubgroupLabelZoneList() { return _subgroupLabelZoneList; }
	public void setSubgroupLabelZoneList(LabelZoneList value) { _subgroupLabelZoneList = value; }
}
