// Stand-in for the platform's servlet.tbeans.tableview (web component library): a column of a table view (model column, header, renderers).
package com.ralnoro.servlet.tbeans.tableview;

public class TableColumn {
	private int _modelIndex;
	private String _identifier;
	private Object _headerValue;
	private TableCellRenderer _cellRenderer;
	private TableCellRenderer _headerRenderer;
	private int _size = -1;

	public TableColumn() {
	}

	public TableColumn(int modelIndex) { _modelIndex = modelIndex; }

	public int getModelIndex() { return _modelIndex; }
	public void setModelIndex(int index) { _modelIndex = index; }
	public String getIdentifier() { return _identifier; }
	public void setIdentifier(String identifier) { _identifier = identifier; }
	/** The identifier of the column in the model: its identifier, else its model index. */
	public String getUniqueModelIdentifier() { return _identifier != null ? _identifier : String.valueOf(_modelIndex); }
	public Object getHeaderValue() { return _headerValue; }
	public void setHeaderValue(Object value) { _headerValue = value; }
	public TableCellRenderer getCellRenderer() { return _cellRenderer; }
	public void setCellRenderer(TableCellRenderer renderer) { _cellRenderer = renderer; }
	public TableCellRenderer getHeaderRenderer() { return _headerRenderer; }
	public void setHeaderRenderer(TableCellRenderer renderer) { _headerRenderer = renderer; }
	/** The width in characters, or -1 for the default. */
	public int getSize() { return _size; }
	public void setSize(int size) { _size = size; }
}
