package com.ralnoro.report.render.view.pdf.itext;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.adapters.StampableAdapter;

import java.io.OutputStream;

/**
 * Stamps the content that needs the page numbers onto the pages of a PDF document.
 */
public interface StamperHelper
{
    /**
     * Adds an adapter whose content needs the page numbers, with the space it may fill.
     */
    void addOverContent(StampableAdapter adapter, Rectangle freeSpace);

    /**
     * Writes the added content onto the pages.
     */
    void stampDocument() throws ReportRenderException;

    OutputStream getOutputStream();

    void close();
}
