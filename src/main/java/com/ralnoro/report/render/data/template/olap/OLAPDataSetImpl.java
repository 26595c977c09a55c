package com.ralnoro.report.render.data.template.olap;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MeasureInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.PerformanceTuning;
import com.ralnoro.storage.olap.PropertyInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.SchemaInterface;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * This class represents an in-memory OLAP data set built from precomputed cell values and axis tuples.
 */
public class OLAPDataSetImpl implements OLAPDataSetInterface {

    /**
     * The OLAPResultSetMetaData object that describes the axes for this data.
     */
    private final ResultSetMetadataInterface _olapResultSetMetadata;

    /**
     * The formatted cell values which this data set represents.
     */
    private final String[] _dataCells;

    /**
     * The raw, unformatted, cell values in which this data set represents.
     */
    private final Object[] _unformattedDataCells;

    /**
     * The BusinessQuery object of the OLAP query.
     */
    private BusinessQuery _businessQuery;

    /**
     * Returns the BusinessQuery object from the OLAP query.
     * @return BusinessQuery object.
     */
    public BusinessQuery getBusinessQuery() {
        return _businessQuery;
    }

    /**
     * Sets the BusinessQuery object from the OLAP query.
     * @param businessQuery BusinessQuery object of the OLAP query.
     */
    public void setBusinessQuery(BusinessQuery businessQuery) {
        _businessQuery = businessQuery;
    }

    /**
     * Creates the data set from the given cell values and axis information.
     * @param dataSetInfo struct which contains the OLAP data and various ResultMetaData information.
     */
    public OLAPDataSetImpl(OlapDataSetInterfaceInfo dataSetInfo) {
        _dataCells = dataSetInfo.getDataCells();
        _unformattedDataCells = dataSetInfo.getUnformattedCells();
        // Axis objects are not built here; the metadata creates them the first time an axis or
        // tuple is asked for.
        _olapResultSetMetadata = new OlapResultSetMetadataImpl(dataSetInfo.getRowTuples(), dataSetInfo.getColumnTuples(), dataSetInfo.getRowAxisHeaders(),
                dataSetInfo.getColumnAxisHeaders(), dataSetInfo.getRowAxisDimensionNames(), dataSetInfo.getColumnAxisDimensionNames());

    }

    /**
     * Not supported; does nothing.
     * @param contextType
     */
    @Override
    public void setContextType(int contextType) {

    }

	/**
	 * Always 0; setContextType ignores its value, so nothing can change this.
	 */
	@Override
	public int getContextType() {
		return 0;
	}

	@Override
	public Object getConnection() {
		// Always null because setConnection ignores its argument.
		return null;
	}

	@Override
	public void setConnection(Object con) {
		
	}

	@Override
	public Locale getLocale() {
		// Always null because setLocale ignores its argument.
		return null;
	}

	@Override
	public void setLocale(Locale locale) {
		
	}

	/**
	 * The cells come from the constructor, so running a query does nothing.
	 */
	@Override
	public void executeQuery(String queryStatement) {
		
	}

	@Override
	public void executeQuery() {
		
	}

	@Override
	public void setQueryStatement(String queryStatement) {
		
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		
	}

	@Override
	public PerformanceTuning getPerformanceTuning() {
		// Always null because setPerformanceTuning ignores its argument.
		return null;
	}

	@Override
	public void setPerformanceTuning(PerformanceTuning performanceTuning) {
		
	}

    @Override
    public MetadataInterface getDatabaseMetadata() {
        // Each call returns a new empty metadata object. Array lookups give zero-length arrays and
        // single lookups give null, so callers that loop see no cubes, dimensions or members.
        return new MetadataInterface() {

            @Override
            public Object getConnection() {
                return null;
            }

            @Override
            public CubeInterface getCube(Filter selectionCriteria) {
                return null;
            }

            @Override
            public CubeInterface[] getCubes(Filter selectionCiteria) {
                return new CubeInterface[0];
            }

            @Override
            public DimensionInterface getDimension(Filter selectionCriteria) {
                return null;
            }

            @Override
            public DimensionInterface[] getDimensions(Filter selectionCriteria) {
                return new DimensionInterface[0];
            }

            @Override
            public HierarchyInterface[] getHierarchies(Filter selectionCriteria) {
                return new HierarchyInterface[0];
            }

            @Override
            public HierarchyInterface getHierarchy(Filter selectionCriteria) {
                return null;
            }

            @Override
            public LevelInterface getLevel(Filter selectionCriteria) {
                return null;
            }

            @Override
            public LevelInterface[] getLevels(Filter selectionCriteria) {
                return new LevelInterface[0];
            }

            @Override
            public Locale getLocale() {
                return null;
            }

            @Override
            public MeasureInterface getMeasure(Filter selectionCriteria) {
                return null;
            }

            @Override
            public MeasureInterface[] getMeasures(Filter selectionCriteria) {
                return new MeasureInterface[0];
            }

            @Override
            public MemberInterface[] getMembers(Filter selectionCriteria, int start, int count) {
                return new MemberInterface[0];
            }

            @Override
            public PropertyInterface[] getProperties(Filter selectionCriteria) {
                return new PropertyInterface[0];
            }

            @Override
            public PropertyInterface getProperty(Filter selectionCriteria) {
                return null;
            }

            @Override
            public SchemaInterface getSchema(Filter selectionCriteria) {
                return null;
            }

            @Override
            public SchemaInterface[] getSchemas() {
                return new SchemaInterface[0];
            }

            @Override
            public SchemaInterface[] getSchemas(Filter selectionCriteria) {
                return new SchemaInterface[0];
            }

            @Override
            public void setConnection(Object con) {

            }

            @Override
            public void setLocale(Locale locale) {

            }
        };
    }

    /**
     * Not supported.
     * @return null object
     */
    @Override
    public String getCubeName() {
        return null;
    }

    /**
     * Gets the ResultSetMetadata object used by this OLAP data set.
     * @return The OLAP result set meta data.
     */
    @Override
    public ResultSetMetadataInterface getResultSetMetadata() {
        return _olapResultSetMetadata;
    }

    /**
     * Not supported.
     * @return null object
     */
    @Override
    public String getQueryStatement() {
        return null;
    }

    /**
     * Not supported.
     * @return false
     */
    @Override
    public boolean isReadOnly() {
        // Always false, even though setReadOnly ignores its argument and setCells does nothing.
        return false;
    }

    /**
     * Gets an object array of values within the specified range. Cell ranges are inclusive.
     * @param start The starting cell index
     * @param stop The end cell index
     * @return object array of the desired data range.
     */
    @Override
    public Object[] getCells(long start, long stop) {
        return fetchUnformattedCells(start, stop);
    }

    /**
     * Gets a formatted string array of values within the specified range. Cell ranges are inclusive.
     * @param start The starting cell index
     * @param stop The end cell index
     * @return string array of the desired data range.
     */
    @Override
    public String[] getFormattedCells(long start, long stop) {
        return fetchCells(start, stop);
    }

    /**
     * Both bounds are inclusive, so stop + 1 is passed as the exclusive end: start 2 and stop 4
     * give cells 2, 3 and 4. The longs are cast to int, so indexes above Integer.MAX_VALUE are not
     * handled. Bounds outside the array throw IndexOutOfBoundsException.
     */
    private String[] fetchCells(long start, long stop) {
        List list = Arrays.asList(_dataCells);
        List returnedList = list.subList((int) start, (int) stop + 1);

        String[] returnArray = new String[returnedList.size()];
        // Passing a typed array makes toArray return a String[] rather than Object[], so the cast
        // succeeds.
        returnArray = (String[]) returnedList.toArray(returnArray);
        return returnArray;
    }

    /**
     * Same inclusive range as fetchCells, but reading the unformatted values. The two arrays are
     * not checked to have equal length.
     */
    private Object[] fetchUnformattedCells(long start, long stop) {
        List list = Arrays.asList(_unformattedDataCells);
        List returnedList = list.subList((int) start, (int) stop + 1);

        return returnedList.toArray();
    }

    /**
     * Gets the number of cells that are represented by this OLAP data set.
     * @return The number of cells
     */
    @Override
    public long getCellCount() {
        // Counts the formatted cells only; the unformatted array may differ in size.
        return _dataCells.length;
    }

    /**
     * Not supported; does nothing.
     */
    @Override
    public void setCells(long offset, long length, Object[] cells) {

    }

    /**
     * Not supported; does nothing.
     */
    @Override
    public void setFormattedCells(long offset, long length, String[] cells) {
    }

    @Override
    public void close() {

    }
}
