package com.ralnoro.report.render.data.template.olap;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleInterface;

/**
 * This class provides a way to get information about the columns/rows on an axis. The class provides an easy way to
 * determine the names of the axis headers, hierarchies and tuples.
 */
public class AxisImpl implements AxisInterface {

  private int _axisNumber;
  private TupleInterface[] _tuples = null;
  private ResultSetMetadataInterface _metaData;
  private String[] _axisHeaders;
  private String[] _dimensionNames;
  private TupleInterface[] _tuplesToBaseUpon;

  /**
   * Creates an axis. The given tuples are wrapped lazily on first access.
   */
  public AxisImpl(ResultSetMetadataInterface metaData, int axisNumber, TupleInterface[] tuplesToBaseUpon,
                  String[] axisHeaders, String[] dimensionNames) {
    _metaData = metaData;
    _axisNumber = axisNumber;
    _axisHeaders = axisHeaders;
    _tuplesToBaseUpon = tuplesToBaseUpon;
    _dimensionNames = dimensionNames;
  }

  /**
   * Runs once: it nulls _tuplesToBaseUpon when done, so later calls do nothing. Each given tuple
   * is replaced in place by a TupleImpl carrying this axis and its index, which means the caller's
   * array is changed and becomes the axis's own tuple array.
   */
  private void initTuples() {
    // A null tuple array is never wrapped, so _tuples stays null and every tuple accessor then
    // throws a NullPointerException.
    if (_tuplesToBaseUpon != null) {
      for (int tupleIndex = 0; tupleIndex < _tuplesToBaseUpon.length; tupleIndex++) {
        _tuplesToBaseUpon[tupleIndex] = new TupleImpl(this, _tuplesToBaseUpon[tupleIndex], tupleIndex);
      }
      _tuples = _tuplesToBaseUpon;
      _tuplesToBaseUpon = null;

    }
  }

  /**
   * Retrieves the ResultSetMetadata object that contains this axis.
   * @return The ResultSetMetadata object that contains this axis.
   */
  public ResultSetMetadataInterface getResultSetMetadata() {
    return _metaData;
  }

  /**
   * Gets the fully-qualified dimension names associated with the dimensions of this axis. (e.g. "[Time]")
   * @return The fully-qualified dimension names.
   */
  public String[] getDimensionNames() {
    return _dimensionNames;
  }

  /**
   * Gets a view of a portion of the list of tuples.
   * @param start index of the first tuple which is returned.
   * @param length number of tuples to be returned. If -1, then returns the rest of the tuples.
   * @return array of TupleInterface objects.
   */
  public TupleInterface[] getTuples(int start, int length) {
    initTuples();
    return fetchTuples(start, length);
  }

  private TupleInterface[] fetchTuples(int start, int length) {
    // With length -1 the count is everything from start onward, e.g. 10 tuples and start 3 give 7.
    // Any other non-negative length is used as given, and System.arraycopy throws if start plus
    // length passes the end.
    int howManyToReturn = _tuples.length - start;
    if (length > -1) {
      howManyToReturn = length;
    }

    TupleInterface[] returnVal = new TupleInterface[howManyToReturn];

    System.arraycopy(_tuples, start, returnVal, 0, howManyToReturn);

    return returnVal;
  }

  /**
   * Gets the tuple object at the given index.
   * @param index The index of the tuple to be retrieved (0, 1, 2, ...).
   * @return The tuple at the given index.
   */
  public TupleInterface getTuple(int index) {
    initTuples();
    return _tuples[index];
  }

  /**
   * Gets the number of tuples on this axis.
   * @return The number of tuples on this axis.
   */
  public int getTupleCount() {
    initTuples();
    return _tuples.length;
  }

  /**
   * Returns the depth of the first tuple on this axis.
   * @return The number of elements within the first tuple on this axis.
   * @throws com.ralnoro.storage.olap.OLAPException
   */
  public int getMaximumTupleDepth() throws OLAPException {
    initTuples();
    // Only the first tuple is checked, so the result is the depth of tuple 0, not a maximum over
    // all tuples. An empty axis throws ArrayIndexOutOfBoundsException.
    return _tuples[0].getTupleDepth();
  }

  /**
   * Gets the names of column or row headers. If this is the zero axis, then this method gets the column header names.
   * @return The header names of this axis.
   */
  public String[] getAxisHeaders() {
    return _axisHeaders;
  }

  /**
   * Gets the unique names of the levels for the column or row headers, in this format: [H_HEADER].[All H_HEADER]
   * If this is the zero axis, then this method gets the unique level names of the column headers.
   * @return The unique level names for the column or row headers
   */
  public String[] getUniqueLevelNames() {
    return generateUniqueLevelNames();
  }

  /**
   * The header "Time" gives "[H_Time].[All H_Time]". A new array is built on every call, and a
   * null header becomes "null" in the text.
   */
  private String[] generateUniqueLevelNames() {
    String[] returnVal = new String[_axisHeaders.length];
    for (int i = 0; i < _axisHeaders.length; i++) {
      String axisHeader = _axisHeaders[i];
      returnVal[i] = "[H_" + axisHeader + "].[All H_" + axisHeader + "]";
    }
    return returnVal;
  }

  /**
   * Returns the names of the hierarchies on this axis in this format: [H_HEADER]
   * @return The names of hierarchies on this axis .
   */
  public String[] getHierarchyNames() {
    return generateHierarchyNames();
  }

  /**
   * The header "Time" gives "[H_Time]", the same prefix used by generateUniqueLevelNames.
   */
  private String[] generateHierarchyNames() {
    String[] returnVal = new String[_axisHeaders.length];
    for (int i = 0; i < _axisHeaders.length; i++) {
      String axisHeader = _axisHeaders[i];
      returnVal[i] = "[H_" + axisHeader + "]";
    }
    return returnVal;
  }

  /**
   * Get the number of this axis. (0 for column, 1 for row)
   * @return the integer that represents which axis (column (0) or row (1)).
   */
  public int getAxisNumber() {
    return _axisNumber;
  }

}
