package com.ralnoro.report.render.data.template.olap;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the root node of the OLAP data. This class takes the data from the _OLAPDataSetImpl_ for its axes.
 */
public class OlapResultSetMetadataImpl implements ResultSetMetadataInterface {

    /**
     * Row Axis
     */
    private AxisInterface _rowAxis = null;
    /**
     * Columns Axis
     */
    private AxisInterface _columnAxis = null;

    private TupleInterface[] _rowTuples;

    private TupleInterface[] _columnTuples;

    private String[] _rowAxisHeaders;

    private String[] _columnAxisHeaders;

    private String[] _rowAxisDimensionNames;

    private String[] _columnAxisDimensionNames;

    public OlapResultSetMetadataImpl(TupleInterface[] rowTuples, TupleInterface[] columnTuples, String[] rowAxisHeaders,
                                     String[] columnAxisHeaders, String[] rowAxisDimensionNames, String[] columnAxisDimensionNames) {
        _rowTuples = rowTuples;
        _columnTuples = columnTuples;
        _rowAxisHeaders = rowAxisHeaders;
        _columnAxisHeaders = columnAxisHeaders;
        _rowAxisDimensionNames = rowAxisDimensionNames;
        _columnAxisDimensionNames = columnAxisDimensionNames;

    }

    // Axis number 1 is the row axis, 0 the column axis.
    private void initAxes() {
        // Both axes are rebuilt together if either is missing. Each AxisImpl wraps the tuple
        // arrays in place on first use, so the axes must be built only once.
        if (_rowAxis == null || _columnAxis == null) {
            _rowAxis = new AxisImpl(this, 1, _rowTuples, _rowAxisHeaders, _rowAxisDimensionNames);
            _columnAxis = new AxisImpl(this, 0, _columnTuples, _columnAxisHeaders, _columnAxisDimensionNames);
        }
    }

    /**
     * Not supported.
     * @return null object
     */
    @Override
    public ResultSetInterface getResultSet() {
        return null;
    }

    /**
     * Get the axes which are a part of ResultSetMetadata.
     * @param start The first axis to be returned (0 = column axis, 1 = row axis)
     * @param length The number of axes to be returned. Use -1 for the rest of the axes from the given start point.
     * @return An array of axis objects.
     */
    @Override
    public AxisInterface[] getAxes(int start, int length) {
        // With -1, start 0 becomes length 2 and start 1 becomes length 1, which covers both axes.
        // Any other start keeps -1, and subList then throws.
        if (length == -1) {
            if (start == 0) {
                length = 2;
            } else if (start == 1) {
                length = 1;
            }
        }
        List fetchResultSetList = fetchAxisList();
        // Index 0 is the column axis and index 1 the row axis, following fetchAxisList. A start
        // plus length above 2 throws IndexOutOfBoundsException.
        List listToReturn = fetchResultSetList.subList(start, start + length);

        AxisInterface[] returnVal = new AxisInterface[listToReturn.size()];
        returnVal = (AxisInterface[]) listToReturn.toArray(returnVal);

        return returnVal;
    }

    /**
     * A new list is built on each call but holds the same cached axis objects, column axis first.
     */
    private List fetchAxisList() {
        ArrayList listToReturnWithAll = new ArrayList();

        listToReturnWithAll.add(getAxis(0));
        listToReturnWithAll.add(getAxis(1));

        return listToReturnWithAll;
    }

    /**
     * Get an axis object.
     * @param axisNumber Which axis (0 = column axis, 1 = row axis)
     * @return The axis object found for the given index, or null for any other number.
     */
    @Override
    public AxisInterface getAxis(int axisNumber) {
        // Returns the same axis objects each time, so tuple wrapping happens once per axis.
        initAxes();
        if (axisNumber == 1) {
            return _rowAxis;
        } else if (axisNumber == 0) {
            return _columnAxis;
        } else {
            return null;
        }
    }

    /**
     * Gets a portion of the tuples of the given axis.
     * @param axisNum Which axis (0 = column axis, 1 = row axis)
     * @param start index of the first tuple which is returned.
     * @param len number of tuples to be returned, or -1 for the rest.
     * @return The tuples, or null for an unknown axis.
     * @throws com.ralnoro.storage.olap.OLAPException
     */
    @Override
    public TupleInterface[] getTuples(int axisNum, int start, int len) throws OLAPException {
        initAxes();
        if (axisNum == 1) {
            // A negative len other than -1 is passed on to AxisImpl.getTuples, where creating the
            // array throws NegativeArraySizeException.
            return _rowAxis.getTuples(start, len);
        } else if (axisNum == 0) {
            return _columnAxis.getTuples(start, len);
        } else {
            return null;
        }
    }

    /**
     * Gets the TupleElement objects for a given axis and a given tuple.
     * @param axisNum Which axis (0 = column axis, 1 = row axis)
     * @param tuplePosition index of the tuple on the axis
     * @param start index of the first element which is returned
     * @param len number of elements to be returned
     * @return The elements of the tuple, or null for an unknown axis.
     * @throws com.ralnoro.storage.olap.OLAPException
     */
    @Override
    public TupleElementInterface[] getElements(int axisNum, int tuplePosition, int start, int len) throws OLAPException {
        initAxes();

        if (axisNum == 1) {
            // A bad tuple position throws ArrayIndexOutOfBoundsException from AxisImpl.getTuple
            // before getElements runs.
            return _rowAxis.getTuple(tuplePosition).getElements(start, len);
        } else if (axisNum == 0) {
            return _columnAxis.getTuple(tuplePosition).getElements(start, len);
        } else {
            return null;
        }
    }

}
