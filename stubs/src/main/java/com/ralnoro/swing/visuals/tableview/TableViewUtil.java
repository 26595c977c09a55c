// Stand-in for the platform's swing.visuals.tableview (desktop components): table model helpers.
package com.ralnoro.swing.visuals.tableview;

import javax.swing.table.TableModel;

public class TableViewUtil {
	/** The name of the model's column, or null for no column. */
	public static String getColumnName(TableModel model, Integer column) { return column == null ? null : model.getColumnName(column.intValue()); }
}
