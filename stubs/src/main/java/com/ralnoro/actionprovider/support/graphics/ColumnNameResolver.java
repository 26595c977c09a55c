// Stand-in for the platform's actionprovider.support.graphics (action providers): finds a chart data column's name in the chart's model.
package com.ralnoro.actionprovider.support.graphics;

public interface ColumnNameResolver {
	String getColumnName(Object model, String name);
}
