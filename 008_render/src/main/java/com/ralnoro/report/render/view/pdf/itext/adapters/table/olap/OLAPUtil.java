package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;

public class OLAPUtil
{
    
    private static int getAxisCount(ResultSetMetadataInterface  resultSetMetadata) throws OLAPException
    {
        // Asks for at most two axes starting at 0, so the count is 0, 1 or 2.
        AxisInterface[] axes = resultSetMetadata.getAxes(0, 2);
        return axes.length;
    }
    
    public static AxisInterface getAxis(ResultSetMetadataInterface  resultSetMetadata, int axisOrdinal) throws OLAPException
    {
        AxisInterface axis = null;
        // A result with fewer than two axes gives null, whatever ordinal is asked for.
        if (getAxisCount(resultSetMetadata) > 1)
        {
            AxisInterface[] colAxis = resultSetMetadata.getAxes(axisOrdinal, 1);
            // Only the first axis is used. An empty, non-null array would fail here.
            if (colAxis != null)
                axis = colAxis[0];
        }
        
        return axis;
    }

}
