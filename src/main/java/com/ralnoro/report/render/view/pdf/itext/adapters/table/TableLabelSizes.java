package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.view.pdf.itext.CellSizes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The width the labels of a table need within a given width: a label wider than that width
 * wraps, but never below the width of its longest word.
 */
public class TableLabelSizes
{
    private final float _width;

    public TableLabelSizes(TableLabelsGenerator generator, float availableWidth)
    {
        // Copied before adding, since the generator hands out its own lists.
        List cells = new ArrayList(generator.getPositionTopTableLabelCells());
        cells.addAll(generator.getPositionBottomTableLabelCells());
        float width = 0f;
        for (Iterator iter = cells.iterator(); iter.hasNext();)
        {
            PdfPCell cell = (PdfPCell) iter.next();
            // With available width 100, unwrapped 150 and longest word 120, this gives max(100,
            // 120) = 120.
            float preferred = Math.min(new CellSizes(cell, false).getWidth(), availableWidth);
            width = Math.max(width, Math.max(preferred, new CellSizes(cell, true).getWidth()));
        }
        // 0 when there are no top or bottom labels.
        _width = width;
    }

    public float getWidth()
    {
        return _width;
    }
}
