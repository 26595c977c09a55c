// Stand-in for the platform's graphics.components (chart library): the zones of a drawn plot (data elements and label zones).
package com.ralnoro.graphics.components;

public class PlotImageMapInfo extends ImageMapInfo {
	private PlotValueZone[] _dataElementValueZones = new PlotValueZone[0];
	private LabelZoneList _columnLabelZoneList;
	private LabelZoneList _groupLabelZoneList;
	private LabelZoneList _rowLabelZoneList;
	private LabelZoneList _XLabelZoneList;
	private LabelZoneList _YLabelZoneList;
	private LabelZoneList _y2LabelZoneList;

	public PlotValueZone[] getDataElementValueZones() { return _dataElementValueZones; }
	public void setDataElementValueZones(PlotValueZone[] value) { _dataElementValueZones = value; }
	public LabelZoneList getColumnLabelZoneList() { return _columnLabelZoneList; }
	public void setColumnLabelZoneList(LabelZoneList value) { _columnLabelZoneList = value; }
	public LabelZoneList getGroupLabelZoneList() { return _groupLabelZoneList; }
	public void setGroupLabelZoneList(LabelZoneList value) { _groupLabelZoneList = value; }
	public LabelZoneList getRowLabelZoneList() { return _rowLabelZoneList; }
	public void setRowLabelZoneList(LabelZoneList value) { _rowLabelZoneList = value; }
	public LabelZoneList getXLabelZoneList() { return _XLabelZoneList; }
	public void setXLabelZoneList(LabelZoneList value) { _XLabelZoneList = value; }
	public LabelZoneList getYLabelZoneList() { return _YLabelZoneList; }
	public void setYLabelZoneList(LabelZoneList value) { _YLabelZoneList = value; }
	public LabelZoneList getY2LabelZoneList() { return _y2LabelZoneList; }
	public void setY2LabelZoneList(LabelZoneList value) { _y2LabelZoneList = value; }
}
