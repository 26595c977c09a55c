// Stand-in for the platform's servlet.tbeans.tableview (web component library): a table view of a table model's rows.
package com.ralnoro.servlet.tbeans.tableview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableRowRenderer;

public class BaseTableView extends AbstractBaseTableView {
	private TableModel _model;
	private TableColumnModel _columnModel;
	private int _currentRow = -1;
	private DefaultTableRowRenderer _defaultRowRenderer = new DefaultTableRowRenderer();
	private final Map _cellRenderers = new HashMap();
	private final BaseColumnHeader _columnHeader = new BaseColumnHeader();
	private final List _ranges = new ArrayList();
	private boolean _autoCreateColumnsFromModel = true;
	private boolean _columnsMadeFromModel;
	private int _rowSelectionMode;
	private TableColumn _rowSelectionColumn;

	public BaseTableView() {
	}

	public BaseTableView(TableModel model) { _model = model; }

	/** The header row (its default renderer). */
	public BaseColumnHeader getColumnHeader() { return _columnHeader; }
	public TableModel getModel() { return _model; }
	/** Sets the model; columns that were made from the old model are made anew from it (a column model that was set stays). */
	public void setModel(TableModel model) {
		_model = model;
		if (_autoCreateColumnsFromModel && _columnsMadeFromModel) attach(null);
	}

	public void setAutoCreateColumnsFromModel(boolean autoCreate) { _autoCreateColumnsFromModel = autoCreate; }
	/** How rows are selected (a platform mode number; 0 for none). */
	public void setRowSelectionMode(int mode) { _rowSelectionMode = mode; }
	/** The column whose cells select their rows. */
	public TableColumn getRowSelectionColumn() { return _rowSelectionColumn; }
	public void setRowSelectionColumn(TableColumn column) { _rowSelectionColumn = column; }

	/** Whether the row (one-based) is one of the model's rows. */
	public boolean rowExists(int row) { return row >= 1 && row <= getRowCount(); }

	/** The model's value at the row and column (both one-based), or null when there is no such row. */
	protected Object getCell(int row, int column) throws IOException {
		return _model != null && rowExists(row) ? _model.getValueAt(row - 1, column - 1) : null;
	}
	public int getRowCount() { return _model == null ? 0 : _model.getRowCount(); }
	/** The row being written, counted from 1 (-1 when no row is written). */
	public int getCurrentRow() { return _currentRow; }
	protected void setCurrentRow(int row) { _currentRow = row; }
	public DefaultTableRowRenderer getDefaultRowRenderer() { return _defaultRowRenderer; }
	public void setDefaultRowRenderer(DefaultTableRowRenderer renderer) { _defaultRowRenderer = renderer; }

	/** The column model; made from the table model's columns when none is set. */
	public TableColumnModel getColumnModel() {
		if (_columnModel == null) {
			DefaultTableColumnModel cm = new DefaultTableColumnModel();
			for (int i = 0; _model != null && i < _model.getColumnCount(); i++) {
				TableColumn c = new TableColumn(i);
				c.setIdentifier(_model.getColumnName(i));
				c.setHeaderValue(_model.getColumnName(i));
				cm.addColumn(c);
			}
			attach(cm);
			_columnsMadeFromModel = true;
		}
		return _columnModel;
	}

	public void setColumnModel(TableColumnModel columnModel) { attach(columnModel); }

	/** Holds the column model and listens to it for added columns. */
	private void attach(TableColumnModel columnModel) {
		_columnsMadeFromModel = false;
		if (_columnModel instanceof DefaultTableColumnModel) ((DefaultTableColumnModel) _columnModel).removeView(this);
		_columnModel = columnModel;
		if (columnModel instanceof DefaultTableColumnModel) ((DefaultTableColumnModel) columnModel).addView(this);
	}

	/** Called when a column is added to the column model: the column numbers are set up again. */
	public void columnAdded(TableColumnModelEvent event) { initializeColumnNumbers(); }

	/** Sets up the column numbering after the columns changed: paging starts again at the first column. */
	protected void initializeColumnNumbers() { setStartColumn(0); }

	/** The column with the identifier, or null. */
	public TableColumn getColumn(String identifier) {
		int i = getColumnModel().getColumnIndex(identifier);
		return i < 0 ? null : getColumnModel().getColumn(i);
	}

	/** Sets the renderer of one cell (by row and column of the model). */
	public void setCellRenderer(int row, int column, TableCellRenderer renderer) { _cellRenderers.put(row + "," + column, renderer); }
	public TableCellRenderer getCellRenderer(int row, int column) { return (TableCellRenderer) _cellRenderers.get(row + "," + column); }

	/**
	 * Sets the renderer of the cells of a range: rows (one-based) from startRow to endRow (0 or less: to the last) every
	 * repeatRow rows, view columns from startColumn to endColumn every repeatColumn columns; a negative start or repeat
	 * takes every row (column). A later range wins over an earlier one.
	 */
	public void setCellRenderer(int startRow, int endRow, int repeatRow, int startColumn, int endColumn, int repeatColumn, TableCellRenderer renderer) { _ranges.add(0, new Object[] { new int[] { startRow, endRow, repeatRow, startColumn, endColumn, repeatColumn }, renderer }); }

	/** The renderer of the range that covers the cell (one-based row, view column), or null. */
	public TableCellRenderer getRangeCellRenderer(int row, int viewColumn) {
		for (int i = 0; i < _ranges.size(); i++) {
			Object[] r = (Object[]) _ranges.get(i);
			int[] b = (int[]) r[0];
			if (covers(row, b[0], b[1], b[2]) && covers(viewColumn, b[3], b[4], b[5])) return (TableCellRenderer) r[1];
		}
		return null;
	}

	private static boolean covers(int i, int start, int end, int repeat) {
		if (start >= 0 && i < start) return false;
		if (end > 0 && i > end) return false;
		return repeat <= 0 || start < 0 || (i - start) % repeat == 0;
	}
}
