// Stand-in for the platform's servlet.tbeans.olaptableview.html.features (web component library): drag and drop on an OLAP table.
package com.ralnoro.servlet.tbeans.olaptableview.html.features;

import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.features.DnDFeature;

public class OLAPTableDnDFeature extends DnDFeature {
	public OLAPTableDnDFeature(OLAPTableView bean) { super(bean); }

	private boolean _singleItemOnAxisDraggable = true;

	public boolean isSingleItemOnAxisDraggable() { return _singleItemOnAxisDraggable; }
	/** Whether the only item on an axis may be dragged off it. */
	public void setSingleItemOnAxisDraggable(boolean draggable) { _singleItemOnAxisDraggable = draggable; }
}
