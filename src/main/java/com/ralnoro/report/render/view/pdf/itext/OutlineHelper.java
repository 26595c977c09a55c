package com.ralnoro.report.render.view.pdf.itext;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.ByGroupSectionAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.SectionAdapter;

/**
 * Builds the outline (bookmarks) of a PDF document while its sections are written: one entry per
 * section, under the entry of the by-group section it belongs to.
 */
public interface OutlineHelper
{
    /**
     * Adds the entry of a section written at y (from the top of the page).
     * @return the entry
     */
    OutlineNode addOutlineSectionLabel(SectionAdapter sectionAdapter, ReportDataModelInterface reportDataModel, float y);

    /**
     * Adds the entry of a by-group section written at y (from the top of the page).
     * @return the entry
     */
    OutlineNode addOutlineSectionLabel(ByGroupSectionAdapter sectionAdapter, float y) throws ReportRenderException;

    /**
     * Makes the entry the one that the next section entries go under.
     */
    void resetOutline(OutlineNode outline);

    /**
     * Makes the root the entry that the next section entries go under.
     */
    void resetRootOutline();

    /**
     * Removes the entry last added, when it was made for this page.
     */
    void removeOutline();
}
