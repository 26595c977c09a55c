// Stand-in for the platform's commands.relational (viewer commands): sorting a table column in a direction; the column comes as the "column" attribute.
package com.ralnoro.commands.relational;

import com.ralnoro.commands.BaseCommand;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.table.SortableInterface;
import java.util.List;

public class SortCommand extends BaseCommand {
	private final int _direction;
	private boolean _multipleColumnSortingEnabled;

	public SortCommand(int direction) {
		super("Sort");
		_direction = direction;
	}

	public int getDirection() {
		return _direction;
	}

	public int getColumn() {
		return getIntAttribute("column", -1);
	}

	// Whether the model's column is sorted in the direction (0 ascending, 1 descending, else none): read from the
	// result item's sort direction when the model holds a business query.
	protected boolean isColumnSorted(Integer column, int direction, SortableInterface model) {
		if (!(model instanceof BusinessQueryProviderInterface)) {
			return false;
		}
		List items = ((BusinessQueryProviderInterface) model).getBusinessQuery().getResultItems();
		if (column == null || column < 0 || column >= items.size()) {
			return false;
		}
		DataItemActionType d = ((DataItem) items.get(column)).getSortDirection();
		return d == (direction == 0 ? DataItemActionType.SORT_ASCENDING : direction == 1 ? DataItemActionType.SORT_DESCENDING
				: DataItemActionType.SORT_NONE);
	}

	public boolean isMultipleColumnSortingEnabled() {
		return _multipleColumnSortingEnabled;
	}

	public void setMultipleColumnSortingEnabled(boolean enabled) {
		_multipleColumnSortingEnabled = enabled;
	}
}
