// Stand-in for the platform's actionprovider.support.graphics (action providers): a table model's column names are the names themselves.
package com.ralnoro.actionprovider.support.graphics;

import javax.swing.table.TableModel;

public class DefaultColumnNameResolver implements ColumnNameResolver {
	/** The name when the model (a table model) has a column of that name, else null. */
	public String getColumnName(Object model, String name) {
		if (!(model instanceof TableModel)) return null;
		TableModel tm = (TableModel) model;
		for (int i = 0; i < tm.getColumnCount(); i++) {
			if (tm.getColumnName(i).equals(name)) return name;
		}
		return null;
	}
}
