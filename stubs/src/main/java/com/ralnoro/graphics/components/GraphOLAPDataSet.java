// Stand-in for the platform's graphics.components (chart library): the OLAP data set a chart shows, passed on to the data set it is given.
package com.ralnoro.graphics.components;

import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PerformanceTuning;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;

public class GraphOLAPDataSet implements OLAPDataSetInterface {
	private OLAPDataSetInterface _delegate;

	public OLAPDataSetInterface getDelegateModel() { return _delegate; }
	public void setDelegateModel(OLAPDataSetInterface delegate) { _delegate = delegate; }

	private OLAPDataSetInterface d() {
		if (_delegate == null) throw new IllegalStateException("no OLAP data set given");
		return _delegate;
	}

	public void close() throws OLAPException { d().close(); }
	public Object[] getCells(long start, long end) throws OLAPException { return d().getCells(start, end); }
	public String[] getFormattedCells(long start, long end) throws OLAPException { return d().getFormattedCells(start, end); }
	public PerformanceTuning getPerformanceTuning() throws OLAPException { return d().getPerformanceTuning(); }
	public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException { return d().getResultSetMetadata(); }
	public void setPerformanceTuning(PerformanceTuning tuning) throws OLAPException { d().setPerformanceTuning(tuning); }
	public String getCubeName() throws OLAPException { return d().getCubeName(); }
	public long getCellCount() throws OLAPException { return d().getCellCount(); }
	public MetadataInterface getDatabaseMetadata() throws OLAPException { return d().getDatabaseMetadata(); }
}
