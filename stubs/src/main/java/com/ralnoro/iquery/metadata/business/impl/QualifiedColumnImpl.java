// Stand-in for the platform's iquery.metadata.business.impl (query business model): a data item's expression that names a column of its information map's table (written table.column).
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.expr.BaseExpression;
import com.ralnoro.iquery.metadata.physical.Column;

public class QualifiedColumnImpl extends BaseExpression implements QualifiedColumn {
	private final String _table;
	private final Column _column;

	public QualifiedColumnImpl(String table, final String name, int expressionType) {
		_table = table;
		setExpressionType(expressionType);
		_column = new Column() {
			public String getName() {
				return name;
			}

			public String getLabel() {
				return name;
			}

			public String getSasName() {
				return name;
			}
		};
	}

	public Column getColumn() {
		return _column;
	}

	public String getLabel() {
		return _column.getLabel();
	}

	public String toString() {
		return _table + "." + _column.getName();
	}
}
