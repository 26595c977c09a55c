package com.ralnoro.report.render.data;

import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.List;

/**
 * A data set that can be rendered as a crosstab: its cells, box area label and style information.
 */
public interface CrosstabRenderableInterface
{
    /**
     * Elements are CellDataInterface. The indices are long, so cell positions past the int range
     * can be addressed.
     */
    List/*<CellDataInterface>*/ getCellData(long startIndex, long endIndex) throws OLAPException;

    Label getBoxAreaLabel();

    boolean showCells();

    MdTableStyleInfoInterface getMdTableStyleInfo();
}
