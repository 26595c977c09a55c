// Stand-in for the platform's swing.visuals.tableview (desktop component models): holds what it is given.
package com.ralnoro.swing.visuals.tableview;

public class TableViewUtil {
	public static String getColumnName(javax.swing.table.TableModel arg0, Integer arg1) {
		throw new UnsupportedOperationException("getColumnName");
	}
}
