package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.pdf.PdfPCell;

/**
 * <p>
 * Utility class for manipulating cells.
 */
public class CellUtil
{
    /*
     * Exclude the passed in border from the PdfPCell. The border parameter should be 
     * one of the following, or any bitwise combination. If a border is disabled then
     * it does not matter what the colour option was. However, if a border is disabled
     * and later enabled then the colour option may apply as it was previously set.
     *
     * 1: left
     * 2: right
     * 4: top
     * 8: bottom
     * 15: 1 | 2 | 4 | 8  = 15 (left, right, top, bottom)
     */
    public static void disableBorder(PdfPCell cell, int border)
    {
        // Clears only the given bits, so other borders keep their state. Example: state 15 with
        // border 5 gives 10 (right and bottom).
        int borderState = cell.getBorder();
        borderState &= ~ border;
        cell.setBorder(borderState);
    }
}
