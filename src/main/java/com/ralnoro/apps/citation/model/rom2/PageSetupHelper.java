package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.measures.Length;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;

import java.util.HashMap;
import java.util.Map;

/**
 * Page setup helpers for printing: default header/footer offsets, the page choices of a report,
 * and page breaks between sections.  Page breaks are the "pageBreakAfter" inline style property
 * of each section but the last; an instance remembers the values it replaced so that
 * {@link #resetPageBreakBetweenSections(SASReport)} can put them back after printing.
 */
public class PageSetupHelper
{
    /** Style property carrying the page break after a section. */
    public static final String PAGE_BREAK_AFTER = "pageBreakAfter";
    /**
     * The two values this class writes to the page break property; the last section keeps whatever
     * it had.
     */
    public static final String PAGE_BREAK_ALWAYS = "always";
    public static final String PAGE_BREAK_AUTO = "auto";

    /** Original pageBreakAfter values (null when there was none) of the sections changed. */
    private final Map _originalBreaks = new HashMap();

    /** Distance of the page header from the top edge of the page. */
    public static Length getDefaultHeaderOffset()
    {
        return new Length(0.5, "cm");
    }

    /** Distance of the page footer from the bottom edge of the page. */
    public static Length getDefaultFooterOffset()
    {
        return new Length(0.5, "cm");
    }

    /**
     * A null report counts as not single-section.
     */
    public static boolean isSingleSectionReport(SASReport report)
    {
        return report != null && CitationReport.getSectionCount(report) == 1;
    }

    /**
     * The page (section) names a user may choose from when printing part of the report: each
     * section's label, or its name when it has no label.
     */
    public static String[] getPageChoices(SASReport report)
    {
        // A null report gives an empty array, never null.
        int count = (report == null) ? 0 : CitationReport.getSectionCount(report);
        String[] choices = new String[count];
        for (int i = 0; i < count; i++) {
            Section section = CitationReport.getSection(report, i);
            String label = section.getLabel();
            // A label that is null or only blanks falls back to the section name.
            choices[i] = (label == null || label.trim().length() == 0) ? section.getName() : label;
        }
        return choices;
    }

    /** Starts each section after the first on a new page. */
    public void setPageBreakBetweenSections(SASReport report)
    {
        // Sections 0 to count-2 get "always"; with zero or one section nothing changes.
        _setBreaks(report, PAGE_BREAK_ALWAYS);
    }

    /** Lets sections follow each other on the same page. */
    public void clearPageBreakBetweenSections(SASReport report)
    {
        _setBreaks(report, PAGE_BREAK_AUTO);
    }

    /** Puts back the page breaks replaced by the last set/clear call. */
    public void resetPageBreakBetweenSections(SASReport report)
    {
        int count = (report == null) ? 0 : CitationReport.getSectionCount(report);
        for (int i = 0; i < count; i++) {
            Section section = CitationReport.getSection(report, i);
            // Sections not changed since the last reset are left exactly as they are.
            if (!_originalBreaks.containsKey(section)) continue;
            String original = (String) _originalBreaks.get(section);
            Style style = section.getInlineStyle();
            // A null original means the property was absent, so it is removed rather than written
            // as null.
            if (original == null) {
                if (style != null) style.removeProperty(PAGE_BREAK_AFTER);
            } else {
                if (style == null) {
                    style = new Style();
                    section.setInlineStyle(style);
                }
                style.putProperty(PAGE_BREAK_AFTER, original);
            }
        }
        // Emptied so the next set or clear call records the values in place at that time.
        _originalBreaks.clear();
    }

    private void _setBreaks(SASReport report, String value)
    {
        // Looping to count - 1 leaves the last section alone.
        int count = (report == null) ? 0 : CitationReport.getSectionCount(report);
        // The last section needs no break after it.
        for (int i = 0; i < count - 1; i++) {
            Section section = CitationReport.getSection(report, i);
            Style style = section.getInlineStyle();
            // Only the first value seen is kept, so two calls before a reset still restore the
            // value from before the first one, not "always" or "auto".
            if (!_originalBreaks.containsKey(section)) {
                _originalBreaks.put(section, (style == null) ? null : style.getProperty(PAGE_BREAK_AFTER));
            }
            // A section without an inline style gets one so the property can be written.
            if (style == null) {
                style = new Style();
                section.setInlineStyle(style);
            }
            style.putProperty(PAGE_BREAK_AFTER, value);
        }
    }
}
