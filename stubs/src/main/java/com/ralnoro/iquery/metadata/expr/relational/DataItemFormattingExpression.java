// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): a data item's value, formatted or not.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.BaseExpression;
import java.util.Collections;
import java.util.List;

public class DataItemFormattingExpression extends BaseExpression {
	private DataItem _dataItem;
	private boolean _formatted;
	private boolean _characterFormattedWhenNoFormat;

	public DataItem getDataItem() {
		return _dataItem;
	}

	public void setDataItem(DataItem dataItem) {
		_dataItem = dataItem;
	}

	public boolean isFormatted() {
		return _formatted;
	}

	public void setIsFormatted(boolean formatted) {
		_formatted = formatted;
	}

	public boolean isCharacterFormattedWhenNoFormat() {
		return _characterFormattedWhenNoFormat;
	}

	public void setIsCharacterFormattedWhenNoFormat(boolean formatted) {
		_characterFormattedWhenNoFormat = formatted;
	}

	protected List operands() {
		return Collections.singletonList(_dataItem);
	}
}
