// Stand-in for the platform's storage.olap.sasmdx (OLAP data set model): the data set of an MDX query on an OLAP server.
// There is no OLAP server here: making one is refused.
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PerformanceTuning;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;

public class OLAPDataSet implements OLAPDataSetInterface {
	public OLAPDataSet(Object connection, String mdxQuery, int options) throws OLAPException {
		throw new OLAPException("MDX queries need an OLAP server, which this stand-in does not have.");
	}

	private static OLAPException none() {
		return new OLAPException("No MDX data set.");
	}

	public void close() throws OLAPException {
		throw none();
	}

	public Object[] getCells(long start, long end) throws OLAPException {
		throw none();
	}

	public String[] getFormattedCells(long start, long end) throws OLAPException {
		throw none();
	}

	public PerformanceTuning getPerformanceTuning() throws OLAPException {
		throw none();
	}

	public void setPerformanceTuning(PerformanceTuning tuning) throws OLAPException {
		throw none();
	}

	public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException {
		throw none();
	}

	public String getCubeName() throws OLAPException {
		throw none();
	}

	public long getCellCount() throws OLAPException {
		throw none();
	}

	public MetadataInterface getDatabaseMetadata() throws OLAPException {
		throw none();
	}
}
