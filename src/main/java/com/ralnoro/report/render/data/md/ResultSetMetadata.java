/*
 * Holds the axes that MDROMAxisBuilder builds from the embedded data and the style resolver, and
 * serves them by index. MDDataSet reads axis 0 as columns and axis 1 as rows. getResultSet,
 * getTuples and getElements throw UnsupportedOperationException, so tuples are reached through the
 * axes themselves.
 */
package com.ralnoro.report.render.data.md;

import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.render.data.Util;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.List;

public class ResultSetMetadata implements ResultSetMetadataInterface {

    private List _axes;

    public ResultSetMetadata(EmbeddedData embeddedData,
                             MdTableStyleInfoInterface styleResolver)
        throws OLAPException {
        MDROMAxisBuilder axisBuilder =
            new MDROMAxisBuilder(embeddedData, styleResolver);
        // Built once here; the order of the returned list sets each axis's index.
        _axes = axisBuilder.buildAxes();
    }
    
    public ResultSetInterface getResultSet() throws OLAPException {
        throw new UnsupportedOperationException();
    }

    @Override
    public AxisInterface[] getAxes(int startIndex, int axisCount)
        throws OLAPException {
        // Range handling, including count -1, is left to Util.subList.
        List requestedAxes = Util.subList(_axes, startIndex, axisCount);

        AxisInterface[] axesArray =
            (AxisInterface[])requestedAxes.toArray(new AxisInterface[requestedAxes.size()]);
        return axesArray;
    }

    @Override
    public AxisInterface getAxis(int axisIndex) throws OLAPException {
        // Takes element 0 of a one-axis slice starting at axisIndex.
        return getAxes(axisIndex, 1)[0];
    }

    @Override
    public TupleInterface[] getTuples(int axisIndex, int startIndex, int count)
        throws OLAPException {
        throw new UnsupportedOperationException();
    }
    
    public TupleElementInterface[] getElements(int axisIndex,
            int tupleIndex,
            int startIndex,
            int count)
        throws OLAPException {
        
        throw new UnsupportedOperationException();
    }
}
