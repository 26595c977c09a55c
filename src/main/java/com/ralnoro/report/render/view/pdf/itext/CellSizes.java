package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.Chunk;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

import java.util.Iterator;

/**
 * The width a PDF cell needs for its content, with its padding and border: with wrapping, the
 * width of the longest word that may not be broken; without, the width of the longest line.
 */
public class CellSizes
{
    private final float _width;

    public CellSizes(PdfPCell cell, boolean wrap)
    {
        // Padding and border are added on top of the content width.
        _width = contentWidth(cell, wrap) + TableUtil.getCellWidthContribution(cell);
    }

    public float getWidth()
    {
        return _width;
    }

    private static float contentWidth(PdfPCell cell, boolean wrap)
    {
        // A nested table or an image decides the width, and the phrase is then not measured.
        if (cell.getTable() != null)
        {
            return cell.getTable().getTotalWidth();
        }
        if (cell.getImage() != null)
        {
            return cell.getImage().getScaledWidth();
        }
        Phrase phrase = cell.getPhrase();
        if (phrase == null)
        {
            return 0f;
        }
        float width = 0f;
        float line = 0f;
        for (Iterator iter = phrase.getChunks().iterator(); iter.hasNext();)
        {
            Chunk chunk = (Chunk) iter.next();
            if (wrap)
            {
                // With wrapping, each chunk is measured on its own and the widest one wins.
                width = Math.max(width, TableUtil.calculateChunkWidth(chunk, true));
                continue;
            }
            // The chunks of a line add up; a line break in a chunk starts a new line.
            String[] pieces = chunk.getContent().split("\n", -1);
            for (int i = 0; i < pieces.length; i++)
            {
                if (i > 0)
                {
                    width = Math.max(width, line);
                    line = 0f;
                }
                line += TableUtil.textLength(chunk, pieces[i]);
            }
        }
        // For chunks "ab" and "c\nde", the lines are ab+c and de, and the wider of the two is
        // returned.
        return Math.max(width, line);
    }
}
