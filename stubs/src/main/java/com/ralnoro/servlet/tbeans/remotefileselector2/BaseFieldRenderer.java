// Stand-in for the platform's servlet.tbeans.remotefileselector2 (web component library): writes a file field's cells, which a script can show or hide together.
package com.ralnoro.servlet.tbeans.remotefileselector2;

import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;

public class BaseFieldRenderer extends DefaultTableCellRenderer {
	/** The name of the script array that holds the ids of this renderer's cells. */
	public String getArrayName() { return (getId() != null ? getId() : "field" + Integer.toHexString(System.identityHashCode(this))) + "_cells"; }
}
