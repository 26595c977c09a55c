// Stand-in for the platform's storage.iquery (query engine adapters): the OLAP data set of a business query, built from the
// local table of its information map (see LocalCube), with the detail rows of each cell; a refresh with a new query rebuilds it and tells the listeners,
// a change of what the query asks (its filters, its items' steps, its row and column steps) rebuilds it on next use.
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.metadata.business.impl.Ids;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.execution2.MultiDimResultSet;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PerformanceTuning;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class BusinessQueryToOLAPDataSetAdapter implements OLAPDataSetInterface, BusinessQueryProviderInterface {
	private BusinessQuery _businessQuery;
	private final QueryConnectorInterface _connector;
	private PerformanceTuning _performanceTuning;
	private Locale _locale;
	private LocalCube _cube;
	private List<Object> _cubeAsked;

	private final List<ContentsChangedListener> _listeners = new ArrayList<ContentsChangedListener>();
	private boolean _formattedDataReturned = true;

	public BusinessQueryToOLAPDataSetAdapter(BusinessQuery query, QueryConnectorInterface connector) {
		_businessQuery = query;
		_connector = connector;
	}

	// Built on first use, and again once what the query asks has changed (e.g. the filter and rank dialog filtered it or ranked an item).
	private LocalCube cube() throws OLAPException {
		List<Object> asked = new ArrayList<Object>(_businessQuery.getEffectiveFilters());
		for (Object item : _businessQuery.getResultItems()) {
			asked.add(new ArrayList<Object>(((DataItem) item).getSteps()));
		}
		asked.add(new ArrayList<Object>(_businessQuery.getSteps(com.ralnoro.iquery.metadata.business.Role.ROW)));
		asked.add(new ArrayList<Object>(_businessQuery.getSteps(com.ralnoro.iquery.metadata.business.Role.COLUMN)));
		if (_cube == null || !asked.equals(_cubeAsked)) {
			_cube = new LocalCube(_businessQuery);
			_cubeAsked = asked;
		}
		return _cube;
	}

	public BusinessQuery getBusinessQuery() {
		return _businessQuery;
	}

	public void refreshBusinessQuery(BusinessQuery query) throws IntelligentQueryException {
		_businessQuery = query;
		_cube = null;
		for (ContentsChangedListener l : new ArrayList<ContentsChangedListener>(_listeners)) {
			l.contentsChanged(new ContentsChangedEvent(this));
		}
	}

	public void addContentsChangedListener(ContentsChangedListener listener) {
		_listeners.add(listener);
	}

	public QueryConnectorInterface getQueryConnector() {
		return _connector;
	}

	public ResultSetInterface getResultSetInterface() {
		return new MultiDimResultSet(this);
	}

	public Locale getLocale() {
		return _locale;
	}

	public void setLocale(Locale locale) throws OLAPException {
		_locale = locale;
	}

	public void setFormattedDataReturned(boolean formatted) {
		_formattedDataReturned = formatted;
	}

	// The cube the query's information map draws from, else the ID of the query's model.
	public String getCubeName() {
		if (_businessQuery.getBusinessModel() == null) {
			return null;
		}
		for (Object o : _businessQuery.getBusinessModel().getObjects(true, com.ralnoro.iquery.metadata.business.DataSourceCube.class)) {
			try {
				return ((com.ralnoro.iquery.metadata.business.DataSourceCube) o).getCube().getCubeName();
			} catch (com.ralnoro.iquery.metadata.MetadataException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return _businessQuery.getBusinessModel().getID();
	}

	public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException {
		return cube();
	}

	public long getCellCount() throws OLAPException {
		return cube()._cells.length;
	}

	// The cells from start to end (inclusive; -1 for the last).
	public Object[] getCells(long start, long end) throws OLAPException {
		Double[] cells = cube()._cells;
		long last = end < 0 ? cells.length - 1 : end;
		if (start < 0 || last >= cells.length || start > last + 1) {
			throw new OLAPException("No cells " + start + " to " + end + " (of " + cells.length + ")");
		}
		Object[] result = new Object[(int) (last - start + 1)];
		System.arraycopy(cells, (int) start, result, 0, result.length);
		return result;
	}

	public String[] getFormattedCells(long start, long end) throws OLAPException {
		Object[] cells = getCells(start, end);
		String[] result = new String[cells.length];
		for (int i = 0; i < cells.length; i++) {
			Double d = (Double) cells[i];
			// a number in its measure's format (one that com.ralnoro.text.SASFormat knows), else without a needless fraction
			String format = d == null ? null : cube().measure((int) start + i).getFormat();
			if (format != null && format.indexOf('.') >= 0) {
				try {
					result[i] = com.ralnoro.text.SASFormat.getInstance(format, _locale).format(d).trim();
					continue;
				} catch (IllegalArgumentException notKnownHere) {
					// the plain value
				}
			}
			result[i] = d == null ? "" : d == Math.rint(d) ? String.valueOf(d.longValue()) : d.toString();
		}
		return result;
	}

	public PerformanceTuning getPerformanceTuning() {
		return _performanceTuning;
	}

	public void setPerformanceTuning(PerformanceTuning tuning) {
		_performanceTuning = tuning;
	}

	public MetadataInterface getDatabaseMetadata() throws OLAPException {
		return new LocalMetadata(getCubeName(), _businessQuery.getBusinessModel());
	}

	// The detail rows of the cell (row-major ordinal): the columns of the local table and its rows behind the cell.
	public TableModel getDetailData(long cellOrdinal) throws OLAPException {
		if (cellOrdinal < 0 || cellOrdinal >= getCellCount()) {
			throw new OLAPException("No cell " + cellOrdinal + " (of " + getCellCount() + ")");
		}
		return new DefaultTableModel(cube().detailRows((int) cellOrdinal).toArray(new Object[0][]), cube().header().toArray());
	}

	public void close() throws OLAPException {
		_cube = null;
	}

	// The query's data item shown by the element: the measure of that name, or the item of the element's level.
	public static DataItem findDataItem(BusinessQuery query, OLAPDataSetInterface dataSet, TupleElementInterface element, int axis)
			throws OLAPException {
		return element.getType() == TupleElementType.MEASURE ? byLabel(query, element.getName())
				: byLabel(query, element.getUniqueLevelName());
	}

	public static DataItem findDataItem(BusinessQuery query, OLAPDataSetInterface dataSet, String levelName, int axis)
			throws OLAPException {
		return byLabel(query, levelName);
	}

	private static DataItem byLabel(BusinessQuery query, String label) {
		for (Object o : query.getResultItems()) {
			DataItem item = (DataItem) o;
			if (label != null && (label.equals(item.getLabel()) || label.equals(Ids.of(item)))) {
				return item;
			}
		}
		return null;
	}
}
