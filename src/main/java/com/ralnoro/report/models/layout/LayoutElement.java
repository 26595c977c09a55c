/*
 * Base class for layout elements, giving the two grid ordering names, a default modified check and
 * a default of no style parent.
 */
package com.ralnoro.report.models.layout;

import com.ralnoro.report.models.ReportElement;

public abstract class LayoutElement extends ReportElement
{
    public static final String ORDER_ROW_MAJOR    = "rowMajor";
    public static final String ORDER_COLUMN_MAJOR = "columnMajor";

    public boolean isModified()
    {
        // Only a GriddedLayout can report unmodified, and only with rows -1, columns 1 and both
        // gutter magnitudes 0. Any other subclass that does not override this always reports true.
        if (this instanceof GriddedLayout)
        {
            GriddedLayout gl = (GriddedLayout) this;
            if (gl.getRows() == -1 &&
                    gl.getColumns() == 1 &&
                    gl.getColumnGutter().getMagnitude() == 0.0 &&
                    gl.getRowGutter().getMagnitude() == 0.0)
            {
                return false;
            }
        }

        return true;
    }

    ReportElement getStyleParent()
    {
        return null;
    }
}
