// Stand-in for the platform's actionprovider.commands (action providers): the base of the commands run on a map chart (the command's target, or its "viewer" attribute).
package com.ralnoro.actionprovider.commands;

import com.ralnoro.commands.BaseCommand;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.servlet.tbeans.graphics.BaseESRIMapChart;
import com.ralnoro.storage.olap.OLAPException;

public abstract class MapCommand extends BaseCommand {
	public MapCommand() {
	}

	public MapCommand(String name) { super(name); }

	/** The map chart the command runs on: its target, else its "viewer" attribute, or null. */
	public BaseESRIMapChart getMapViewer() {
		Object t = getTarget();
		if (t instanceof BaseESRIMapChart) return (BaseESRIMapChart) t;
		Object v = getAttribute("viewer");
		return v instanceof BaseESRIMapChart ? (BaseESRIMapChart) v : null;
	}

	/** Runs the changed query of the map's data: needs the query engine, which map commands do not reach here. */
	public void executeQuery(BusinessQuery query) throws OLAPException {
		throw new UnsupportedOperationException("map query execution");
	}

	/** The map extents, or null when the map has none yet. */
	protected double[] extents() {
		BaseESRIMapChart map = getMapViewer();
		return map == null ? null : map.getMapExtents();
	}

	/** Sets the map's extents to the given center and half sizes, and asks for a redraw. */
	protected void setExtents(double cx, double cy, double halfWidth, double halfHeight) {
		BaseESRIMapChart map = getMapViewer();
		map.setMapExtents(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
		map.setUseSavedMapExtents(true);
		map.performAction(true);
	}
}
