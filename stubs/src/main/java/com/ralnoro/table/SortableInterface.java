// Stand-in for the platform's table part: a table model whose rows can be sorted by a column.
package com.ralnoro.table;

public interface SortableInterface {
}
