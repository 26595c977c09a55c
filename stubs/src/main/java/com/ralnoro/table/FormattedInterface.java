// Stand-in for the platform's table part: a table model that gives its values formatted and also unformatted.
package com.ralnoro.table;

public interface FormattedInterface {
	Object getUnformattedValueAt(int row, int column);
}
