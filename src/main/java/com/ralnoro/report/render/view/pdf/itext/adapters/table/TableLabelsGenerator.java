package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.RichTextResolverInterface;
import com.ralnoro.report.models.text.RichTextUtils;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Makes the PDF cells of the visible labels of a table, split into the labels placed above the
 * table (position top) and those placed below it (position bottom). A cell shows the text of its
 * label in the label's effective style.
 */
public class TableLabelsGenerator
{
    /**
     * Cells keep the order of the labels in the list.
     */
    private final List _positionTopCells = new ArrayList();
    private final List _positionBottomCells = new ArrayList();

    // The text of a label: its strings and control characters (line breaks, tabs).
    private static final RichTextResolverInterface TEXT_RESOLVER = new RichTextResolverInterface()
    {
        // Strings are kept as they are, control characters become their string form, and any other
        // element becomes empty text.
        public StringData resolveRichText(RichTextElementInterface element)
        {
            if (element instanceof StringData)
            {
                return (StringData) element;
            }
            return new StringData(element instanceof ControlCharacter ? element.toString() : "");
        }
    };

    public TableLabelsGenerator(List labels, ReportSession reportSession, float scaleFactor) throws ReportRenderException
    {
        for (Iterator iter = labels.iterator(); iter.hasNext();)
        {
            Label label = (Label) iter.next();
            // Invisible labels get no cell and take no space.
            if (!label.isVisible())
            {
                continue;
            }
            String position = label.getPosition();
            // Labels at any other position get no cell here.
            if (Label.positionTop.equals(position) || Label.positionBottom.equals(position))
            {
                PdfPCell cell = TableUtil.createCell(RichTextUtils.toString(label, TEXT_RESOLVER), label.getEffectiveStyle(), scaleFactor);
                (Label.positionTop.equals(position) ? _positionTopCells : _positionBottomCells).add(cell);
            }
        }
    }

    /**
     * @return the cells of the labels above the table.
     */
    public List getPositionTopTableLabelCells()
    {
        // The list itself, not a copy; callers that add to it change this generator.
        return _positionTopCells;
    }

    /**
     * @return the cells of the labels below the table.
     */
    public List getPositionBottomTableLabelCells()
    {
        // The list itself, not a copy; callers that add to it change this generator.
        return _positionBottomCells;
    }
}
