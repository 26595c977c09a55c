package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Utility class for scaling.
 */
public class ScaleUtil
{
    /**
     * No scale for this instance
     */
    public static final float NO_SCALE = 1f;

    private ScaleUtil()
    {
        // private ctor
    }

    /**
     * Calculate the scale.
     * 
     * @param totalSize Ideal table size.
     * @param usableSize Restricted table size.
     * @return Factor (percentage) of size reduction
     */
    public static float calculateScaleFactor(float totalSize, float usableSize)
    {
        float result = NO_SCALE;

        // Returns NO_SCALE unless both sizes are positive and the content is larger than the
        // space.
        if (totalSize > 0 && usableSize > 0 && totalSize > usableSize)
        {
            // Don't scale to 100%. Percentage here will be a float e.g. 58% of current size should be .58f.
            // Rounding issues can therefore occur if the width is exactly the same as the usable width available.
            // So let us always scale everything by a certain factor even if is slightly more than the necessary.
            result = (usableSize / totalSize) * 0.97f;
        }

        return result;
    }

    /**
     * The scale that makes the size fit the usable size exactly (no safety margin); when
     * enlarging is allowed the result may be above 1, else it is as calculateScaleFactor(float,
     * float).
     */
    public static float calculateScaleFactor(float totalSize, float usableSize, boolean allowEnlarging)
    {
        if (!allowEnlarging)
        {
            return calculateScaleFactor(totalSize, usableSize);
        }
        return (totalSize > 0 && usableSize > 0) ? usableSize / totalSize : NO_SCALE;
    }

    /**
     * Copy scale styles from origin to target.
     * 
     * @param targetChunk target of new styles.
     * @param originChunk variable defining new styles.
     */
    public static void copyScaleStyles(Chunk targetChunk, Chunk originChunk)
    {
        // Shares the font object, so scaling one chunk's font later also changes the other's.
        targetChunk.setFont(originChunk.getFont());
    }

    /**
     * Copy scale styles from origin to target.
     * 
     * @param targetCell target of new styles.
     * @param originCell variable defining new styles.
     * @param originChunk variable defining the new chunk styles.
     */
    public static void copyScaleStyles(PdfPCell targetCell, PdfPCell originCell, Chunk originChunk)
    {
        copyScaleStyles(targetCell, originCell);

        // Phrase may be null, for example in cells that hold a table or image; then only the
        // padding and border are copied.
        Phrase phrase = targetCell.getPhrase();

        if (phrase != null)
        {
            List chunks = phrase.getChunks();

            for (Iterator i = chunks.iterator(); i.hasNext();)
            {
                Chunk chunk = (Chunk) i.next();
                copyScaleStyles(chunk, originChunk);
            }
        }
    }

    /**
     * Copy scale styles from origin to target.
     * 
     * @param target target of new styles.
     * @param origin variable defining new styles.
     */
    public static void copyScaleStyles(PdfPCell target, PdfPCell origin)
    {
        target.setBorderWidth(origin.getBorderWidth());
        target.setPaddingBottom(origin.getPaddingBottom());
        target.setPaddingLeft(origin.getPaddingLeft());
        target.setPaddingRight(origin.getPaddingRight());
        target.setPaddingTop(origin.getPaddingTop());
    }

    /**
     * Scale chunk.
     * 
     * @param chunk Chunk to be scaled.
     * @param scale The scale factor.
     * @return Scaled chunk.
     */
    public static Chunk scaleChunk(Chunk chunk, float scale)
    {
        Font font = chunk.getFont();
        // Changes the font in place, so every chunk sharing this font is resized too.
        scaleFont(font, scale);

        return chunk;
    }

    /**
     * Scale font.
     * 
     * @param f The font to scale.
     * @param scale The scale factor.
     */
    private static void scaleFont(Font f, float scale)
    {
        float fontSize = f.getSize();
        fontSize *= scale;
        f.setSize(fontSize);
    }

    /**
     * Scale chunks.
     * 
     * @param chunks Chunks to scale.
     * @param scale The scale factor.
     */
    public static void scaleChunks(Collection chunks, float scale)
    {
        // Fonts are collected in a set so a font shared by several chunks is scaled once, not once
        // per chunk.
        Set fonts = new HashSet();

        // Get all the fonts.
        for (Iterator i = chunks.iterator(); i.hasNext();)
        {
            Chunk chunk = (Chunk) i.next();
            Font f = chunk.getFont();
            fonts.add(f);
        }

        // Scale all fonts (only once for each unique font).
        for (Iterator i = fonts.iterator(); i.hasNext();)
        {
            Font f = (Font) i.next();
            scaleFont(f, scale);
        }
    }

    /**
     * Scale cell.
     * 
     * @param cell Cell to be scaled.
     * @param scale The scale factor.
     */
    public static PdfPCell scaleCell(PdfPCell cell, float scale)
    {
        // Scales padding and border width only; cell text must be scaled separately through its
        // chunks.
        cell.setPaddingBottom(cell.getPaddingBottom() * scale);
        cell.setPaddingLeft(cell.getPaddingLeft() * scale);
        cell.setPaddingRight(cell.getPaddingRight() * scale);
        cell.setPaddingTop(cell.getPaddingTop() * scale);
        cell.setBorderWidth(cell.getBorderWidth() * scale);

        return cell;
    }
    
    /**
     * Determine if this element should be scaled to all the
     * available page space.
     * 
     * @param componentSize The element size
     * @param currentRectangle The available space before paging.
     * @param rci The current rendering context.
     */
    public static boolean elementShouldBeScaled(Rectangle componentSize, Rectangle currentRectangle, RenderingContextInterface rci)
    {
        boolean isWidthExceeded = componentSize.getWidth() > currentRectangle.getWidth();
        boolean isHeightExceeded = componentSize.getHeight() > currentRectangle.getHeight();
        
        Rectangle sizeWithoutMargins = rci.getWritablePageSize();
        
        /**
         * The conditions to consider if we should scale:
         * 
         * If both Height And Width exceed (just a rendered element, not the pagination yet), 
         * it depends on previous edits done over the context. If a column exceeds all the available 
         * space (all the size) and still nothing has been added to the
         * current page, then it scales the element... if there are no more room at all, 
         * call all is needed.
         * 
         * If only the width exceeds (just a rendered element, not the pagination yet)
         * we scale only if this element exceeds all the page width (not the column).
         * 
         * If only the height exceeds (just a rendered element, not the pagination yet),
         * we scale only if it,s the first element added to the table, so that
         * the element can be written exactly in the space given. If it's not then
         * the height will be managed during pagination.
         * 
         * If none of them exceed, there are no scaling involved, as we can use
         * the space determined to the element to write everything in it.
         */
        
        boolean scale = false;
        
        
        if (isWidthExceeded && isHeightExceeded)
        {
            // Scale only if the element is given the full page width and nothing is on the page
            // yet.
            scale = sizeWithoutMargins.getWidth() == currentRectangle.getWidth() && !rci.isFirstRowElementAdded();
        }
        else if (isWidthExceeded)
        {
            // Exact float equality: it must match the floored page width.
            scale = sizeWithoutMargins.getWidth() == currentRectangle.getWidth();
        }
        else if (isHeightExceeded)
        {
            // Only the first element is scaled for height; later ones are left to pagination.
            scale = !rci.isFirstRowElementAdded();
        }
                
        return scale;
    }

    /**
     * As elementShouldBeScaled(Rectangle, Rectangle, RenderingContextInterface), for an element
     * that may go on over pages: one on a wide page is not scaled for its width alone, one on a
     * long page not for its height alone (the paging takes the rest).
     */
    public static boolean elementShouldBeScaled(VisualElementInterface element, Rectangle componentSize, Rectangle currentRectangle, RenderingContextInterface rci)
    {
        boolean isWidthExceeded = componentSize.getWidth() > currentRectangle.getWidth();
        boolean isHeightExceeded = componentSize.getHeight() > currentRectangle.getHeight();
        if (element != null && ((isWidthExceeded && !isHeightExceeded && element.isPartOfWidePage())
                || (isHeightExceeded && !isWidthExceeded && element.isPartOfLongPage())))
        {
            return false;
        }
        return elementShouldBeScaled(componentSize, currentRectangle, rci);
    }
}
