/*
 * Builds the axis list for a Table once, at construction, through TwoDROMAxisBuilder, and then
 * serves those axes by index range through Util.subList. Only axis lookup works; the result set,
 * tuple and element lookups throw UnsupportedOperationException.
 */
package com.ralnoro.report.render.data.tabular;

import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.data.Util;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.List;

public class ResultSetMetadata implements ResultSetMetadataInterface {
    private List/*<AxisInterface>*/ _axes;
    
    public ResultSetMetadata(Table table) throws OLAPException {
        TwoDROMAxisBuilder axisBuilder = new TwoDROMAxisBuilder(table);
        // The list is fixed after construction, and getAxes and getAxis only read from it.
        _axes = axisBuilder.buildAxes();
    }

    public ResultSetInterface getResultSet() throws OLAPException {
        throw new UnsupportedOperationException();
    }

    public AxisInterface[] getAxes(int startIndex, int axisCount) throws OLAPException {
        List requestedAxes = Util.subList(_axes, startIndex, axisCount);
        // List.toArray fills the given two-slot array when the requested range holds two or fewer
        // axes. For a range of one, slot 1 is left null. A larger range gets a newly allocated
        // array of the right size.
        return (AxisInterface[]) requestedAxes.toArray(new AxisInterface[2]);
    }

    public AxisInterface getAxis(int axisIndex) throws OLAPException {
        // Asks for a range of one axis starting at axisIndex and returns slot 0.
        return getAxes(axisIndex, 1)[0];
    }

    public TupleInterface[] getTuples(int axisIndex, int tupleIndex, int count) throws OLAPException {
        throw new UnsupportedOperationException();
    }

    public TupleElementInterface[] getElements(int axisIndex, int tupleIndex, int startIndex, int count) throws OLAPException {
        throw new UnsupportedOperationException();
    }
}
