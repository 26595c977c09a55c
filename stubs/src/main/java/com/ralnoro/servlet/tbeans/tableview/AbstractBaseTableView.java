// Stand-in for the platform's servlet.tbeans.tableview (web component library): what every table view holds (paging, borders, renderers, rules).
package com.ralnoro.servlet.tbeans.tableview;

import java.util.HashMap;
import java.util.Map;

import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.expr.EvaluateException;
import com.ralnoro.rpf.RuleInterface;
import com.ralnoro.rpf.data.CharacterValue;
import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.data.IncompatibleTypeException;
import com.ralnoro.rpf.data.MissingValue;
import com.ralnoro.rpf.data.NumericValue;
import com.ralnoro.rpf.data.ValueInterface;
import com.ralnoro.rpf.data.VariableNotFoundException;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;

public class AbstractBaseTableView extends BaseActionTransformation {
	private int _rowPageSize = -1;
	private int _columnPageSize = -1;
	private int _startRow;
	private int _startColumn;
	private int _cellSpacing;
	private int _cellPadding;
	private int _borderWidth;
	private boolean _columnHeaderVisible = true;
	private boolean _rowHeaderVisible = true;
	private boolean _exportToExcel;
	private boolean _columnsResizable;
	private Context _rulesContext;
	private TableCellRenderer _titleRenderer;
	private TableCellRenderer _footerRenderer;
	private final Map _resizedColumns = new HashMap();

	/** Rows shown at a time, -1 for all. */
	public int getRowPageSize() { return _rowPageSize; }
	public void setRowPageSize(int size) { _rowPageSize = size; }
	/** Columns shown at a time, -1 for all. */
	public int getColumnPageSize() { return _columnPageSize; }
	public void setColumnPageSize(int size) { _columnPageSize = size; }
	public int getStartRow() { return _startRow; }
	public void setStartRow(int row) { _startRow = row; }
	public int getStartColumn() { return _startColumn; }
	public void setStartColumn(int column) { _startColumn = column; }
	public int getCellSpacing() { return _cellSpacing; }
	public void setCellSpacing(int spacing) { _cellSpacing = spacing; }
	public int getCellPadding() { return _cellPadding; }
	public void setCellPadding(int padding) { _cellPadding = padding; }
	public int getBorderWidth() { return _borderWidth; }
	public void setBorderWidth(int width) { _borderWidth = width; }
	public boolean isColumnHeaderVisible() { return _columnHeaderVisible; }
	public void setColumnHeaderVisible(boolean visible) { _columnHeaderVisible = visible; }
	public boolean isRowHeaderVisible() { return _rowHeaderVisible; }
	public void setRowHeaderVisible(boolean visible) { _rowHeaderVisible = visible; }
	public boolean isExportToExcel() { return _exportToExcel; }
	public void setExportToExcel(boolean export) { _exportToExcel = export; }
	public boolean isColumnsResizable() { return _columnsResizable; }
	public void setColumnsResizable(boolean resizable) { _columnsResizable = resizable; }
	public Context getRulesContext() { return _rulesContext; }
	public void setRulesContext(Context context) { _rulesContext = context; }
	public TableCellRenderer getTitleRenderer() { return _titleRenderer; }
	public void setTitleRenderer(TableCellRenderer renderer) { _titleRenderer = renderer; }
	public TableCellRenderer getFooterRenderer() { return _footerRenderer; }
	public void setFooterRenderer(TableCellRenderer renderer) { _footerRenderer = renderer; }
	/** Column widths set by the user, by column key. */
	public Map getResizedColumns() { return _resizedColumns; }

	/** A cell's value as the rules (conditional highlighting) test it: missing, a number, else its text. */
	protected static ValueInterface ruleValue(Object v) {
		return v == null ? new MissingValue() : v instanceof Number ? new NumericValue(((Number) v).doubleValue()) : new CharacterValue(String.valueOf(v));
	}

	/** Runs each rule of the rules context on the values; a rule on an item they do not hold acts on none. */
	protected void executeRules(DataVector data) throws IncompatibleTypeException, EvaluateException {
		for (Object rule : getRulesContext().getRules()) {
			try {
				((RuleInterface) rule).execute(data);
			} catch (VariableNotFoundException e) {
				// a rule on another item
			}
		}
	}

	/** The table tag's attributes. */
	protected String tableAttributes() {
		return idAttributes() + getStyleInfo("TABLEVIEW_TABLE", "table").toAttributes() + " border=\"" + _borderWidth + "\" cellspacing=\"" + _cellSpacing
				+ "\" cellpadding=\"" + _cellPadding + "\"";
	}
}
