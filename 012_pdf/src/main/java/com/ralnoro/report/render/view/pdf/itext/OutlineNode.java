package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.pdf.PdfOutline;

/**
 * DESC
 */
public interface OutlineNode
{
    void addOutline(PdfOutline outline);

    OutlineNode removeChild(String label);
}
