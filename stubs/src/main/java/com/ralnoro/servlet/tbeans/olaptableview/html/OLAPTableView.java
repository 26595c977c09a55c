// Stand-in for the platform's servlet.tbeans.olaptableview.html (web component library): the HTML table view of an OLAP data set (renderers by area, cursor of the cell being written).
package com.ralnoro.servlet.tbeans.olaptableview.html;

import java.util.HashMap;
import java.util.Map;

import com.ralnoro.servlet.tbeans.olaptableview.BaseOLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.swing.visuals.olaptableview.OLAPTableFormatArea;

public class OLAPTableView extends BaseOLAPTableView {
	private int _currentCellOrdinal = -1;
	private int _currentHeaderIndex = -1;
	private TupleInterface _currentColumnTuple;
	private TupleInterface _currentRowTuple;
	private int _textWrapping;
	private TableCellRenderer _defaultHeaderRenderer;
	private final Map _cellRenderers = new HashMap();
	private final Map _renderers = new HashMap();

	public int getCurrentCellOrdinal() { return _currentCellOrdinal; }
	protected void setCurrentCellOrdinal(int ordinal) { _currentCellOrdinal = ordinal; }
	public int getCurrentHeaderIndex() { return _currentHeaderIndex; }
	protected void setCurrentHeaderIndex(int index) { _currentHeaderIndex = index; }
	public TupleInterface getCurrentColumnTuple() { return _currentColumnTuple; }
	protected void setCurrentColumnTuple(TupleInterface tuple) { _currentColumnTuple = tuple; }
	public TupleInterface getCurrentRowTuple() { return _currentRowTuple; }
	protected void setCurrentRowTuple(TupleInterface tuple) { _currentRowTuple = tuple; }
	public int getTextWrapping() { return _textWrapping; }
	public void setTextWrapping(int wrapping) { _textWrapping = wrapping; }
	public TableCellRenderer getDefaultHeaderRenderer() { return _defaultHeaderRenderer; }
	public void setDefaultHeaderRenderer(TableCellRenderer renderer) { _defaultHeaderRenderer = renderer; }
	/** The renderer for the cells of a format area (data cells, headers of a measure, ...). */
	public void setCellRenderer(OLAPTableFormatArea area, TableCellRenderer renderer) { _cellRenderers.put(area, renderer); }
	public TableCellRenderer getCellRenderer(OLAPTableFormatArea area) { return (TableCellRenderer) _cellRenderers.get(area); }
	public void removeCellRenderers() { _cellRenderers.clear(); }
	/** The renderer for a table area (OLAPTableArea names). */
	public void setRenderer(String area, TableCellRenderer renderer) { _renderers.put(area, renderer); }
	public TableCellRenderer getRenderer(String area) { return (TableCellRenderer) _renderers.get(area); }
}
