package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.render.view.pdf.itext.CellSizes;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Stacks a list of PDF cells (labels) into one cell, one under the other. Its width is the
 * width of the container, widened to what the labels need unwrapped but never beyond the
 * maximum width.
 */
public class MultiLabelRenderer
{
    /**
     * The caller's list is kept as it is, so later changes to it show here.
     */
    protected final List _pdfPCells;
    private final float _containerWidth;
    private final float _maximumWidth;

    public MultiLabelRenderer(List pdfPCells, float containerWidth, float maximumWidth)
    {
        _pdfPCells = pdfPCells;
        _containerWidth = containerWidth;
        _maximumWidth = maximumWidth;
    }

    public boolean hasContent()
    {
        return !_pdfPCells.isEmpty();
    }

    /**
     * @return the width of the widest label unwrapped.
     */
    public float getPreferredWidth()
    {
        return maxWidth(false);
    }

    /**
     * @return the width of the widest label wrapped as far as it can be.
     */
    public float getMinimumWidth()
    {
        return maxWidth(true);
    }

    private float maxWidth(boolean wrap)
    {
        // 0 when there are no labels.
        float width = 0f;
        for (Iterator iter = _pdfPCells.iterator(); iter.hasNext();)
        {
            width = Math.max(width, new CellSizes((PdfPCell) iter.next(), wrap).getWidth());
        }
        return width;
    }

    /**
     * @return the height of the labels laid out at the width.
     */
    public float getHeightBasedOn(float width)
    {
        float height = 0f;
        for (Iterator iter = _pdfPCells.iterator(); iter.hasNext();)
        {
            // Labels stack, so their heights at the same width add up.
            height += TableUtil.getRowHeight((PdfPCell) iter.next(), width);
        }
        return height;
    }

    public Rectangle getDimensions()
    {
        if (!hasContent())
        {
            // No labels take no space, whatever the container width.
            return new Rectangle(0f, 0f);
        }
        // Container 100, preferred 150, maximum 120 gives 120; the maximum also caps a container
        // of 200 down to 120.
        float width = Math.min(Math.max(_containerWidth, getPreferredWidth()), _maximumWidth);
        return new Rectangle(width, getHeightBasedOn(width));
    }

    /**
     * @return a cell holding the labels one under the other; it does not wrap when a label
     *         does not.
     */
    public PdfPCell getContentCell()
    {
        // One column, so each label is its own row.
        PdfPTable table = TableUtil.newLayoutTable(1);
        // The inner table fills the whole content cell.
        table.setWidthPercentage(100f);
        boolean noWrap = false;
        for (Iterator iter = _pdfPCells.iterator(); iter.hasNext();)
        {
            PdfPCell cell = (PdfPCell) iter.next();
            // A single no-wrap label makes the whole content cell no-wrap.
            noWrap |= cell.isNoWrap();
            table.addCell(cell);
        }
        PdfPCell contentCell = new PdfPCell(table);
        // No border and no padding, so the labels keep only their own spacing and the size from
        // getDimensions holds.
        contentCell.setBorder(0);
        contentCell.setPadding(0);
        contentCell.setNoWrap(noWrap);
        return contentCell;
    }
}
